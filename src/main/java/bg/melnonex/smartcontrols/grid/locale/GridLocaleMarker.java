package bg.melnonex.smartcontrols.grid.locale;

/**
 * Empty package-private class with no members; nothing in the package refers to it.
 */
final class GridLocaleMarker {

}

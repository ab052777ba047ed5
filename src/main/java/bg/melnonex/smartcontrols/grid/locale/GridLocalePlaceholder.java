package bg.melnonex.smartcontrols.grid.locale;

/**
 * Empty package-private class with no members, kept in the locale package beside the marker class.
 */
final class GridLocalePlaceholder {

}

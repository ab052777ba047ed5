package bg.melnonex.smartcontrols;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}

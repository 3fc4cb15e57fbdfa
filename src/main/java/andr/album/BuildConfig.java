package andr.album;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

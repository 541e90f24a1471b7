package pl.mirovia.pulsar3;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

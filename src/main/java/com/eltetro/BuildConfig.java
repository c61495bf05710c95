package com.eltetro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

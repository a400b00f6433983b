package com.ellavel.qqtzrd;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

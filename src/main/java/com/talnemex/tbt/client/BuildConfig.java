package com.talnemex.tbt.client;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}

package com.evretor.photo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

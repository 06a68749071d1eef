package com.android.mitvcontroler2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package com.renberio.ultradrone;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

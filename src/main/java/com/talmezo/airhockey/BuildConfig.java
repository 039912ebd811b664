package com.talmezo.airhockey;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package com.example.multimode_billing_vac;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}

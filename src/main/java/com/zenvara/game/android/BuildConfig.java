package com.zenvara.game.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package com.zenvara.game;

/**
 * Platform hook that ZenvaRaGame keeps in its ad field.
 */
public interface PlatformInterface {
    public void showIsertAd();

}

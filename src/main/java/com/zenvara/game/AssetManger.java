/*
 * Holds one AssetManager that every class shares through a static field.
 */
package com.zenvara.game;

import com.badlogic.gdx.assets.AssetManager;

public class AssetManger {
    public static AssetManager manager = new AssetManager();
}

/*
 * Holds one static AssetManager through which the game loads and fetches assets.
 */
package com.bridavik.game;

import com.badlogic.gdx.assets.AssetManager;

public class AssetManger {
	public static AssetManager manager = new AssetManager();
}

/*
 * Holds the game's shared static state: settings and scores read from the "myrtd" preferences when
 * the class is first used, the 960x540 viewport that every screen shares, and the five emitter
 * positions. The initializers call Gdx.app, so the class can be used only once the application is
 * running. scoreIO writes back only topscore; ZenvaRaGame persists rank, number and user itself.
 */
package com.zenvara.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class WorldController {
	public static Preferences prefs = Gdx.app.getPreferences("myrtd");
	public static long rank = prefs.getLong("rank", 0);
	public static long thisrank;
	public static String user = prefs.getString("user","00000000");
	public static long number = prefs.getLong("number", 0);
	public static Boolean datastore = prefs.getBoolean("datastore", false);
	public static Boolean firstgame = prefs.getBoolean("firstgame", true);
	public static long topscore = prefs.getLong("topscore",0);
	/**
	 * Scaling.stretch fills the whole screen and does not keep the aspect ratio.
	 */
	public static Viewport viewport = new ScalingViewport(Scaling.stretch ,960f, 540f);
	public static Boolean soundenable = prefs.getBoolean("soundenable", false);
	public static Boolean musicenable = prefs.getBoolean("musicenable", false);
	public static String AD=prefs.getString("AD","close");
	/**
	 * Base address of the score service that the GameScore requests go to.
	 */
	public static String scoreserver=prefs.getString("scoreserver","https://api.bmob.cn");
	/**
	 * Index 0 fires every volley; indices 1 to 4 join one per level.
	 */
	public static Vector2[] Level = new Vector2[]{
			new Vector2(450.0f,270.0f),
			new Vector2(330.0f,340.0f),
			new Vector2(570.0f,200.0f),
			new Vector2(330.0f,200.0f),
			new Vector2(570.0f,340.0f),
	};

	public static void scoreIO(){
		prefs.putLong("topscore",topscore);
		prefs.flush();
	}

}

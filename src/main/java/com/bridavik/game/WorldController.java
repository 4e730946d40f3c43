/*
 * Holds static state read by the screens: a 960 by 540 fit viewport, plus a top score and sound
 * and music flags loaded from preferences once, when the class loads.
 */
package com.bridavik.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;


public class WorldController {
    public static Preferences prefs = Gdx.app.getPreferences("myrtd");
    public static long topscore = prefs.getLong("topscore", 0);
    public static Viewport viewport = new FitViewport(960, 540);
    public static Boolean soundenable = prefs.getBoolean("soundenable", true);
    public static Boolean musicenable = prefs.getBoolean("musicenable", true);

    public static void scoreIO() {
        // Only the top score is written; flush commits it to storage.
        prefs.putLong("topscore", topscore);
        prefs.flush();
    }
}

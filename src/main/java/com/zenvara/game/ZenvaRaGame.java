/*
 * Sets up the game: create builds the four screens, asks the score server for the record count and
 * for the stored best score's world rank, then shows the loading screen. Each of the four Net
 * methods builds a REST request to the GameScore class at WorldController.scoreserver, sends it
 * with Gdx.net, and parses the JSON reply into WorldController's static fields, persisting some of
 * them. Requests are asynchronous, so their values arrive later; failures and parse errors are
 * only printed. All four methods write the single httpRequest field, so after several calls in a
 * row it holds only the last request.
 */
package com.zenvara.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenvaRaGame extends Game {
    LoadingScreen loadingScreen;
    StartScreen startScreen;
    public MenuScreen menuScreen;
    public LoseScreen loseScreen;
    Net.HttpRequest httpRequest;
    /**
     * Stays null when the no-argument constructor is used.
     */
    PlatformInterface ad;
    public ZenvaRaGame(PlatformInterface aduse){
	    super();
	    ad=aduse;
    }
	public ZenvaRaGame(){
		super();
	}
    @Override
    public void create () {

        // StartScreen's constructor loads its textures, particles and map here, before the loading
        // screen appears.
        startScreen = new StartScreen(this);
	    loadingScreen = new LoadingScreen(this);
	    menuScreen = new MenuScreen(this);
	    loseScreen = new LoseScreen(this);
	    NetGetNumber();
	    NetGetWorldScore(WorldController.topscore);
	    setScreen(loadingScreen);
    }
    /**
     * Posts only when score beats the stored best; StartScreen.dodead calls this before it raises
     * topscore.
     */
    void NetPostScore(long score){
		if(score>WorldController.topscore){
			// While user still holds its default value there is no record yet, so POST creates
			// one; otherwise PUT updates the record that user names.
			if(WorldController.user=="00000000") {
				httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);
				httpRequest.setHeader("X-Bmob-Application-Id","YOUR_BMOB_APPLICATION_ID");
				httpRequest.setHeader("X-Bmob-REST-API-Key","YOUR_BMOB_REST_API_KEY");
				httpRequest.setHeader("Content-Type","application/json");
				httpRequest.setContent("{\"score\":"+score+"}");
				httpRequest.setUrl(WorldController.scoreserver+"/1/classes/GameScore/");
			}
			else{
				httpRequest = new Net.HttpRequest(Net.HttpMethods.PUT);
				httpRequest.setHeader("X-Bmob-Application-Id","YOUR_BMOB_APPLICATION_ID");
				httpRequest.setHeader("X-Bmob-REST-API-Key","YOUR_BMOB_REST_API_KEY");
				httpRequest.setHeader("Content-Type","application/json");
				httpRequest.setContent("{\"score\":"+score+"}");
				httpRequest.setUrl(WorldController.scoreserver+"/1/classes/GameScore/"+WorldController.user);
			}
			// Called before every send, so the socket factory is installed again for each request.
			trustAllHosts();
			Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					// In libGDX this callback runs on a background thread, not on the render
					// thread.
					final String responseText = httpResponse.getResultAsString();
					final JSONObject json;
					try {
						json = new JSONObject(responseText);
						if(WorldController.user=="00000000"){
							// Keeps the new record's objectId as user and saves it, so later best
							// scores update this record with PUT.
							WorldController.user=(String) json.get("objectId");
							WorldController.prefs.putString("user",WorldController.user);
							WorldController.prefs.flush();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				@Override
				public void failed(Throwable t) {
					t.printStackTrace();
				}

				@Override
				public void cancelled() {

				}
			});
		}
	}
	void NetGetScore(long score){
		httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
		httpRequest.setHeader("X-Bmob-Application-Id","YOUR_BMOB_APPLICATION_ID");
		httpRequest.setHeader("X-Bmob-REST-API-Key","YOUR_BMOB_REST_API_KEY");
		httpRequest.setHeader("Content-Type","application/json");
		// The query asks only for the number of records scoring higher than score; limit=0 returns
		// no rows.
		httpRequest.setUrl(WorldController.scoreserver+"/1/classes/GameScore/?where={\"score\":{\"$gt\":"+score+"}}&count=1&limit=0");
		trustAllHosts();
		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				final String responseText = httpResponse.getResultAsString();
				final JSONObject json;
				try {
					json = new JSONObject(responseText);
					// Rank is that count plus one, so four higher scores give rank 5. It stays in
					// memory only, unlike rank in NetGetWorldScore.
					WorldController.thisrank=Integer.valueOf(json.getString("count"))+1;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable t) {
				t.printStackTrace();
			}

			@Override
			public void cancelled() {

			}
		});
	}
	void NetGetWorldScore(long score){
		httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
		httpRequest.setHeader("X-Bmob-Application-Id","YOUR_BMOB_APPLICATION_ID");
		httpRequest.setHeader("X-Bmob-REST-API-Key","YOUR_BMOB_REST_API_KEY");
		httpRequest.setHeader("Content-Type","application/json");
		httpRequest.setUrl(WorldController.scoreserver+"/1/classes/GameScore/?where={\"score\":{\"$gt\":"+score+"}}&count=1&limit=0");
		trustAllHosts();
		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				final String responseText = httpResponse.getResultAsString();
				final JSONObject json;
				try {
					json = new JSONObject(responseText);
					// Same count-plus-one rank, but for the stored best score, and it is saved to
					// preferences.
					WorldController.rank=Integer.valueOf(json.getString("count"))+1;
					WorldController.prefs.putLong("rank",WorldController.rank);
					WorldController.prefs.flush();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable t) {
				t.printStackTrace();
			}

			@Override
			public void cancelled() {

			}
		});
	}
	void NetGetNumber(){
		httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
		httpRequest.setHeader("X-Bmob-Application-Id","YOUR_BMOB_APPLICATION_ID");
		httpRequest.setHeader("X-Bmob-REST-API-Key","YOUR_BMOB_REST_API_KEY");
		httpRequest.setHeader("Content-Type","application/json");
		// No filter here, so the count covers every GameScore record.
		httpRequest.setUrl(WorldController.scoreserver+"/1/classes/GameScore/?count=1&limit=0");
		trustAllHosts();
		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				final String responseText = httpResponse.getResultAsString();
				final JSONObject json;
				try {
					json = new JSONObject(responseText);
					// number is the record count plus one (99 records give 100) and is persisted.
					WorldController.number=Integer.valueOf(json.getString("count"))+1;
					WorldController.prefs.putLong("number",WorldController.number);
					WorldController.prefs.flush();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable t) {
				t.printStackTrace();
			}

			@Override
			public void cancelled() {

			}
		});
	}
	// Installs a default HTTPS socket factory backed by the platform's trust store.
	public void trustAllHosts() {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			// This sets the factory for every HttpsURLConnection in the process; an exception is
			// only printed and leaves the earlier factory in place.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;

/**
 * Stand-in for the AppWarp client SDK: only the callbacks that lorbemex.WarpController uses.
 */
public interface ConnectionRequestListener {
	void onConnectDone(ConnectEvent event);
}

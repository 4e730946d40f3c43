package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;

/**
 * Stand-in for the AppWarp client SDK: only the callbacks that lorbemex.WarpController uses.
 */
public interface ZoneRequestListener {
	void onCreateRoomDone(RoomEvent event);
}

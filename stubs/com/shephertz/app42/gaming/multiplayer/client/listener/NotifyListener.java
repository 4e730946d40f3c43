package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;

/**
 * Stand-in for the AppWarp client SDK: only the callbacks that lorbemex.WarpController uses.
 */
public interface NotifyListener {
	void onUserJoinedRoom(RoomData room, String userName);

	void onUserLeftRoom(RoomData room, String userName);

	void onChatReceived(ChatEvent event);
}

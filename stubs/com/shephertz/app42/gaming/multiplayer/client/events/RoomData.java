package com.shephertz.app42.gaming.multiplayer.client.events;

/**
 * Stand-in for the AppWarp client SDK: the room a request or notification is about.
 */
public class RoomData {
	private final String id;

	public RoomData(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

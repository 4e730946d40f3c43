package com.shephertz.app42.gaming.multiplayer.client.events;

/**
 * Stand-in for the AppWarp client SDK: a message another member of the room sent.
 */
public class ChatEvent {
	private final String message;
	private final String sender;

	public ChatEvent(String message, String sender) {
		this.message = message;
		this.sender = sender;
	}

	public String getMessage() {
		return message;
	}

	public String getSender() {
		return sender;
	}
}

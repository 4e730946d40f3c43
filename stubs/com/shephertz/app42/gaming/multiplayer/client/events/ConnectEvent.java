package com.shephertz.app42.gaming.multiplayer.client.events;

/**
 * Stand-in for the AppWarp client SDK: the outcome of a connect.
 */
public class ConnectEvent {
	private final byte result;

	public ConnectEvent(byte result) {
		this.result = result;
	}

	public byte getResult() {
		return result;
	}
}

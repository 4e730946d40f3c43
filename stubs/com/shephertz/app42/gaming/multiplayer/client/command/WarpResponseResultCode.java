package com.shephertz.app42.gaming.multiplayer.client.command;

/**
 * Stand-in for the AppWarp client SDK (no registry serves it): the result codes that the room
 * server stand-in (stubs/appwarp/RoomServer) answers with.
 */
public class WarpResponseResultCode {
	public static final byte SUCCESS = 0;
	public static final byte RESOURCE_NOT_FOUND = 2;
	public static final byte CONNECTION_ERROR = 5;
}

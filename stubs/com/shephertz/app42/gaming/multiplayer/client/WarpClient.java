package com.shephertz.app42.gaming.multiplayer.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

/**
 * Stand-in for the AppWarp client SDK, which no registry serves: only the members that
 * lorbemex.WarpController calls. It talks a line protocol to the room server stand-in
 * (stubs/appwarp/RoomServer) at the address in the system property "appwarp.server"
 * (host:port, this machine's port 12346 by default). Every callback arrives on the connection's
 * own thread.
 */
public class WarpClient {
	private static WarpClient instance;
	private final List<ConnectionRequestListener> connectionListeners = new ArrayList<>();
	private final List<ZoneRequestListener> zoneListeners = new ArrayList<>();
	private final List<RoomRequestListener> roomListeners = new ArrayList<>();
	private final List<NotifyListener> notifyListeners = new ArrayList<>();
	private Socket socket;
	private PrintWriter out;

	private WarpClient() {
	}

	/** The keys are not checked: the stand-in server has no accounts. */
	public static synchronized byte initialize(String apiKey, String secretKey) {
		if (instance == null) {
			instance = new WarpClient();
		}
		return WarpResponseResultCode.SUCCESS;
	}

	public static synchronized WarpClient getInstance() {
		return instance;
	}

	public void addConnectionRequestListener(ConnectionRequestListener listener) {
		connectionListeners.add(listener);
	}

	public void addZoneRequestListener(ZoneRequestListener listener) {
		zoneListeners.add(listener);
	}

	public void addRoomRequestListener(RoomRequestListener listener) {
		roomListeners.add(listener);
	}

	public void addNotificationListener(NotifyListener listener) {
		notifyListeners.add(listener);
	}

	public void connectWithUserName(String userName) {
		String[] address = System.getProperty("appwarp.server", "localhost:12346").split(":");
		new Thread(() -> {
			Socket connection;
			try {
				connection = new Socket(address[0], Integer.parseInt(address[1]));
				synchronized (this) {
					socket = connection;
					out = new PrintWriter(connection.getOutputStream(), true, StandardCharsets.UTF_8);
				}
				send("CONNECT " + userName);
			} catch (IOException e) {
				for (ConnectionRequestListener l : connectionListeners)
					l.onConnectDone(new ConnectEvent(WarpResponseResultCode.CONNECTION_ERROR));
				return;
			}
			try (BufferedReader in = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null) {
					dispatch(line.split(" ", 4));
				}
			} catch (IOException e) {
				// disconnected
			}
		}, "WarpClient").start();
	}

	private void dispatch(String[] m) {
		switch (m[0]) {
		case "CONNECT":
			for (ConnectionRequestListener l : connectionListeners)
				l.onConnectDone(new ConnectEvent(Byte.parseByte(m[1])));
			break;
		case "CREATE":
			for (ZoneRequestListener l : zoneListeners)
				l.onCreateRoomDone(new RoomEvent(new RoomData(m[2]), Byte.parseByte(m[1])));
			break;
		case "JOIN":
			for (RoomRequestListener l : roomListeners)
				l.onJoinRoomDone(new RoomEvent(new RoomData(m[2]), Byte.parseByte(m[1])));
			break;
		case "SUBSCRIBE":
			for (RoomRequestListener l : roomListeners)
				l.onSubscribeRoomDone(new RoomEvent(new RoomData(m[2]), Byte.parseByte(m[1])));
			break;
		case "JOINED":
			for (NotifyListener l : notifyListeners)
				l.onUserJoinedRoom(new RoomData(m[1]), m[2]);
			break;
		case "LEFT":
			for (NotifyListener l : notifyListeners)
				l.onUserLeftRoom(new RoomData(m[1]), m[2]);
			break;
		case "CHAT":
			for (NotifyListener l : notifyListeners)
				l.onChatReceived(new ChatEvent(m[3], m[2]));
			break;
		}
	}

	private synchronized void send(String line) {
		if (out != null) {
			out.println(line);
		}
	}

	/** Joins a room that has from minUsers to maxUsers members; answers RESOURCE_NOT_FOUND if none has. */
	public void joinRoomInRange(int minUsers, int maxUsers, boolean maxPreferred) {
		send("JOINRANGE " + minUsers + " " + maxUsers);
	}

	/** Makes a room without joining it; the table properties are not kept. */
	public void createRoom(String name, String owner, int maxUsers, HashMap<String, Object> tableProperties) {
		send("CREATE " + maxUsers + " " + name);
	}

	public void joinRoom(String roomId) {
		send("JOIN " + roomId);
	}

	public void subscribeRoom(String roomId) {
		send("SUBSCRIBE " + roomId);
	}

	/** Sends a line to the other subscribers of the room this user is in. */
	public void sendChat(String message) {
		send("CHAT " + message);
	}

	public void leaveRoom(String roomId) {
		send("LEAVE " + roomId);
	}

	public synchronized void disconnect() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
		socket = null;
		out = null;
	}
}

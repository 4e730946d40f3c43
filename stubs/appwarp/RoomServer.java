package appwarp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppWarp cloud, which is not rebuilt: a small room server on this machine for
 * the client stand-in (stubs/com/shephertz/.../WarpClient). It keeps rooms and their users,
 * answers joins and creates, tells subscribers who joined and left, and relays each member's
 * messages to the other subscribers. A room goes when its last user leaves.
 * Start: java appwarp.RoomServer [port], port 12346 by default.
 */
public class RoomServer {
	static class Room {
		final String id;
		final int maxUsers;
		final List<Session> users = new ArrayList<>();
		final List<Session> subscribers = new ArrayList<>();

		Room(String id, int maxUsers) {
			this.id = id;
			this.maxUsers = maxUsers;
		}
	}

	class Session {
		final PrintWriter out;
		String user;
		Room room;

		Session(Socket socket) throws IOException {
			out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
		}
	}

	private final ServerSocket server;
	private final Map<String, Room> rooms = new LinkedHashMap<>();
	private int nextRoom = 1;

	public RoomServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public static void main(String[] args) throws IOException {
		RoomServer roomServer = new RoomServer(args.length > 0 ? Integer.parseInt(args[0]) : 12346);
		System.out.println("room server on port " + roomServer.getPort());
		roomServer.serve();
	}

	/** Accepts clients until the server is closed, each on its own thread. */
	public void serve() {
		try {
			while (true) {
				Socket socket = server.accept();
				new Thread(() -> handle(socket), "RoomServer-client").start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	public void close() throws IOException {
		server.close();
	}

	private void handle(Socket socket) {
		Session session = null;
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			session = new Session(socket);
			String line;
			while ((line = in.readLine()) != null) {
				String[] m = line.split(" ", 3);
				synchronized (this) {
					command(session, m);
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			synchronized (this) {
				if (session != null) {
					leave(session);
				}
			}
		}
	}

	private void command(Session s, String[] m) {
		switch (m[0]) {
		case "CONNECT":
			s.user = m[1];
			s.out.println("CONNECT 0");
			break;
		case "JOINRANGE":
			int min = Integer.parseInt(m[1]);
			int max = Integer.parseInt(m[2]);
			for (Room room : rooms.values()) {
				int n = room.users.size();
				if (n >= min && n <= max && n < room.maxUsers) {
					join(s, room);
					return;
				}
			}
			s.out.println("JOIN 2 -");
			break;
		case "CREATE":
			Room room = new Room(String.valueOf(nextRoom++), Integer.parseInt(m[1]));
			rooms.put(room.id, room);
			s.out.println("CREATE 0 " + room.id);
			break;
		case "JOIN":
			room = rooms.get(m[1]);
			if (room != null && room.users.size() < room.maxUsers) {
				join(s, room);
			} else {
				s.out.println("JOIN 2 " + m[1]);
			}
			break;
		case "SUBSCRIBE":
			room = rooms.get(m[1]);
			if (room != null) {
				room.subscribers.add(s);
				s.out.println("SUBSCRIBE 0 " + room.id);
			} else {
				s.out.println("SUBSCRIBE 2 " + m[1]);
			}
			break;
		case "CHAT":
			if (s.room != null) {
				String message = m.length > 2 ? m[1] + " " + m[2] : m[1];
				tell(s.room, s, "CHAT " + s.room.id + " " + s.user + " " + message);
			}
			break;
		case "LEAVE":
			leave(s);
			break;
		}
	}

	private void join(Session s, Room room) {
		leave(s);
		room.users.add(s);
		s.room = room;
		s.out.println("JOIN 0 " + room.id);
		tell(room, s, "JOINED " + room.id + " " + s.user);
	}

	private void leave(Session s) {
		Room room = s.room;
		if (room == null) {
			return;
		}
		room.users.remove(s);
		room.subscribers.remove(s);
		s.room = null;
		tell(room, s, "LEFT " + room.id + " " + s.user);
		if (room.users.isEmpty()) {
			rooms.remove(room.id);
		}
	}

	/** Sends a line to every subscriber of the room but the one it is about. */
	private void tell(Room room, Session about, String line) {
		for (Session other : room.subscribers) {
			if (other != about) {
				other.out.println(line);
			}
		}
	}
}

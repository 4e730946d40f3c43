package bmob;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Bmob REST service's GameScore class, which is not reachable here: a small HTTP
 * server on this machine keeping the rows in memory. It answers what ZenvaRaGame sends: POST a
 * score (a new row), PUT a score to a row, and GET a count of the rows, all of them or those
 * whose score is above a number. The where clause comes unencoded in the query string, so the
 * request line is read as sent. Start: java bmob.ScoreServer [port], port 8090 by default.
 */
public class ScoreServer {
	private static final String PATH = "/1/classes/GameScore/";
	private final ServerSocket server;
	private final Map<String, Long> scores = new LinkedHashMap<>();

	public ScoreServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public static void main(String[] args) throws IOException {
		ScoreServer scoreServer = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("score server on http://localhost:" + scoreServer.getPort());
		scoreServer.serve();
	}

	/** Answers one request a connection, until the server is closed. */
	public void serve() {
		try {
			while (true) {
				try (Socket socket = server.accept()) {
					handle(socket);
				} catch (IOException | RuntimeException e) {
					if (server.isClosed()) {
						throw e;
					}
				}
			}
		} catch (IOException e) {
			// closed
		}
	}

	public void close() throws IOException {
		server.close();
	}

	private void handle(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		String[] request = in.readLine().split(" ");
		int length = 0;
		String header;
		while ((header = in.readLine()) != null && !header.isEmpty()) {
			if (header.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(header.substring(15).trim());
			}
		}
		char[] body = new char[length];
		for (int n = 0; n < length;) {
			n += in.read(body, n, length - n);
		}
		String status = "200 OK";
		String answer;
		try {
			answer = answer(request[0], request[1], new String(body));
			if (answer == null) {
				status = "404 Not Found";
				answer = "{\"code\":101,\"error\":\"object not found\"}";
			} else if (request[0].equals("POST")) {
				status = "201 Created";
			}
		} catch (JSONException | RuntimeException e) {
			status = "400 Bad Request";
			answer = "{\"code\":107,\"error\":\"bad request\"}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(bytes);
		out.flush();
	}

	synchronized String answer(String method, String target, String body) throws JSONException {
		if (!target.startsWith(PATH)) {
			return null;
		}
		String rest = target.substring(PATH.length());
		String now = Instant.now().toString();
		if (method.equals("POST") && rest.isEmpty()) {
			String id = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
			scores.put(id, new JSONObject(body).getLong("score"));
			return new JSONObject().put("objectId", id).put("createdAt", now).toString();
		}
		if (method.equals("PUT") && scores.containsKey(rest)) {
			scores.put(rest, new JSONObject(body).getLong("score"));
			return new JSONObject().put("updatedAt", now).toString();
		}
		if (method.equals("GET") && (rest.isEmpty() || rest.startsWith("?"))) {
			long above = Long.MIN_VALUE;
			for (String parameter : rest.replaceFirst("^\\?", "").split("&")) {
				if (parameter.startsWith("where=")) {
					String where = URLDecoder.decode(parameter.substring(6), StandardCharsets.UTF_8);
					above = new JSONObject(where).getJSONObject("score").getLong("$gt");
				}
			}
			int count = 0;
			for (long score : scores.values()) {
				if (score > above) {
					count++;
				}
			}
			return "{\"count\":" + count + ",\"results\":[]}";
		}
		return null;
	}
}

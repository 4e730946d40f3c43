package lorbemex;

import org.json.JSONException;
import org.json.JSONObject;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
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
 * Puts two players in one room and carries their game between them. The first player makes the
 * room and waits; the second joins it, and both start. Callbacks reach the listener on the
 * network thread.
 */
public class WarpController implements ConnectionRequestListener, ZoneRequestListener, RoomRequestListener,
		NotifyListener {
	/**
	 * The code a round ends with when the opponent leaves the room before it is decided.
	 */
	public static final int ENEMY_LEFT = 7;
	private static final String API_KEY = "YOUR_APPWARP_API_KEY";
	private static final String SECRET_KEY = "YOUR_APPWARP_SECRET_KEY";
	private static WarpController instance;
	private WarpClient warpClient;
	private WarpListener listener;
	private String localUser;
	private String roomId;
	private boolean waiting;
	private boolean playing;

	private WarpController() {
		WarpClient.initialize(API_KEY, SECRET_KEY);
		warpClient = WarpClient.getInstance();
		warpClient.addConnectionRequestListener(this);
		warpClient.addZoneRequestListener(this);
		warpClient.addRoomRequestListener(this);
		warpClient.addNotificationListener(this);
	}

	public static synchronized WarpController getInstance() {
		if (instance == null) {
			instance = new WarpController();
		}
		return instance;
	}

	public void setListener(WarpListener listener) {
		this.listener = listener;
	}

	/**
	 * Connects under a name no other player uses, then looks for a room where one player waits.
	 */
	public void startApp(String userName) {
		localUser = userName;
		roomId = null;
		waiting = false;
		playing = false;
		warpClient.connectWithUserName(userName);
	}

	public void sendGameUpdate(String message) {
		if (playing) {
			warpClient.sendChat(message);
		}
	}

	/**
	 * Ends the round: the other side gets onGameFinished(code, true), this side
	 * onGameFinished(code, false).
	 */
	public void updateResult(int code, String message) {
		if (!playing) {
			return;
		}
		playing = false;
		try {
			JSONObject data = new JSONObject();
			data.put("result", code);
			data.put("message", message);
			warpClient.sendChat(data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.onGameFinished(code, false);
	}

	public void handleLeave() {
		if (roomId != null) {
			warpClient.leaveRoom(roomId);
			roomId = null;
		}
		waiting = false;
		playing = false;
		warpClient.disconnect();
	}

	@Override
	public void onConnectDone(ConnectEvent event) {
		if (event.getResult() == WarpResponseResultCode.SUCCESS) {
			// A room with exactly one player in it is one where an opponent waits.
			warpClient.joinRoomInRange(1, 1, false);
		} else {
			listener.onError("Cannot connect to the room server");
		}
	}

	@Override
	public void onJoinRoomDone(RoomEvent event) {
		if (event.getResult() == WarpResponseResultCode.SUCCESS) {
			roomId = event.getData().getId();
			warpClient.subscribeRoom(roomId);
		} else if (!waiting) {
			// Nobody waits yet: make a room for two and wait in it.
			warpClient.createRoom("runner", localUser, 2, null);
		} else {
			listener.onError("Cannot join the room");
		}
	}

	@Override
	public void onCreateRoomDone(RoomEvent event) {
		if (event.getResult() == WarpResponseResultCode.SUCCESS) {
			waiting = true;
			warpClient.joinRoom(event.getData().getId());
		} else {
			listener.onError("Cannot create a room");
		}
	}

	@Override
	public void onSubscribeRoomDone(RoomEvent event) {
		if (event.getResult() != WarpResponseResultCode.SUCCESS) {
			listener.onError("Cannot subscribe to the room");
		} else if (waiting) {
			listener.onWaitingStarted("Waiting for an opponent");
		} else {
			startGame();
		}
	}

	@Override
	public void onUserJoinedRoom(RoomData room, String userName) {
		if (waiting && !userName.equals(localUser)) {
			waiting = false;
			startGame();
		}
	}

	private void startGame() {
		playing = true;
		listener.onGameStarted("Game started");
	}

	@Override
	public void onUserLeftRoom(RoomData room, String userName) {
		if (playing && !userName.equals(localUser)) {
			playing = false;
			listener.onGameFinished(ENEMY_LEFT, true);
		}
	}

	@Override
	public void onChatReceived(ChatEvent event) {
		if (!playing || event.getSender().equals(localUser)) {
			return;
		}
		try {
			JSONObject data = new JSONObject(event.getMessage());
			if (data.has("result")) {
				playing = false;
				listener.onGameFinished(data.getInt("result"), true);
				return;
			}
		} catch (JSONException e) {
			// not a result: handed on as it came
		}
		listener.onGameUpdateReceived(event.getMessage());
	}
}

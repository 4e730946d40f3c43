/*
 * Callbacks for waiting, game start, game finish, received updates and errors; an implementor
 * supplies all five.
 */
package lorbemex;

public interface WarpListener {
	public void onWaitingStarted(String message);
	public void onGameStarted(String message);
	public void onGameFinished(int code, boolean isRemote);
	public void onGameUpdateReceived(String message);
	public void onError(String message);
}

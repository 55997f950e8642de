package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Tells the player why the game can't run, and shows record store errors.
 */
public final class ErrorHandler {
	private Display display;
	private MIDlet midlet;

	/**
	 * The engine draws with the MIDP 2.0 game API.
	 */
	public static boolean isReady() {
		try {
			Class.forName("javax.microedition.lcdui.game.Sprite");
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	public ErrorHandler(Display display, MIDlet midlet, int width, int height) {
		this.display = display;
		this.midlet = midlet;
		reportError("本游戏需要MIDP 2.0手机，屏幕" + width + "x" + height);
	}

	public final void reportError(String message) {
		Log.error(message, null);
		Alert alert = new Alert("错误", message, null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);
	}

	public final void release() {
		display = null;
		midlet = null;
	}
}

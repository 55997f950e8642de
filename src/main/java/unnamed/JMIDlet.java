/*
 * Wraps the game MIDlet behind a readiness check taken once in the constructor. When ErrorHandler
 * reports ready, lifecycle calls pass through to GameMidlet. Otherwise an ErrorHandler is built
 * for the display, and startApp and pauseApp do nothing.
 */
package unnamed;

import com.valroto.fly.GameMidlet;

import javax.microedition.lcdui.Display;

public class JMIDlet extends GameMidlet {
	public static boolean engineReady = false;

	static ErrorHandler errorHandler;

	public JMIDlet() {
		engineReady = ErrorHandler.isReady();

		if (engineReady) {
			return;
		}

		errorHandler = new ErrorHandler(Display.getDisplay(this), this, 240, 320);
	}

	public void startApp() {
		if (engineReady) {
			try {
				// Drops the ErrorHandler before the game starts; releaseErrorHandler does nothing
				// once errorHandler is null.
				releaseErrorHandler();

				super.startApp();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void pauseApp() {
		if (engineReady) {
			super.pauseApp();
		}
	}

	public void destroyApp(boolean unconditional) {
		if (engineReady) {
			try {
				super.destroyApp(unconditional);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Runs in both cases, so destroyApp ends the MIDlet whether or not the engine was ready.
		notifyDestroyed();
	}

	public static void releaseErrorHandler() {
		if (errorHandler != null) {
			errorHandler.release();

			errorHandler = null;

			System.gc();
		}
	}

}

/*
 * Runs the game's main loop on its own thread. On each pass it folds the key events gathered by
 * the key callbacks into a per-frame mask and a held-key mask, repaints and updates the current
 * GameScreen, passes keys to it, then sleeps to keep the configured frame delay. mapKeyToFlag
 * turns key codes into bit flags, and the callbacks, the loop and setPaused all share that key
 * state. Painting goes either to an off-screen image or straight to the screen, and shows a resume
 * prompt while paused. setScene must supply a scene before anything is drawn or updated, and start
 * launches the loop.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 逻辑画布
 */
public final class GameCanvas extends Canvas implements Runnable {
	public static GameCanvas instance = null; // 唯一的游戏画布

	private int logicWidth = 0; // 屏幕宽度

	// 键状态变量
	private static int frameKeys = 0; // 本循环按键
	private static int keyState = 0; // 当前按下了的键
	/**
	 * Written by the key callbacks under the canvas lock and emptied by the loop on each pass.
	 */
	private int pressedKeys = 0; // 新增的按键
	private int releasedKeys = 0; // 新松开的按键

	private static GameScreen scene; // 当前画面的引用
	MIDlet midlet = null;

	private Image buffer = null; // 用来绘图的缓冲区图形
	private int pendingFrames = 0; // 待重绘画面
	private Thread thread = null;
	private boolean paused = false;

	private Graphics bufferGraphics = null;

	private int[][] touchAreas = null; // 控制区域属性
	// 0=动作键值 1=区域左上点X 2=区域左上点Y
	// 3=区域宽度 4=区域高度
	private int touchedIndex = -1; // 触控点索引

	/**
	 * Only when pointer input is enabled in Config and the device supports it does the touch table
	 * exist. Off-screen drawing needs both the Config flag and a double-buffered canvas.
	 * Config.getWidth throws when no width is set, so sizes must be configured before
	 * construction.
	 */
	private GameCanvas(MIDlet midlet, boolean withAnim) {
		instance = this;
		this.midlet = midlet;
		setFullScreenMode(true);
		logicWidth = getWidth();
		if (hasPointerEvents())
			touchAreas = new int[5][5];

		if (Config.getInstance().isBufferEnabled() && isDoubleBuffered()) {
			buffer = Image.createImage(Config.getInstance().getWidth(),
					Config.getInstance().getAltWidth());
			bufferGraphics = buffer.getGraphics();
		}
	}

	public GameCanvas(MIDlet mlet) {
		this(mlet, true);
	}

	public final void start() {
		thread = new Thread(this);
		thread.start();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		try {
			while (true) {
				long myTimer = System.currentTimeMillis();
				// Copies and clears the callback masks under the same lock that keyPressed and
				// keyReleased take, so no event falls between the read and the reset. For example,
				// pressing key 2 (flag 4) while key 0 (flag 1) is held gives frameKeys 4 and
				// keyState 5.
				synchronized (this) {
					frameKeys = pressedKeys;
					keyState |= pressedKeys;
					keyState &= ~(releasedKeys);
					pressedKeys = 0;
					releasedKeys = 0;
				}

				if (scene != null) {
					// serviceRepaints blocks until paint has run, so each frame is drawn before
					// update changes the scene.
					repaint();
					serviceRepaints();
					if (!paused && scene != null) {
						scene.update();
					}
					// While paused, any held key resumes. Otherwise, a key the scene takes as a
					// menu key stops that pass's new keys from being dispatched.
					if (paused) {
						if (keyState != 0)
							setPaused(false);
					} else {
						if (keyState != 0 && scene.onMenuKey(keyState))
							frameKeys = 0;
						if (frameKeys != 0)
							scene.dispatchKey(frameKeys);
					}
				}

				// Sleeps only when no new event arrived during the pass, so pending input is
				// handled at once on the next pass.
				if (pressedKeys == 0 && releasedKeys == 0) {
					if (Config.getInstance().getMemoryThreshold() > 0
							&& ((Runtime.getRuntime().totalMemory() - Runtime
									.getRuntime().freeMemory()) > Config
									.getInstance().getMemoryThreshold())) {
						System.gc();
					}
					// Sleeps for the rest of the frame delay. For example, a delay of 100 with 30
					// ms spent gives 70 ms; an overrun still sleeps 1 ms to yield.
					myTimer = Config.getInstance().getFrameDelay()
							- (System.currentTimeMillis() - myTimer);
					if (myTimer > 0) {
						Thread.sleep(myTimer);
					} else {
						Thread.sleep(1);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, an interrupted sleep included, ends the loop for good, so the game
			// stops updating.
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.microedition.lcdui.Canvas#keyPressed(int)
	 */
	protected final synchronized void keyPressed(int keyCode) {
		pressedKeys |= mapKeyToFlag(keyCode);
	}

	/**
	 * Sets the held mask directly and skips frameKeys, so a repeat keeps a key held without
	 * counting as a new press.
	 */
	protected final synchronized void keyRepeated(int keyCode) {
		keyState |= mapKeyToFlag(keyCode);
	}

	protected final synchronized void keyReleased(int keyCode) {
		releasedKeys |= mapKeyToFlag(keyCode);
		// Releasing any key clears the whole held mask, not only that key's flag.
		if (keyState != 0)
			keyState = 0;
	}

	/**
	 * Both paths clear to black, set the configured font, then draw either the pause screen or the
	 * scene. With a buffer, the image is then copied to the screen at the origin.
	 */
	public final void paint(Graphics g) {
		if (buffer != null) {
			bufferGraphics.setColor(0x000000);
			bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
			bufferGraphics.setFont(Config.getInstance().getFont());
			if (paused) {
				drawPausedScreen(bufferGraphics);
			} else if (scene != null) {
				scene.render(bufferGraphics);
			}

			if (pendingFrames > 0) {
				pendingFrames--;
				g.drawImage(buffer, 0, 0, 0);
			} else {
				g.drawImage(buffer, 0, 0, 0);
			}
		} else {
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setFont(Config.getInstance().getFont());
			if (paused) {
				drawPausedScreen(g);
			} else if (scene != null) {
				scene.render(g);
			}

			if (pendingFrames > 0) {
				pendingFrames--;
				g.translate(0, 0);
			} else {
				g.translate(0, 0);
			}
		}
	}

	/**
	 * Centres the text horizontally at half the width, with its top at half of getAltWidth. It
	 * shows the Config hint when that is non-empty; otherwise it shows a tap or key prompt,
	 * depending on pointer support.
	 */
	private void drawPausedScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Config.getInstance().getWidth(), Config.getInstance()
				.getAltWidth());
		g.setColor(0xff0000);
		g.setFont(Config.getInstance().getFont());
		if (Config.getInstance().getHint().equals("")) {
			if (hasPointerEvents()) {
				g.drawString("点击屏幕继续", Config.getInstance().getWidth() >> 1,
						Config.getInstance().getAltWidth() >> 1,
						Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString("按任意键继续", Config.getInstance().getWidth() >> 1,
						Config.getInstance().getAltWidth() >> 1,
						Graphics.HCENTER | Graphics.TOP);
			}
		} else {
			g.drawString(Config.getInstance().getHint(),
					Config.getInstance().getWidth() >> 1, Config.getInstance()
							.getAltWidth() >> 1, Graphics.HCENTER
							| Graphics.TOP);
		}
	}

	public static void setScene(GameScreen curScene) {
		scene = curScene;
	}

	/**
	 * A tap while paused only resumes; otherwise a hit on a touch area clears this pass's new
	 * keys.
	 */
	protected final void pointerReleased(int x, int y) {
		if (paused) {
			setPaused(false);
			return;
		}
		if (hasPointerEvents() && touchAreas != null) {
			findTouchArea(x, y);
			if (touchedIndex != -1) {
				frameKeys = 0;
			}
		}
	}

	protected final void pointerPressed(int x, int y) {
		if (paused) {
			setPaused(false);
			return;
		}
		if (hasPointerEvents() && touchAreas != null) {
			findTouchArea(x, y);
			if (touchedIndex != -1) {
				frameKeys = 0;
			}
		}
	}

	protected final void pointerDragged(int x, int y) {
		if (paused) {
			setPaused(false);
			return;
		}
	}

	/**
	 * Maps each digit key and one letter alias to a single bit: digits 0-9 to bits 0-9, '*' to bit
	 * 18 and '#' to bit 19. The nine model keys take bits 10-16, 20 and 21. For example, KEY_NUM5
	 * or 'g' gives 32. Unknown codes give 0, so they change no key state.
	 */
	private static int mapKeyToFlag(int keycode) {
		switch (keycode) {
		case Canvas.KEY_NUM0:
		case 'm':
			return 1;
		case Canvas.KEY_NUM1:
		case 'r':
			return 1 << 1;
		case Canvas.KEY_NUM2:
		case 't':
			return 1 << 2;
		case Canvas.KEY_NUM3:
		case 'y':
			return 1 << 3;
		case Canvas.KEY_NUM4:
		case 'f':
			return 1 << 4;
		case Canvas.KEY_NUM5:
		case 'g':
			return 1 << 5;
		case Canvas.KEY_NUM6:
		case 'h':
			return 1 << 6;
		case Canvas.KEY_NUM7:
		case 'v':
			return 1 << 7;
		case Canvas.KEY_NUM8:
		case 'b':
			return 1 << 8;
		case Canvas.KEY_NUM9:
		case 'n':
			return 1 << 9;
		case Canvas.KEY_POUND:
		case 'j':
			return 1 << 19;
		case Canvas.KEY_STAR:
		case 'u':
			return 1 << 18;
		default:
			// The fixed cases are tested first, so a model key equal to a digit or letter code
			// maps as that case.
			if (keycode == ModelKeys.modelKey1)
				return 1 << 10;
			if (keycode == ModelKeys.modelKey2)
				return 1 << 11;
			if (keycode == ModelKeys.modelKey3)
				return 1 << 12;
			if (keycode == ModelKeys.modelKey4)
				return 1 << 13;
			if (keycode == ModelKeys.modelKey5)
				return 1 << 14;
			if (keycode == ModelKeys.modelKey6)
				return 1 << 15;
			if (keycode == ModelKeys.modelKey7)
				return 1 << 16;
			if (keycode == ModelKeys.modelKey8)
				return 1 << 20;
			if (keycode == ModelKeys.modelKey9)
				return 1 << 21;
		}
		return 0;
	}

	protected final void showNotify() {
		super.showNotify();
	}

	protected final void hideNotify() {
		super.hideNotify();
		// Pauses whenever the canvas is hidden; setPaused also clears all key masks.
		setPaused(true);
	}

	public final boolean hasPointerEvents() {
		if (Config.getInstance().isPointerEnabled() && super.hasPointerEvents()) {
			return true;
		}
		return false;
	}

	public static GameScreen getScene() {
		return scene;
	}

	public final boolean isPaused() {
		return paused;
	}

	/**
	 * Tells the scene it lost or regained focus only when the state really changes, but always
	 * clears every key mask, so a key held across the pause does nothing afterwards.
	 */
	public final void setPaused(boolean pause) {
		if (paused != pause) {
			paused = pause;
			if (scene != null) {
				scene.setFocused(!paused);
			}
		}
		pressedKeys = 0;
		releasedKeys = 0;
		frameKeys = 0;
		keyState = 0;
	}

	/**
	 * Scans from the last row to the first, so the later area wins where areas overlap. Edges are
	 * inclusive: an area at x 10 with width 20 covers 10 through 30. Records the hit index and
	 * returns the area's action value, or 0 on a miss.
	 */
	private int findTouchArea(int x, int y) {
		if (touchAreas == null) {
			return 0;
		}
		for (int i = touchAreas.length - 1; i >= 0; i--) {
			if (x >= touchAreas[i][1] && y >= touchAreas[i][2]
					&& x <= touchAreas[i][1] + touchAreas[i][3]
					&& y <= touchAreas[i][2] + touchAreas[i][4]) {
				touchedIndex = i;
				return touchAreas[i][0];
			}
		}
		return 0;
	}

	/**
	 * The width as read right after full-screen mode was set in the constructor.
	 */
	public final int getScreenWidth() {
		return logicWidth;
	}
}

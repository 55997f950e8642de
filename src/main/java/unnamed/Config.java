/*
 * Holds one lazily created set of game settings: screen sizes, the frame delay and memory
 * threshold the main loop reads, the font, the info and company texts, and the active row of
 * device key codes. Most values start at their field defaults and change only through a few
 * setters and reset methods. The constructor fills modelKeys from the key table, so the key codes
 * exist as soon as getInstance first returns.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/*
 * 配置文件
 */
public final class Config {
	private boolean softKeysSwapped = false;
	private boolean active = true;
	private boolean encrypted = false;

	private int width = 0; // 标准画面宽度
	private int altWidth = 0; // 标准画面高度
	private int height = 0;

	private String info = null;
	private String company = null;

	private int frameDelay = 100; // 主循环延时时间(ms)
	/**
	 * Ten million bytes by default; GameCanvas.run calls System.gc once used heap goes above this,
	 * and zero or less turns that check off.
	 */
	private long memoryThreshold = 1000 * 1000 * 10;
	private boolean bufferEnabled = false;
	private boolean pointerEnabled = false;

	// 字体初始化
	private Font font = Font.getDefaultFont();

	//游戏序号模拟代码
	private String code = "abcd0123456";
	private static Config instance;
	private static AudioPlayer helper = null; // 音频播放管理

	private int[][] modelKeyTable = new int[][] {
			{ -1, -2, -3, -4, -5, -6, -7, 10, 11 },
			{ -1, -6, -2, -5, -20, -21, -22, 10, 11 },
			{ 1, 6, 2, 5, 20, 21, 22, 10, 11 },
			{ 15, 16, 17, 18, 24, 22, 21, 10, 11 },
			{ -1, -2, -3, -4, -5, -21, -22, 10, 11 } };
	/**
	 * A copy of table row 0, filled by resetModel, so writing into it leaves the table alone.
	 */
	private int[] modelKeys = new int[modelKeyTable[0].length];
	private String hint = "";

	private Config() {
		resetModel();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Config getInstance() {
		if (instance == null)
			instance = new Config();
		return instance;
	}

	public final boolean isEncrypted() {
		return encrypted;
	}

	public final void clearEncrypted() {
		encrypted = false;
	}

	public static boolean isDemo() {
		return false;
	}

	/**
	 * Throws until a positive width is set, for example by setDefaultSize, so anything that sizes
	 * the screen must run after that.
	 */
	public final int getWidth() {
		if (width <= 0)
			throw new IllegalStateException(
					"Config.getWidth():还没有设置游戏屏幕或者设置参数错误！");
		return width;
	}

	/**
	 * Sets a 240 by 120 screen.
	 */
	public final void setDefaultSize() {
		width = 240;
		height = 120;
	}

	public final int getAltWidth() {
		return altWidth;
	}

	/**
	 * Sets the alternate size to 320 by 160.
	 */
	public final void setAltSize() {
		altWidth = 320;
		altHeight = 160;
	}

	/**
	 * Returns built-in contact and version text while no text is set; setInfo(null) brings that
	 * default back.
	 */
	public final String getInfo() {
		if (info == null) {
			return "客服邮箱：\nservice@studio.example\n版本：V1.0\n开发商：示例游戏工作室";
		}
		return info;
	}

	public final void setInfo(String info) {
		this.info = info;
	}

	public final String getCompany() {
		if (company == null) {
			return "示例游戏工作室";
		}
		return company;
	}

	public final void setCompany(String company) {
		this.company = company;
	}

	public final int[] getModelKeys() {
		return modelKeys;
	}

	/**
	 * Copies row 0 of the key table into modelKeys, so the codes the canvas matches come from the
	 * first row; no method here reads the other rows.
	 */
	public final void resetModel() {
		if (0 > modelKeyTable.length)
			new IllegalArgumentException("config.setMobileModel():机型设置错误！");
		System.arraycopy(modelKeyTable[0], 0, modelKeys, 0, modelKeys.length);
	}

	public final int getFrameDelay() {
		return frameDelay;
	}

	public final void resetFrameDelay() {
		// Cuts the per-frame target from the default 100 ms to 80 ms.
		frameDelay = 80;
	}

	public final long getMemoryThreshold() {
		return memoryThreshold;
	}

	public final void resetMemoryThreshold() {
		// 800 << 10 is 819200 bytes, well below the ten million default, so garbage collection is
		// triggered sooner.
		memoryThreshold = 800L << 10;
	}

	public final boolean isBufferEnabled() {
		return bufferEnabled;
	}

	public final void enableBuffer() {
		bufferEnabled = true;
	}

	public final boolean isPointerEnabled() {
		return pointerEnabled;
	}

	public final void disablePointer() {
		pointerEnabled = false;
	}

	public final Font getFont() {
		return font;
	}

	public final void setFont(Font font) {
		this.font = font;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	/**
	 * Builds the shared player on first use and returns that same player afterwards.
	 */
	public static AudioPlayer getHelper() {
		if (helper == null) {
			helper = new AudioPlayer();

		}
		return helper;
	}

	private int altHeight = 0;

	public final int getHeight() {
		return height;
	}

	public final int getAltHeight() {
		return altHeight;
	}

	public final boolean areSoftKeysSwapped() {
		return softKeysSwapped;
	}

	public final void clearSoftKeysSwapped() {
		softKeysSwapped = false;
	}

	public final boolean isActive() {
		return active;
	}

	public final void deactivate() {
		active = false;
	}

	public final String getHint() {
		return hint;
	}
}

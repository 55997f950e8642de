/*
 * Exposes the nine device key codes as constants copied from Config's modelKeys when the interface
 * is first initialized. Later resetModel calls, or writes into that array, leave them unchanged.
 * GameCanvas.mapKeyToFlag compares incoming key codes with these.
 */
package unnamed;

/**
 * 机型键
 * 
 */
interface ModelKeys {
	public static final int modelKey1 = Config.getInstance().getModelKeys()[0];
	public static final int modelKey2 = Config.getInstance().getModelKeys()[1];
	public static final int modelKey3 = Config.getInstance().getModelKeys()[2];
	public static final int modelKey4 = Config.getInstance().getModelKeys()[3];
	public static final int modelKey5 = Config.getInstance().getModelKeys()[4];
	public static final int modelKey6 = Config.getInstance().getModelKeys()[5];
	public static final int modelKey7 = Config.getInstance().getModelKeys()[6];
	public static final int modelKey8 = Config.getInstance().getModelKeys()[7];
	public static final int modelKey9 = Config.getInstance().getModelKeys()[8];
}

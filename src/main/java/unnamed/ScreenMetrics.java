package unnamed;

/**
 * Screen size and the per-level tables of play. Each table has one row per level, as many as
 * Background.scoreLevels.
 */
public interface ScreenMetrics {
	public static final int SCREEN_WIDTH = 240;
	public static final int SCREEN_HEIGHT = 320;

	/**
	 * How far ahead of the bird's map x the obstacle columns are built, and the clear start before
	 * the first one: a little over a screen width, so new columns come in past the right edge.
	 */
	public static final int margin = 300;

	/** Forward pixels a frame. */
	public static final int[] speedLimits = { 6, 6, 7, 7, 8, 8, 9, 9, 10, 10 };

	/** Kind of the level's plain obstacle. */
	public static final int[] defaultTypes = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 };

	/**
	 * Weights of pattern types 0, 1 and 2 against a roll of 0..100 - 5 * level; harder patterns
	 * grow more likely.
	 */
	public static final int[][] typeWeights = { { 60, 30, 10 }, { 55, 28, 12 },
			{ 50, 26, 14 }, { 45, 24, 16 }, { 40, 22, 18 }, { 35, 20, 20 },
			{ 30, 18, 22 }, { 25, 16, 24 }, { 20, 14, 26 }, { 15, 12, 28 } };

	/** Item kinds a level offers: 1 eagle, 2 bee, 3 shield, 4 mushroom. */
	public static final int[][] specialKinds = { { 1, 3 }, { 1, 2, 3 },
			{ 1, 2, 3, 4 }, { 1, 2, 3, 4 }, { 1, 2, 3, 4 }, { 1, 2, 3, 4 },
			{ 1, 2, 3, 4 }, { 1, 2, 3, 4 }, { 1, 2, 3, 4 }, { 1, 2, 3, 4 } };
}

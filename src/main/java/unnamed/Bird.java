package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.fly.BirdSpawner;

/**
 * 小鸟: the player. x is a map coordinate and y a screen coordinate, and both mark its centre.
 * States: 0 flies, 1 waits for the countdown, 4 falls after a hit, 5 ends the run.
 */
public final class Bird {
	private static final int WAITING = 1;
	private static final int HIT = 4;
	private static final int OVER = 5;
	private static final int RISE = 6;
	private static final int FALL = 5;
	private static final int DROP = 10;
	/** How long the eagle, the bee and the mushroom last: about 5 s at 80 ms a frame. */
	private static final int EFFECT_FRAMES = 60;

	private int x = 0;
	private int y = 0;
	private int state = WAITING;
	private int speedLimit = 0;
	private boolean floating = false;
	private int score = 0;
	// frames left of each effect; the shield lasts until it is used
	private int eagle = 0;
	private int bee = 0;
	private int mushroom = 0;
	private boolean shield = false;

	private int[] bounds = new int[4];
	private Image image = null;
	private SpriteAnimation animation = new SpriteAnimation();
	private BirdSpawner sparks = new BirdSpawner();

	public Bird() {
		// The hit box is a little smaller than one frame of the 4-frame strip.
		Image img = GraphicsUtil.loadImage("/role/laoguang.png");
		bounds[2] = img.getWidth() / 4 - 8;
		bounds[3] = img.getHeight() - 8;
	}

	/**
	 * Puts the bird at map x, screen y with no score and no effects, waiting for setState(0).
	 */
	public final void init(int x, int y) {
		this.x = x;
		this.y = y;
		state = WAITING;
		floating = false;
		score = 0;
		eagle = 0;
		bee = 0;
		mushroom = 0;
		shield = false;
		sparks.init(6);
	}

	public final void setSpeedLimit(int speed) {
		speedLimit = speed;
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void setFloating(boolean floating) {
		this.floating = floating;
	}

	public final boolean isAlive() {
		return state != HIT && state != OVER;
	}

	public final int takeScore() {
		return score;
	}

	public final int getScreenX() {
		return x - ScrollingMap.scrollOffset;
	}

	/**
	 * Flying, the bird moves forward (half speed under the bee) and rises if floating was set
	 * since the last update, else falls; the mushroom swaps the two. After a hit it only drops.
	 */
	public final void update() {
		if (state == HIT) {
			y += DROP;
			return;
		}
		if (state != 0) {
			return;
		}
		x += bee > 0 ? speedLimit / 2 : speedLimit;
		if (floating != (mushroom > 0)) {
			y -= RISE;
		} else {
			y += FALL;
		}
		if (y < 0) {
			y = 0;
		}
		floating = false;
		if (eagle > 0)
			eagle--;
		if (bee > 0)
			bee--;
		if (mushroom > 0)
			mushroom--;
	}

	/**
	 * Reaching the ground ends the run (state 5) and gives false, so the end is handled this
	 * frame. Above it, gives true while the bird falls after a hit.
	 */
	public final boolean checkGround(ScrollingMap map) {
		if (y >= ScrollingMap.getGroundY()) {
			state = OVER;
			return false;
		}
		return state == HIT;
	}

	/**
	 * Coins (special kind 0) score and items 1-4 start their effect; both are then cleared.
	 * Obstacles (kinds 5-7 and plain sprites) are passed under the eagle, use up a shield, or hit
	 * the bird.
	 */
	public final void checkCollisions(Vector sprites) {
		bounds[0] = getScreenX() - bounds[2] / 2;
		bounds[1] = y - bounds[3] / 2;
		for (int i = 0; i < sprites.size() && state == 0; i++) {
			FoodSprite food = (FoodSprite) sprites.elementAt(i);
			if (!GraphicsUtil.rectsIntersect(bounds, food.getBounds())) {
				continue;
			}
			int kind = food.getKind();
			if (food.isSpecial() && kind < 5) {
				switch (kind) {
				case 0:
					score += food.getScore();
					break;
				case 1:
					eagle = EFFECT_FRAMES;
					break;
				case 2:
					bee = EFFECT_FRAMES;
					break;
				case 3:
					shield = true;
					break;
				default:
					mushroom = EFFECT_FRAMES;
					break;
				}
				food.setState(1);
				food.hide();
			} else if (eagle > 0) {
				// the eagle flies through obstacles
			} else if (shield) {
				shield = false;
				food.hide();
			} else {
				state = HIT;
			}
		}
	}

	public final void render(Graphics g) {
		String role = "/role/laoguang.png";
		if (eagle > 0) {
			role = "/role/laoying.png";
		} else if (bee > 0) {
			role = "/role/chongzi.png";
		} else if (shield) {
			role = "/role/laoguang1.png";
		}
		Image img = GraphicsUtil.loadImage(role);
		if (img != image) {
			image = img;
			animation.setStripImage(img);
		}
		if (eagle > 0 || bee > 0 || mushroom > 0 || shield) {
			sparks.drawBirds(g, getScreenX(), y);
		}
		animation.draw(g, getScreenX(), y, Graphics.HCENTER | Graphics.VCENTER);
	}
}

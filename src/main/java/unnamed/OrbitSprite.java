/*
 * Draws a sprite offset from the given point along a stored angle, and shrinks that offset each
 * time it is drawn while the game is not paused and no scene transition is under way. reset sets
 * fixed values: angle -90, radius 219, speed 30, reverse on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OrbitSprite extends SpriteAnimation {
	// 绕原点运动
	private int angle = 0; // 运动角度
	private int radius = 0; // 半径
	private int speed = 0; // 移动速度
	private boolean reverse = false; // 运动方向

	public final void reset(int startAngle, int startRadius) {
		angle = -90;
		radius = 219;
		speed = 30;
		reverse = true;
	}

	public final void draw(Graphics g, int x, int y, int anchor) {
		// Draws offset from (x,y) by (radius+14) along angle, dividing cos/sin products by 10000
		// with truncation.
		super.draw(g, (x * 10000 + GraphicsUtil.cos(angle)
				* (this.radius + 14))
				/ 10000,
				(y * 10000 + GraphicsUtil.sin(angle)
						* (this.radius + 14))
						/ 10000, anchor);
		if (GameCanvas.instance.isPaused()
				|| GameCanvas.getScene().isTransitioning()) {
			return;
		}
		// In reverse mode the radius drops by speed while positive: 219, 189, ..., 9, then -21. It
		// then halves toward zero (-21, -10, -5, -2, -1, 0) and stays there.
		if (reverse) {
			if (radius > 0) {
				radius -= speed;
			} else if (radius == 0) {
				return;
			} else {
				radius /= 2;
			}
		} else {
			// Otherwise the radius drops by speed while larger than it, then halves; for example,
			// 30 with speed 30 gives 15, 7, 3, 1, 0.
			if (radius == 0) {
				return;
			} else if (radius > speed) {
				radius -= speed;
			} else {
				radius /= 2;
			}
		}
	}
}

/*
 * Draws a centered button: the /bt.png backdrop, with one cell of /bu.png on top. That strip
 * stacks 11 equal-height icons and state picks the row; state -1 draws nothing.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.GraphicsUtil;

public final class ButtonDrawer {
	
	public static void drawStateIcon(Graphics g, byte state, int hCenter, int vCenter) {
		Image icons = GraphicsUtil.loadImage("/bu.png");

		int w = icons.getWidth();
		// A 220 px tall strip gives 20 px cells, so state 3 reads from y 60.
		int h = icons.getHeight() / 11;
		
		if(state != -1) {
			GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/bt.png"), hCenter, vCenter, Graphics.HCENTER | Graphics.VCENTER);
			GraphicsUtil.drawRegion(g, GraphicsUtil.loadImage("/bu.png"), 0, h * state, w, h, Sprite.TRANS_NONE, hCenter, vCenter, Graphics.HCENTER | Graphics.VCENTER);
		}
		
	}

}

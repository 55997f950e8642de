/*
 * Holds a story text, ten ascending score thresholds and a routine that fills the screen with a
 * repeated background image.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Config;
import unnamed.GraphicsUtil;

public final class Background {

	public static final String[] storyTexts = {
		"小鸟一时贪玩脱离了鸟群，现在它得加快飞行，让它快点回到鸟群，不过路程遥远，危机重重，要多加小心。。。"
	};
	public static final int[] scoreLevels = {
		5000, 8000, 10000, 12000, 14000,
		16000, 18000, 20000, 22000, 25000
	};
	
	public static void drawBackground(Graphics g) {
		Image bg = GraphicsUtil.loadImage("/tmbg.png");
		// Stacks copies of /tmbg.png downward while y is below getAltWidth(); a 100 px tall image
		// with a value of 320 gives rows at 0, 100, 200 and 300.
		for(int i = 0;i < Config.getInstance().getAltWidth(); i += bg.getHeight()) {
			GraphicsUtil.drawImage(g, bg, 0, i, 0);
		}
	}
}

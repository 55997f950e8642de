/*
 * Paints a full-screen message box: the tiled background, a banner with paged text, then controls
 * chosen by state. show stores the state and message and lays out the content, so it must run
 * before draw shows any text. State 1 prints a red prompt, state 0 draws two button icons, and
 * other states add nothing.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Graphics;

import unnamed.Config;
import unnamed.GraphicsUtil;
import unnamed.TextPager;

public final class MessageDialog {

	private int state = 0;
	/**
	 * Starts empty so draw can trim it before show is called.
	 */
	private String message = "";
	private TextPager textPanel;

	public MessageDialog() {
		this.textPanel = new TextPager();
	}

	public final void draw(Graphics g) {
		Background.drawBackground(g);

		int y = Config.getInstance().getAltHeight() - GraphicsUtil.loadImage("/banner.png").getHeight() / 2;

		GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/banner.png"), Config.getInstance().getHeight(), y, Graphics.HCENTER | Graphics.TOP);

		this.textPanel.setColor(0);
		// An x of 20 leaves the same margin on each side as the width getWidth() - 40 passed to
		// wrapText.
		this.textPanel.setPosition(20, y + 40);
		this.textPanel.drawText(g);
		
		// Button centers sit half a /bt.png size above getAltWidth() and in from the left edge and
		// from getWidth(), so each centered backdrop touches its edges.
		y = Config.getInstance().getAltWidth() - ((GraphicsUtil.loadImage("/bt.png").getHeight()) >> 1);

		int x = (GraphicsUtil.loadImage("/bt.png").getWidth()) >> 1;
		
		switch (this.state) {
		case 1:
			g.setColor(0xFF0000);
			g.drawString("按确定键继续", Config.getInstance().getHeight(), Config.getInstance().getAltWidth() - 17, Graphics.BOTTOM | Graphics.HCENTER);
		break;
		case 0:
			if(message.trim().endsWith("liangwang")) {
				ButtonDrawer.drawStateIcon(g, (byte) 3, x, y);
				ButtonDrawer.drawStateIcon(g, (byte) 4, Config.getInstance().getWidth() - x, y);
			} else {
				ButtonDrawer.drawStateIcon(g, (byte) 0, x, y);
				ButtonDrawer.drawStateIcon(g, (byte) 1, Config.getInstance().getWidth() - x, y);
			}
			break;
		default:
			break;
		}
	}

	public final void show(byte state, String message, String content) {
		this.state = state;
		this.message = message;
		this.textPanel.wrapText(content, Config.getInstance().getFont(), 0, 0, Config.getInstance().getWidth() - 40, GraphicsUtil.loadImage("/banner.png").getHeight() - 30, 0);
		this.textPanel.setAlignment(2);
		this.textPanel.setColor(0);
	}
}

package com.valroto.fly;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GraphicsUtil;

final class Cloud {

    private int x = 0;
    private int y = 0;
    private int dx = 0;

    Cloud(int x, int y, int dx) {
        this.x = x;
        this.y = y;
        this.dx = dx;
    }

    /**
     * Draws yun.png with its top-left corner at x, y, then moves it by dx.
     */
    final void draw(Graphics g) {
        GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/map/yun.png"), x, y, 0);
        x += dx;
    }

    /**
     * True once the whole cloud has passed the left edge.
     */
    final boolean isExpired() {
        Image img = GraphicsUtil.loadImage("/map/yun.png");
        return x + img.getWidth() < 0;
    }

}

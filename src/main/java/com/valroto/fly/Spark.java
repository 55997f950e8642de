/*
 * A short animated spark that lives in map coordinates: the constructor adds the scroll offset to
 * x and drawFrame subtracts it, so the spark stays put on the map while the view scrolls.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.GraphicsUtil;
import unnamed.ScrollingMap;

final class Spark {
    
    private int posX = 0;
    private int posY = 0;
    private int velX = 0;
    private int velY = 0;
    private int frame = 0;
    
    boolean finished = false;
    
    Spark(int x, int y, int dx, int dy) {
        
        posX = x + ScrollingMap.scrollOffset;
        posY = y;
        velX = dx;
        velY = dy;
        frame = GraphicsUtil.randomInt(0, 3);
        
    }
    
    final void drawFrame(Graphics g) {
        
        // frame starts between 0 and 3 and rises by one per call, so the spark finishes once frame
        // reaches 12. The image holds three frames side by side, picked by frame % 3.
        if ((frame >> 1) > 5) {
            finished = true;
            return;
        }
        
        posX += velX;
        posY += velY;

        Image texture = GraphicsUtil.loadImage("/xing.png");
        int w = texture.getWidth() / 3;
        int h = texture.getHeight();
        GraphicsUtil.drawRegion(g, texture, w * (frame % 3), 0, w, h, Sprite.TRANS_NONE, posX - ScrollingMap.scrollOffset, posY, Graphics.VCENTER | Graphics.HCENTER);
        
        frame++;
        
    }
    
}

/*
 * Keeps a shared pool of five Drifter objects that enter at the top near the right edge and move
 * left and down. reset fills the pool, and draw, called each frame, paints, moves and replaces
 * each drifter, so the pool stays at five.
 */
package com.valroto.fly;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Config;
import unnamed.GraphicsUtil;

public final class TrailManager {
    
    private static TrailManager instance = new TrailManager();
    private Vector trails;
    private int counter = 0;
    private int count = 0;
    public static String framePrefix = "/xh/x";

    public static TrailManager getInstance() {
        return instance;
    }

    private TrailManager() {
    }
    
    public final void reset(int weight) {

        count = 5;
        
        if (trails == null) {
            trails = new Vector(count);
        } else {
            trails.removeAllElements();
        }
        
        for (int i = 0; i < count; i++) {
            trails.addElement(createTrail());
        }
        
    }
    
    private Drifter createTrail() {
        
        // The pre-increment with % 4 cycles the kinds through 1, 2, 3, 0; wrapping counter at 100
        // keeps that cycle, since 100 is a multiple of 4.
        if (counter == 100) {
            counter = 0;
        }
        
        return new Drifter(++counter % 4, GraphicsUtil.randomInt(Config.getInstance().getWidth() - 30, Config.getInstance()
                .getWidth()), GraphicsUtil.randomInt(-5, -1), GraphicsUtil.randomInt(2, 5));
           
    }
    
    public final void draw(Graphics g) {
        
        int len = trails.size();
        for (int i = 0; i < len; i++) {
            
            Drifter trail = (Drifter) trails.elementAt(i);
            // Each drifter is drawn before it moves, so a new one first appears at y 0, and its
            // image is picked by kind from framePrefix.
            GraphicsUtil.drawImage(g, GraphicsUtil.loadImage(framePrefix + trail.kind + ".png"), trail.x, trail.y, Graphics.VCENTER | Graphics.HCENTER);
            trail.x += trail.dx;
            trail.y += trail.dy;
            
            if (trail.isExpired()) {
                trails.removeElement(trail);
                i--;
                trails.addElement(createTrail());
            }
        }
        
    }
    
}

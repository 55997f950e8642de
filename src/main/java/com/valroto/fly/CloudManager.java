/*
 * Keeps one shared pool of Cloud objects: reset refills it, and draw, called once per frame,
 * paints each cloud and swaps any that report expiry for a fresh one, so the pool size stays the
 * same between resets.
 */
package com.valroto.fly;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Config;
import unnamed.GraphicsUtil;

public final class CloudManager {
    
    private static CloudManager instance = new CloudManager();
    private Vector clouds;
    private int cloudCount = 0;

    public static CloudManager getInstance() {
        return instance;
    }

    private CloudManager() {
    }
    
    /**
     * Sets the pool to 30 clouds and reuses the Vector after the first call; draw must not run
     * before the first reset, because clouds stays null until then.
     */
    public final void reset(int weight) {

        cloudCount = 30;
        
        if (clouds == null) {
            clouds = new Vector(cloudCount);
        } else {
            clouds.removeAllElements();
        }
        
        for (int i = 0; i < cloudCount; i++) {
            clouds.addElement(createCloud());
        }
        
    }
    
    private Cloud createCloud() {
        return new Cloud(GraphicsUtil.randomInt(0, Config.getInstance().getWidth()), GraphicsUtil.randomInt(0, 230), GraphicsUtil.randomInt(-20, -2));
    }
    
    public final void draw(Graphics g) {
        
        int len = clouds.size();
        for (int i = 0; i < len; i++) {
            
            Cloud c = (Cloud)clouds.elementAt(i);           
            c.draw(g);
            // The expired cloud is removed and a new one is appended, so the size stays len;
            // stepping i back makes the element that slid into slot i the next one drawn.
            if (c.isExpired()) {
                clouds.removeElement(c);
                i--;
                clouds.addElement(createCloud());
            }
        }
        
    }

}

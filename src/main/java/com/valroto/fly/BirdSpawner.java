/*
 * Keeps a pool of Spark objects that grows by one per drawBirds call up to the limit set in init.
 * Each spark that reports finished is replaced by a new one at the caller's point. Until init
 * runs, drawBirds does nothing.
 */
package com.valroto.fly;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.GraphicsUtil;

public final class BirdSpawner
{
    private int maxBirds = 0;
    private Vector birds;

    public BirdSpawner()
    {
    }

    public final void init(int number)
    {
        this.maxBirds = number;
        // Calling init again empties the existing pool and reuses its Vector.
        if (this.birds == null)
        {
            this.birds = new Vector(number);
        }
        else
        {
            this.birds.removeAllElements();
        }
    }

    private Spark createBird(int x, int y) {
    	// The offset dx is -3..0, speed is -2..2 and angle is -1..2, all inclusive.
    	int dx = GraphicsUtil.randomInt(-3, 0);
    	int speed = GraphicsUtil.randomInt(-2, 2);
    	int angle = GraphicsUtil.randomInt(-1, 2);
    	
    	return new Spark(x + dx, y, speed, angle);    	
    }
    
    public final void drawBirds(Graphics g, int x, int y)
    {
        if (this.birds == null)
        {
            return;
        }
        //添加鸟到鸟群
        if (this.birds.size() < this.maxBirds)
        {
            this.birds.addElement(this.createBird(x, y));
        }

        int size = this.birds.size();
        
        for (int i = 0; i < size; i++)
        {
            Spark spark = (Spark)this.birds.elementAt(i);
            spark.drawFrame(g);
            if (spark.finished)
            {
                this.birds.removeElement(spark);
                i--;
                this.birds.addElement(this.createBird(x, y));
            }
        }
    }
}

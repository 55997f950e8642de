/*
 * Plays a looping animation from one image. A setter picks the frame grid and speed, and each draw
 * call paints the current cell and counts a tick. It moves to the next frame every ticksPerFrame
 * calls and wraps after the last. draw paints nothing until a setter has supplied an image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteAnimation
{
    private Image image = null;

    private int frameWidth = 0;

    private int frameHeight = 0;

    private int frameIndex = 0;

    private int columns = 0;

    private int rows = 0;

    private int[] frameSequence = null;

    private int ticksPerFrame = 0;

    private int tickCount = 0;

    /**
     * Four equal frames side by side, each shown for two draws: a 64 px wide strip gives 16 px
     * frames drawn in the order 0,0,1,1,2,2,3,3,0.
     */
    public final void setStripImage(Image image)
    {
        this.image = image;
        this.rows = 1;
        this.columns = 4;
        this.frameWidth = image.getWidth() / this.columns;
        this.frameHeight = image.getHeight() / this.rows;
        this.frameIndex = 0;
        this.tickCount = 0;
        this.ticksPerFrame = 2;
        this.frameSequence = null;
    }

    /**
     * Uses the whole image as one frame, so draw shows it unchanged on each call.
     */
    public final void setSingleImage(Image image)
    {
        this.image = image;
        this.rows = 1;
        this.columns = 1;
        this.frameWidth = image.getWidth();
        this.frameHeight = image.getHeight();
        this.frameIndex = 0;
        this.tickCount = 0;
        this.ticksPerFrame = 1;
        this.frameSequence = null;
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        if (this.image != null)
            if (this.frameSequence == null)
            {
                // With one row, the source y is always 0 and the column is frameIndex.
                GraphicsUtil.drawRegion(g, this.image, this.frameWidth * (this.frameIndex % this.columns), this.frameHeight * (this.frameIndex % this.rows), this.frameWidth, this.frameHeight, Sprite.TRANS_NONE, x, y, anchor);

                this.tickCount += 1;
                if (this.tickCount >= this.ticksPerFrame)
                {
                    this.tickCount = 0;
                    if (this.frameIndex >= this.columns * this.rows - 1)
                        this.frameIndex = 0;
                    else
                        this.frameIndex += 1;  
                }
            }
            else { 
                // Here frameIndex walks frameSequence, whose entries pick the grid cell.
                GraphicsUtil.drawRegion(g, this.image, this.frameWidth * (this.frameSequence[this.frameIndex] % this.columns), this.frameHeight * (this.frameSequence[this.frameIndex] % this.rows), this.frameWidth, this.frameHeight, Sprite.TRANS_NONE, x, y, anchor);

                this.tickCount += 1;
                if (this.tickCount >= this.ticksPerFrame)
                {
                    this.tickCount = 0;

                    if (this.frameIndex >= this.frameSequence.length - 1)
                        this.frameIndex = 0;
                    else
                        this.frameIndex += 1;
                }
            }
    }
}

/*
 * Scrolls a level's scenery horizontally. A static scrollOffset, read through the static offset
 * getters, moves in updateScroll by however far the hero's screen x strays from 40. loadMap picks
 * the background pair and the cloud or trail layer by level pair, index / 2. drawScene paints the
 * far background at one fifth of the offset, then that layer, then a cloud strip at the full
 * offset, and drawForeground paints the dark strip along the bottom.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.valroto.fly.CloudManager;
import com.valroto.fly.TrailManager;

public final class ScrollingMap implements ScreenMetrics {
    /**
     * Indexed by level / 2, so levels 0 to 7 map onto these four entries, two levels each.
     */
    private static String[] mapPaths = {
        "/map/c-huab/", "/map/q-ky/", "/map/q-ky/", "/map/xh/x"
    };
    /**
     * Static, so every instance and the static getters see one value; the constructor and loadMap
     * zero it.
     */
    public static int scrollOffset = 0;
    /**
     * With both thresholds at 40, any hero x other than 40 moves the offset.
     */
    private int lowThreshold = 40;
    private int highThreshold = 40;
    private Bird hero = null;
    private int mapIndex = 0;
    private String bgImagePath = "";
    private String bgDarkPath = "";
    private Vector sprites = new Vector();
    private TrailManager trailLayer = null;

    private CloudManager cloudLayer = null;

    public ScrollingMap(Bird hero)
    {
        this.hero = hero;
        resetScroll();
    }

    /**
     * Must run before drawScene. It creates cloudLayer for levels 2-3 and trailLayer otherwise,
     * and drawScene uses whichever matches.
     */
    public final void loadMap(int index)
    {
        resetScroll();
        this.sprites.removeAllElements();
        this.mapIndex = index;
        TrailManager.framePrefix = mapPaths[index / 2];

        if (index / 2 == 1)
        {
            this.cloudLayer = CloudManager.getInstance();
            this.cloudLayer.reset(30);
        }
        else
        {
            this.trailLayer = TrailManager.getInstance();
            this.trailLayer.reset(5);
        }

        this.bgImagePath = new StringBuffer("map/bg").append(index / 2).append(".png").toString();
        this.bgDarkPath = new StringBuffer("map/bgd").append(index / 2).append(".png").toString();
    }

    public final void setMapLayers(int index)
    {
        this.mapIndex = index;
        TrailManager.framePrefix = mapPaths[index / 2];
        // Like loadMap, this names backgrounds by index / 2. It keeps the ground layer and
        // creates the cloud layer for levels 2-3, the one drawScene then draws.
        if (index / 2 == 1)
        {
            this.cloudLayer = CloudManager.getInstance();
            this.cloudLayer.reset(30);
        }
        this.bgImagePath = new StringBuffer("map/bg").append(index / 2).append(".png").toString();
        this.bgDarkPath = new StringBuffer("map/bgd").append(index / 2).append(".png").toString();
    }

    private static void resetScroll() {
        scrollOffset = 0;
    }

    public final void drawScene(Graphics g)
    {
        // The far layer moves at a fifth of the offset: for a width of 240 and an offset of 1300,
        // -260 % 240 is -20, which wraps to 220.
        int i = (-scrollOffset / 5) % SCREEN_WIDTH;
        if (i < 0) {
            i += SCREEN_WIDTH;
        }
        // Anchors TOP|LEFT and TOP|RIGHT at the same x draw two copies that meet at x, covering
        // the screen as x wraps.
        GraphicsUtil.drawImage(g, GraphicsUtil.loadImage(this.bgImagePath), i, 0, Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawImage(g, GraphicsUtil.loadImage(this.bgImagePath), i, 0, Graphics.TOP | Graphics.RIGHT);

        if (this.mapIndex / 2 == 1)
            this.cloudLayer.draw(g);
        else
        {
            this.trailLayer.draw(g);
        }
        // The cloud strip moves with the full offset, wrapped into 0..SCREEN_WIDTH-1 in the same
        // way.
        int j = -scrollOffset % SCREEN_WIDTH;
        if (j < 0) {
            j += SCREEN_WIDTH;
        }
        GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/map/bgyun.png"), j, 0, 0);
        GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/map/bgyun.png"), j, 0, Graphics.TOP | Graphics.RIGHT);
    }

    public final void drawForeground(Graphics g)
    {
        int i = -scrollOffset % SCREEN_WIDTH;
        if (i < 0) {
            i += SCREEN_WIDTH;
        }
        // Anchors BOTTOM|LEFT and BOTTOM|RIGHT join two copies at x in the same way along the
        // bottom edge.
        GraphicsUtil.drawImage(g, GraphicsUtil.loadImage(this.bgDarkPath), i, SCREEN_HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        GraphicsUtil.drawImage(g, GraphicsUtil.loadImage(this.bgDarkPath), i, SCREEN_HEIGHT, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public static int getGroundY()
    {
        return SCREEN_HEIGHT - 80;
    }

    public final void updateScroll()
    {
        // A hero at x 25 lowers the offset by 15; at x 55 the next branch raises it by 15.
        if (this.hero.getScreenX() < this.lowThreshold)
        {
            int i = this.lowThreshold - this.hero.getScreenX();
            if (i != 0) scrollOffset -= i;
        }
        else if (this.hero.getScreenX() > this.highThreshold)
        {
            int i = this.hero.getScreenX() - this.highThreshold;
            if (i != 0) scrollOffset += i;
        }
    }

    /**
     * Half-speed offset: an offset of 30 gives 15, and -31 gives -15, since integer division
     * truncates toward zero.
     */
    public static int getParallaxOffset() {
        return scrollOffset / 2;
    }

    /**
     * Tenth-speed offset, truncated the same way: 95 gives 9.
     */
    public static int getFarOffset() {
        return scrollOffset / 10;
    }
}

/*
 * A collectible food item that scrolls with the map, animates, and plays a pickup effect before it
 * is removed. The constructor uses the special flag and kind to choose the score, the image, the
 * frame width and a hit box smaller than the frame. Each tick, update moves or animates the item
 * and clears alive when the effect ends or the item leaves the screen, and draw renders it at its
 * world x minus ScrollingMap.scrollOffset. Calling setState(1) starts the pickup effect, which
 * lasts one update per entry in row 1 of frameTable. getBounds supplies the hit box until hide is
 * called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FoodSprite
        implements ScreenMetrics {
    /**
     * Together with special, selects the image, motion, hit box and score; only special kind 0
     * earns a nonzero score.
     */
    private int kind = 0;
    /**
     * Position in map coordinates; getScreenX subtracts the shared scroll offset on every draw and
     * bounds check.
     */
    private int worldX = 0;
    /**
     * Vertical centre on screen; it is used directly, with no scroll applied.
     */
    private int posY = 0;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private boolean alive = true;
    private Image image = null;

    /**
     * Index into a frameTable row for ordinary food and the pickup effect, and a free-running
     * counter for animated special kinds.
     */
    private int frame = 0;
    /**
     * Hit box as x, y, width, height; the constructor fixes the width and height, and getBounds
     * refreshes x and y.
     */
    private int[] bounds = new int[4];
    /**
     * 0 means the item is idle or moving, 1 means the pickup effect is playing and advances once
     * per update.
     */
    protected int state = 0;
    private boolean special = false;
    private int speed = 0; //	for special food
    // frame sequences, one row per state
    private static int[][] frameTable;
    private int score = 0;

    private boolean visible = true;

    static {
        // In row 0 each picture is held for two updates (0,0,1,1); the length of row 1 (four) sets
        // how many updates state 1 lasts before alive is cleared.
        FoodSprite.frameTable = new int[][]{{0, 0, 1, 1},
                {0, 1, 2, 3},
                {0, 1, 2}};
    }

    public FoodSprite(int kind,
                      boolean special) {
        this.kind = kind;
        this.special = special;

        // Special kind 0 scores 80 plus randomInt(0, 20); every other item scores 0.
        if (special) {
            switch (kind) {
                case 0:
                    addScore(80 + GraphicsUtil.randomInt(0, 20));
                    break;

                default:
                    addScore(0);
                    break;
            }
        } else {
            addScore(0);
        }

        String imagePath = null;

        // Special items use one sheet per kind, so kind 5 loads "/food/d5.png", and all ordinary
        // food shares a single sheet.
        if (this.special) {
            imagePath = new StringBuffer("/food/d").append(this.kind).append(".png").toString();
        } else {
            imagePath = "/food/p1.png";
        }

        this.image = GraphicsUtil.loadImage(imagePath);
        // Frames sit side by side in one row, so each frame is as tall as the image and the
        // divisor below is the frame count.
        this.frameHeight = this.image.getHeight();

        if (this.special) {
            switch (this.kind) {
                case 0:
                    // The hit box is trimmed from the frame so that touching only the transparent
                    // edge does not count as a hit; for example, a 60-pixel sheet gives 15-pixel
                    // frames and a 13-pixel box.
                    frameWidth = image.getWidth() / 4;

                    bounds[2] = frameWidth - 2;
                    bounds[3] = frameHeight - 2;
                    break;

                case 5:
                    // Kind 5 starts at speed 4, and update raises the speed before each move, so
                    // it accelerates.
                    speed = 4;

                    frameWidth = image.getWidth() / 4;

                    bounds[2] = frameWidth - 6;
                    bounds[3] = frameHeight - 4;
                    break;

                case 6:
                case 7:
                    speed = GraphicsUtil.randomInt(4, 8);
                    frameWidth = image.getWidth() / 2;
                    // Rising kinds start 90 pixels above the bottom of the screen and climb by a
                    // fixed random speed each update.
                    posY = Config.getInstance().getAltWidth() - 90;
                    bounds[2] = frameWidth / 2;
                    bounds[3] = frameHeight - 6;
                    break;

                default:
                    frameWidth = image.getWidth() / 3;

                    bounds[2] = frameWidth - 4;
                    bounds[3] = frameHeight - 4;
                    break;
            }
        } else {
            // Ordinary food has two frames; a 60-pixel sheet gives 30-pixel frames and a 20 by
            // (height - 10) hit box.
            frameWidth = image.getWidth() / 2;

            bounds[2] = frameWidth - 10;
            bounds[3] = frameHeight - 10;
        }

        // setState(0) also picks the random starting frame.
        setState(0);
    }

    public final void draw(Graphics g) {
        int sx = getScreenX();
        int sy = posY;

        // Animated special kinds loop frame modulo their frame count; the counter is reset above
        // 1000 to keep it bounded.
        if (special) {
            switch (kind) {
                case 5:
                    if (state == 0) {
                        GraphicsUtil.drawRegion(g, image, frame % 4 * frameWidth, 0, frameWidth, frameHeight, Sprite.TRANS_NONE, sx, sy, Graphics.HCENTER | Graphics.VCENTER);

                        ++frame;
                        if (frame > 1000) {
                            frame = 0;
                        }
                    }
                    break;

                case 6:
                case 7:
                    if (state == 0) {
                        GraphicsUtil.drawRegion(g, image, frame % 2 * frameWidth, 0, frameWidth, frameHeight, Sprite.TRANS_NONE, sx, sy, Graphics.HCENTER | Graphics.VCENTER);

                        ++frame;
                        if (frame > 1000) {
                            frame = 0;
                        }
                    }
                    break;

                case 0:
                    switch (state) {
                        case 0:
                            // Kind 0 increments before taking the modulo, unlike the other kinds,
                            // which increment after drawing.
                            GraphicsUtil.drawRegion(g, image, ++frame % 4 * frameWidth, 0, frameWidth, frameHeight, Sprite.TRANS_NONE, sx, sy, Graphics.HCENTER | Graphics.VCENTER);

                            if (frame > 1000) {
                                frame = 0;
                            }
                            break;

                        case 1:
                            drawEffect(g, sx, sy);
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    if (state == 0) {
                        GraphicsUtil.drawRegion(g, image, frame % 3 * frameWidth, 0, frameWidth, frameHeight, Sprite.TRANS_NONE, sx, sy, Graphics.HCENTER | Graphics.VCENTER);

                        ++frame;
                        if (frame > 1000) {
                            frame = 0;
                        }
                    } else {
                        drawEffect(g, sx, sy);
                    }
                    break;
            }
        } else {
            // Ordinary food maps its position in the frameTable row to an image column, so row 0
            // shows each of the two pictures for two updates.
            int fi = frameTable[state][frame];
            GraphicsUtil.drawRegion(g, image, fi * frameWidth, 0, frameWidth, frameHeight, Sprite.TRANS_NONE, sx, sy, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void drawEffect(Graphics g, int sx, int sy) {
        // In state 1 the row-1 entries 0..3 select a column of /clear.png, which is cut into five
        // equal columns.
        final int fidx = frameTable[state][frame];
        Image mImg = null;

        int w = 0, h = 0;
        mImg = GraphicsUtil.loadImage("/clear.png");
        w = mImg.getWidth() / 5;
        h = mImg.getHeight();
        GraphicsUtil.drawRegion(g, mImg, fidx * w, 0, w, h, Sprite.TRANS_NONE, sx, sy, Graphics.HCENTER | Graphics.VCENTER);

        // The score is drawn negated, and it moves down 3 pixels for each effect step (sy + fidx *
        // 3).
        if (score != 0 && kind == 0) {
            mImg = GraphicsUtil.loadImage("/add.png");
            GraphicsUtil.drawNumber(g, mImg, true, -score, sx, sy + fidx * 3, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private int getScreenX() {
        return worldX - ScrollingMap.scrollOffset;
    }

    /**
     * Returns the same array on every call, rewritten in place; bounds[0] and bounds[1] are the
     * top-left corner of a box centred on the sprite. It returns null once hide has been called,
     * so callers must check for null.
     */
    public final int[] getBounds() {
        if (visible) {
            bounds[0] = getScreenX() - bounds[2] / 2;
            bounds[1] = posY - bounds[3] / 2;

            return bounds;
        }

        return null;
    }

    public final void update() {
        if (!alive) {
            return;
        }

        // A state other than 0 or 1 neither moves nor animates the item, but the off-screen checks
        // below still run.
        switch (state) {
            case 0:
                if (special) {
                    // kind 5 drifts left while accelerating, kinds 6 and 7 rise
                    if (state == 0) {
                        switch (kind) {
                            case 5:
                                // With speed starting at 4, the moves are 5/2=2, 6/2=3, 7/2=3,
                                // 8/2=4 pixels, and so on.
                                worldX -= ++speed / 2;
                                break;

                            case 6:
                            case 7:
                                posY -= speed;
                                break;

                            default:
                                break;
                        }
                    }
                } else {
                    // Idle ordinary food cycles through row 0: with frame 2 it goes 2, 3, 0, 1,
                    // and so on.
                    frame = (frame + 1) % frameTable[state].length;
                }
                break;

            case 1:
                // The effect ends when frame reaches the row length; for state 1 that is after
                // four updates.
                frame++;

                if (frame == frameTable[state].length) {
                    alive = false;
                }
                break;
        }

        // Items more than 100 pixels past the left or top edge are marked dead, so the owner can
        // drop them.
        if (getScreenX() < -100) {
            alive = false;
        }

        if (posY < -100) {
            alive = false;
        }

    }

    public final boolean isAlive() {
        return alive;
    }

    /**
     * Adds a random jitter from randomInt(-10, 10) to the given x so that foods placed together do
     * not line up exactly.
     */
    public final void placeAt(int sx) {
        worldX = sx + GraphicsUtil.randomInt(-10, 10);
    }

    public final void setY(int ny) {
        posY = ny;
    }

    public final int getKind() {
        return kind;
    }

    /**
     * State 0 starts at a random frame from randomInt(0, 3), so foods created together start at
     * different points of the cycle; any other state restarts at frame 0.
     */
    public final void setState(int value) {
        state = value;

        if (state == 0) {
            frame = GraphicsUtil.randomInt(0, 3);
        } else {
            frame = 0;
        }
    }

    public final boolean isSpecial() {
        return special;
    }

    public final int getScore() {
        return score;
    }

    private void addScore(int s) {
        score += s;
    }

    /**
     * Only stops getBounds from reporting a hit box; drawing and updating go on.
     */
    public final void hide() {
        visible = false;
    }
}

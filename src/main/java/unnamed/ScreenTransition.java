/*
 * Animates a switch between two full-screen images, one frame per call to step, which returns
 * false once the effect is complete. The caller passes the outgoing and incoming screens on each
 * frame and stops calling step after false. effectType is static and the constructor always sets
 * it to 0, so every instance shares the slide effect that create builds. The other branches
 * implement shrink, zoom, moving-card and grid effects, using offsetX, offsetY, stage and cellSize
 * as per-instance progress counters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ScreenTransition {
    // 	some common transition
    private static byte effectType = 0;    //	what effect we want from source state to other state;
    /**
     * Distance of the incoming image from its resting position for the slide effect, and an inset
     * or size for the other effects.
     */
    private int offsetX = 0;    //	offset, start from what point
    private int offsetY = 0;
    /**
     * Pixels moved per step in the slide, card and grid effects; a divisor of the remaining
     * distance or size in the shrink and zoom effects.
     */
    private int speed = 0;
    /**
     * Fill colour for the zoom rectangle; it starts at 0.
     */
    private int color = 0;
    /**
     * Phase counter: 0 covers the outgoing image and 1 reveals the incoming one. In the card
     * effect its bits 8 and 0x20 pick the direction.
     */
    private int stage = 0;    // 	transition stage;
    /**
     * Side of each square in the grid effect; it grows by speed in stage 0 and shrinks in stage 1.
     */
    private int cellSize = 0;    //	cell size for the cells effect

    // 	direction: 4 from right, 8 from left, 16 from bottom, 32 from top
    // 	the effect is always reset to the scrolling one
    private ScreenTransition(byte effect,
                             int direction,
                             int transStep) {
        // The effect argument is ignored.
        effectType = 0;

        // The start offset is one full screen in the chosen direction, so the incoming image
        // begins just off the screen; any other direction leaves both offsets 0.
        if (direction == 4) {
            offsetX = Config.getInstance().getWidth();
        } else if (direction == 8) {
            offsetX = -Config.getInstance().getWidth();
        } else if (direction == 16) {
            offsetY = Config.getInstance().getAltWidth();
        } else if (direction == 32) {
            offsetY = -Config.getInstance().getAltWidth();
        }

        speed = transStep;
    }

    /**
     * Builds a slide that moves in from the right by 20 pixels per step; on a screen 240 pixels
     * wide it ends after 12 steps.
     */
    public static ScreenTransition create() {
        return new ScreenTransition((byte) 0, 4, 20);
    }

    //	Whether one transition step, draw from 'from' screen, to 'to' screen
    public final boolean step(Graphics g,
                              Image from,
                              Image to) {
        switch (effectType) {
            case 0: {
                int drawX = 0;
                int drawY = 0;

                // Moving in from the right: the outgoing image's right edge and the incoming
                // image's left edge share drawX, so the two images travel together to the left.
                if (offsetX > 0) {
                    drawX = offsetX;

                    offsetX -= speed;

                    if (offsetX < 0) {
                        offsetX = 0;
                    }

                    // drawX holds the offset from before the decrement, so the last drawn step
                    // shows the new screen one step short of 0, for example at 20 when speed is
                    // 20.
                    GraphicsUtil.drawImage(g, from, drawX, drawY, Graphics.TOP | Graphics.RIGHT);
                    GraphicsUtil.drawImage(g, to, drawX, drawY, 0);
                } else if (offsetX < 0) {
                    // Moving in from the left: drawX runs from 0 up to the width, pushing the old
                    // screen out to the right as the new one follows.
                    drawX = offsetX + Config.getInstance().getWidth();

                    offsetX += speed;

                    if (offsetX > 0) {
                        offsetX = 0;
                    }

                    GraphicsUtil.drawImage(g, from, drawX, drawY, 0);
                    GraphicsUtil.drawImage(g, to, drawX, drawY, Graphics.TOP | Graphics.RIGHT);
                } else if (offsetY > 0) {
                    drawY = offsetY;

                    offsetY -= speed;

                    if (offsetY < 0) {
                        offsetY = 0;
                    }

                    // The vertical cases work the same way; the old image's bottom edge meets the
                    // new image's top edge.
                    GraphicsUtil.drawImage(g, from, drawX, drawY, Graphics.BOTTOM | Graphics.LEFT);

                    GraphicsUtil.drawImage(g, to, drawX, drawY, 0);
                } else if (offsetY < 0) {
                    drawY = offsetY + Config.getInstance().getAltWidth();

                    offsetY += speed;

                    if (offsetY > 0) {
                        offsetY = 0;
                    }

                    GraphicsUtil.drawImage(g, from, drawX, drawY, 0);
                    GraphicsUtil.drawImage(g, to, drawX, drawY, Graphics.BOTTOM | Graphics.LEFT);
                }

                // Offsets are clamped to exactly 0 above, so this test reliably ends the slide.
                if (offsetX == 0 && offsetY == 0) {
                    return false;
                } else {
                    return true;
                }
            }

            case 1: {
                GraphicsUtil.fillBlack(g);

                // The shrink effect draws a window inset by offsetX and offsetY on each side, so
                // the window spans width - 2*offsetX by height - 2*offsetY.
                final int cx = 2 * offsetX;
                final int cy = 2 * offsetY;

                final int cw = Config.getInstance().getWidth() - cx;    //	reserver offset gap
                final int ch = Config.getInstance().getAltWidth() - cy;

                // Stage 0 closes the window over the old screen, moving the insets toward the
                // centre by the remaining distance divided by speed; at width 240 and speed 20 the
                // first step adds 120/20=6.
                if (stage == 0) {
                    GraphicsUtil.drawRegion(g, from, offsetX, offsetY, cw, ch, Sprite.TRANS_NONE, offsetX, offsetY, 0);

                    // 	for  w
                    int temp = 0;
                    temp = (Config.getInstance().getWidth() >> 1) - offsetX;
                    offsetX += temp / speed;

                    // Once 10 pixels or fewer remain, the inset snaps to one pixel short of the
                    // centre and the effect switches to opening.
                    if (temp <= 10) {
                        offsetX = (Config.getInstance().getWidth() >> 1) - 1;
                        stage = 1;
                    }

                    // 	for h
                    temp = (Config.getInstance().getAltWidth() >> 1) - offsetY;
                    offsetY += temp / speed;

                    if (temp <= 10) {
                        offsetY = (Config.getInstance().getAltWidth() >> 1) - 1;
                        stage = 1;
                    }
                } else {
                    // Stage 1 opens a window of the new screen by shrinking each inset by
                    // inset/speed until it is 10 or less.
                    GraphicsUtil.drawRegion(g, to, offsetX, offsetY, cw, ch, Sprite.TRANS_NONE, offsetX, offsetY, 0);

                    int temp = offsetX;
                    offsetX -= temp / speed;

                    if (offsetX <= 10) {
                        offsetX = 0;
                        return false;
                    }

                    temp = offsetY;
                    offsetY -= temp / speed;

                    if (temp <= 10) {
                        offsetY = 0;
                        return false;
                    }
                }

                return true;


            }
            case 2 : {
                if (stage == 0) {
                    // 	zoom in state
                    GraphicsUtil.drawImage(g, from, 0, 0, 0);
                    g.setColor(color);
                    // The zoom rectangle is 2*(offset+1) pixels on each axis and centred; offsets
                    // 0 give a 2x2 box.
                    int tmpw = offsetX + 1;
                    int tmph = offsetY + 1;
                    tmpw <<= 1;
                    tmph <<= 1;
                    g.fillRoundRect((Config.getInstance().getWidth() - tmpw) >> 1, (Config.getInstance().getAltWidth() - tmph) >> 1, tmpw, tmph, 10, 10);

                    int temp = 0;
                    // Growth per step is size/speed clamped to the range 5..30: at speed 20, a
                    // 2-pixel box grows by 5 and a 202-pixel box grows by 10.
                    if ((temp = tmpw / speed) < 5) {
                        offsetX += 5;
                    } else if (temp > 30) {
                        offsetX += 30;
                    } else {
                        offsetX += temp;
                    }

                    if ((temp = tmph / speed) < 5) {
                        offsetY += 5;
                    } else if (temp > 30) {
                        offsetY += 30;
                    } else {
                        offsetY += temp;
                    }

                    // Once the box covers half of either dimension, the same rectangle is drawn
                    // over the new screen and shrinks.
                    if (offsetX > (Config.getInstance().getWidth() >> 1) || offsetY > (Config.getInstance().getAltWidth() >> 1)) {
                        stage = 1;
                    }
                } else {
                    // 	zoom out state
                    GraphicsUtil.drawImage(g, to, 0, 0, 0);
                    g.setColor(color);
                    int tmpw = offsetX + 1;
                    int tmph = offsetY + 1;
                    tmpw <<= 1;
                    tmph <<= 1;
                    g.fillRoundRect((Config.getInstance().getWidth() - tmpw) >> 1, (Config.getInstance().getAltWidth() - tmph) >> 1, tmpw, tmph, 10, 10);

                    int temp = 0;
                    if ((temp = tmpw / speed) < 5) {
                        offsetX -= 5;
                    } else if (temp > 30) {
                        offsetX -= 30;
                    } else {
                        offsetX -= temp;
                    }

                    if ((temp = tmph / speed) < 5) {
                        offsetY -= 5;
                    } else if (temp > 30) {
                        offsetY -= 30;
                    } else {
                        offsetY -= temp;
                    }

                    // The zoom ends when either inset reaches 0.
                    if (offsetX <= 0 || offsetY <= 0) {
                        return false;
                    }
                }

                return true;


            }
            // The card effect draws the old screen with a white border at the offset, on top of
            // the new screen, and moves it by speed each step.
            case 3 : {
                // 	background screen
                GraphicsUtil.drawImage(g, to, 0, 0, 0);

                GraphicsUtil.drawImage(g, from, offsetX, offsetY, 0);

                // 	draw border
                g.setColor(0xFFFFFF);
                g.drawRect(offsetX, offsetY, from.getWidth() - 1, from.getHeight() - 1);

                // Bit 8 of stage moves the card right and otherwise left; the effect ends once it
                // is more than a screen width off to either side.
                if ((stage & 8) != 0) {
                    offsetX += speed;

                    if (offsetX > Config.getInstance().getWidth()) {
                        return false;
                    }
                } else {
                    offsetX -= speed;

                    if (offsetX < -Config.getInstance().getWidth()) {
                        return false;
                    }
                }

                if ((stage & 0x20) != 0) {
                    offsetY += speed;

                    if (offsetX > Config.getInstance().getAltWidth()) {
                        return false;
                    }
                } else {
                    offsetY -= speed;

                    if (offsetX < -Config.getInstance().getAltWidth()) {
                        return false;
                    }
                }

                return true;
            }

            case 4 : {
                final int cols = 6;
                final int cw = Config.getInstance().getWidth() / cols;
                // The grid uses square cells whose side is one sixth of the width, with as many
                // whole rows as fit; 240x320 gives 40-pixel cells in 8 rows.
                final int ch = Config.getInstance().getAltWidth() / cw;

                g.setColor(0);

                if (stage == 0) {

                    GraphicsUtil.drawImage(g, from, 0, 0, 0);

                    // Each black rounded square is centred in its cell by an inset of half the
                    // unused side.
                    int tx = (cw - cellSize) / 2;
                    int ty = (cw - cellSize) / 2;

                    for (int i = 0; i < ch; ++i) {
                        for (int j = 0; j < cols; ++j) {
                            g.fillRoundRect(tx, ty, cellSize, cellSize, 5, 5);
                            tx += cw;
                        }

                        ty += cw;
                        tx = (cw - cellSize) / 2;
                    }

                    // Squares grow until they fill the cells, then stage 1 shrinks them over the
                    // new screen.
                    cellSize += speed;

                    if (cellSize >= cw) {
                        cellSize = cw;
                        stage = 1;
                    }
                } else {
                    GraphicsUtil.drawImage(g, to, 0, 0, 0);

                    int tx = (cw - cellSize) / 2;
                    int ty = (cw - cellSize) / 2;

                    for (int i = 0; i < ch; ++i) {
                        for (int j = 0; j < cols; ++j) {
                            g.fillRoundRect(tx, ty, cellSize, cellSize, 5, 5);
                            tx += cw;
                        }

                        ty += cw;
                        tx = (cw - cellSize) / 2;
                    }

                    cellSize -= speed;

                    // Ending resets stage to 0 as well as cellSize.
                    if (cellSize <= 0) {
                        cellSize = 0;
                        stage = 0;
                        return false;
                    }
                }

                return true;
            }

        }

        // An effect value that matches no case reports the transition as still running.
        return true;
    }
}

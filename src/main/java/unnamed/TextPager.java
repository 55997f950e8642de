/*
 * Wraps a string into lines that fit a pixel width and draws them in a clipped box, with line
 * scrolling and an optional reveal animation. wrapText must come first: it sets the geometry,
 * splits the text, computes the scroll limit and turns the reveal off, so startReveal has to be
 * called after it. drawText either draws every visible line or, in reveal modes, adds one slice of
 * the current line per call and moves to the next row when the slice is complete. scrollUp and
 * scrollDown move scrollLine within 0..maxScroll, and drawText always puts back the caller's clip.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text box state kept between calls: geometry, wrapped lines, scroll position and reveal progress.
 */
public final class TextPager {
    private int left, top, width, height;
    private String text;
    /**
     * Index of the first line drawn at the top of the box.
     */
    private int scrollLine = 0;
    /**
     * lineCount ends as the index of the last line, not the count; lineGap is extra pixels between
     * rows.
     */
    private int lineCount, lineGap;
    private Vector lines;

    private int lineHeight;
    /**
     * Largest scrollLine that still leaves the box full.
     */
    private int maxScroll = 0;
    private boolean dirty = false;

    private Font font;
    /**
     * 1 aligns right, 2 centres, and any other value aligns left.
     */
    private int alignment;

    private int color = 0;

    public TextPager() {
    }

    public final void scrollDown() {
        switch (mode) {
            case 1:
            case 2:
                // In reveal modes, scrolling also restarts the reveal of the current row, which
                // now holds the next line; a negative revealY is lifted to 0.
                if (!isAtBottom()) {
                    ++scrollLine;

                    dirty = true;
                }

                // A finished reveal stays finished.
                if (dirty && revealY != height) {
                    if (revealY < 0) {
                        revealY = 0;
                    }

                    // 	refresh
                    revealX = 0;
                }
                break;

            default:
                if (!isAtBottom()) {
                    ++scrollLine;

                    dirty = true;
                }
                break;
        }
    }

    public final void scrollUp() {
        if (canScrollUp()) {
            --scrollLine;

            dirty = true;
        }
    }

    public final boolean canScrollUp() {
        if (scrollLine > 0) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean canScrollDown() {
        if (isAtBottom()) {
            return false;
        } else {
            return true;
        }
    }

    public final void setColor(int c) {
        color = c;
    }

    // 	splits the text into lines that fit the width
    public final Vector wrapText(String text, Font font, int left, int top, int width, int height, int lineGap) {
        // Clears the previous text and any reveal, so a box reused for new text starts at the top
        // in draw-all mode.
        this.text = null;
        this.lines = null;

        this.mode = 0;

        this.revealY = 0;
        this.revealX = 0;

        this.text = text;
        scrollLine = 0;
        this.left = left;
        this.top = top;

        this.width = width;
        this.height = height;
        this.lineGap = lineGap;

        this.font = font;
        this.lineHeight = font.getHeight();

        lineCount = 0;
        this.lines = new Vector(5, 2);

        int start = 0;
        // A line is cut when the next character is a newline or would make the piece reach the box
        // width. After a newline, the next line starts past it; otherwise the character that did
        // not fit starts the next line.
        for (int i = 0; i < this.text.length(); ++i) {
            final char c = this.text.charAt(i);
            // 	auto wrap the text
            if (c == '\n' || font.stringWidth(this.text.substring(start, i + 1)) >= this.width) {
                // The cut excludes character i, so every wrapped line is narrower than the width.
                this.lines.addElement(this.text.substring(start, i));

                if (c == '\n') {
                    start = i + 1;
                } else {
                    start = i;
                }

                ++lineCount;
            }

            // The remainder is flushed at the last character; text ending in a newline therefore
            // gets a final empty line, and empty text yields no lines.
            if (i == this.text.length() - 1) {
                this.lines.addElement(this.text.substring(start, i + 1));
                ++lineCount;
            }
        }

        // Turns the count into the index of the last line; empty text gives -1.
        --lineCount;

        // Limit = last index - rows that fit + 1: for 10 lines, 14-pixel font, gap 2 and height
        // 64, 4 rows fit and the limit is 9-4+1=6.
        maxScroll = lineCount - height / (lineHeight + this.lineGap) + 1;

        if (maxScroll < 0) {
            maxScroll = 0;
        }

        return this.lines;
    }

    public final void drawText(Graphics g) {
        if (text == null) {
            return;
        }

        int oldX = 0;
        int oldY = 0;
        int oldW = 0;
        int oldH = 0;

        // The clip is saved here and put back at the end, because each branch below replaces it.
        oldX = g.getClipX();
        oldY = g.getClipY();

        oldW = g.getClipWidth();
        oldH = g.getClipHeight();

        switch (mode) {
            case 1:
            case 2:
                // If no earlier rows are revealed, the loop below is skipped and j stays at
                // scrollLine, the line being revealed.
                int j = scrollLine;

                // A finished reveal is drawn like plain text from then on.
                if (this.revealX == this.width && this.revealY == this.height) {
                    this.drawAllLines(g);
                    break;
                }

                int strWidth = 0;

                // 	lines already revealed
                if (this.revealY != this.height && this.revealY != 0) {
                    // Rows above revealY are drawn in full, clipped to the revealed height;
                    // afterwards j points at the first row not yet shown.
                    g.setClip(this.left, this.top, this.width, this.revealY);
                    g.setColor(this.color);
                    g.setFont(this.font);

                    for (j = scrollLine; j < lines.size(); ++j) {
                        // 	not exceed the revealing lines
                        if ((j - scrollLine) * (this.lineHeight + this.lineGap) < this.revealY) {
                            this.drawLine(g, (String) this.lines.elementAt(j), j);
                        } else {
                            break;
                        }
                    }
                }

                // 	reveal step: one character width, or a whole line
                if (this.mode == 1) {
                    // Mode 1 uncovers one wide character per call; mode 2 uncovers the whole line
                    // at once.
                    strWidth = this.font.stringWidth("九");
                } else {
                    strWidth = this.width;
                }

                // 	line currently being revealed
                if (this.revealX != this.width && j < lines.size()) {
                    // The current row is clipped to revealX pixels from the left of the box, so
                    // the first call in a row shows nothing, and the row gets at least one line of
                    // height.
                    int tmpHeight = this.height - this.revealY;
                    g.setClip(this.left, this.top + this.revealY, this.revealX, tmpHeight < this.lineHeight ? this.lineHeight : tmpHeight);
                    g.setColor(this.color);
                    g.setFont(this.font);

                    String line = (String) this.lines.elementAt(j);

                    switch (this.alignment) {
                        case 1:
                            g.drawString(line, this.left + this.width, this.top + this.revealY, Graphics.TOP | Graphics.RIGHT);
                            break;

                        case 2:
                            // half position
                            g.drawString(line, this.left + (this.width >> 1), this.top + this.revealY, Graphics.TOP | Graphics.HCENTER);
                            break;

                        default:
                            g.drawString(line, this.left, this.top + this.revealY, 0);
                            break;
                    }

                    // The reveal advances once per drawText call, so its speed follows the frame
                    // rate.
                    this.revealX += strWidth;

                    if (this.revealX >= this.width) {
                        // After the last line, the reveal is marked finished by setting both
                        // extents to the box size.
                        if (j + 1 == lines.size()) {
                            // 	all line drawed
                            this.revealX = this.width;
                            this.revealY = this.height;
                        } else {
                            // The reveal moves down only if another row fits; with 16-pixel rows
                            // and height 64 it uses rows 0, 16, 32 and 48, then waits for a
                            // scroll.
                            if (this.revealY + 2 * (this.lineHeight + this.lineGap) <= this.height) {
                                // 	prepaired next line
                                this.revealY += this.lineHeight + this.lineGap;

                                // 	from beginning again
                                this.revealX = 0;
                            }
                        }
                    }
                }
                break;
            default:
                drawAllLines(g);
                break;

        }

        // Restores the caller's clip so that later drawing is not confined to the text box.
        g.setClip(oldX, oldY, oldW, oldH);
        // 	not dirty any more
        dirty = false;
    }

    private void drawAllLines(Graphics g) {
        // Lines below the box are still drawn, but the clip hides them.
        g.setClip(left, top, width, height);
        g.setColor(color);
        g.setFont(font);

        // 	not revealing, draw all lines
        for (int j = scrollLine; j < lines.size(); ++j) {
            drawLine(g, (String) lines.elementAt(j), j);
        }
    }

    public final void setPosition(int x, int y) {
        left = x;
        top = y;
    }


    /**
     * The row's y is top + (j - scrollLine) * (lineHeight + lineGap), so the line at scrollLine
     * sits at top.
     */
    private void drawLine(Graphics g, String line, int j) {
        switch (alignment) {
            case 1:
                g.drawString(line, left + width, top + (j - scrollLine) * (lineHeight + lineGap), Graphics.TOP | Graphics.RIGHT);
                break;
            case 2:
                g.drawString(line, left + (width >> 1), top + (j - scrollLine) * (lineHeight + lineGap), Graphics.TOP | Graphics.HCENTER);
                break;
            default:
                g.drawString(line, left, top + (j - scrollLine) * (lineHeight + lineGap), 0);
                break;
        }
    }

///////////////////////////////////////////////////////////
//	REVEAL support
//

    private int revealX = 0, revealY = 0;    //	animition offset
    /**
     * 0 draws every line, 1 reveals per character, 2 reveals per line.
     */
    private byte mode = 0;

    /**
     * Starts the per-character reveal from the first row; wrapText resets mode to 0, so this must
     * follow it.
     */
    public final void startReveal() {
        mode = 1;

        revealX = 0;
        revealY = 0;
    }

    // 	is it scroll at the bottom position?
    private boolean isAtBottom() {
        // Both limits are checked; with a single line, lineCount 0 also holds the scroll at 0.
        if (scrollLine >= lineCount || scrollLine >= maxScroll) {
            return true;
        }

        return false;
    }


    /**
     * Applies to lines drawn afterwards, including the row being revealed.
     */
    public final void setAlignment(int flag) {
        alignment = flag;
    }
}

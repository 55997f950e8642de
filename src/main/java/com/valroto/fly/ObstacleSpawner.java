/*
 * Builds and runs a level's food and obstacle sprites. The constructor loads column patterns from
 * a resource, and setDifficulty clears state for a level. update, called each frame, appends
 * pattern columns ahead of the bird's map position and advances every sprite, removing dead ones.
 * paint draws them and also removes dead ones.
 */
package com.valroto.fly;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Bird;
import unnamed.Config;
import unnamed.FoodSprite;
import unnamed.GraphicsUtil;
import unnamed.ScreenMetrics;
import unnamed.ScrollingMap;

public final class ObstacleSpawner implements ScreenMetrics {
    
    /**
     * PlayScene passes this Vector to Bird.checkCollisions each frame.
     */
    public Vector obstacles = new Vector();
    /**
     * Holds one row per pattern line, without its leading type field; a cell of 1 places a sprite.
     */
    private int[][] patterns = null;
    private int difficulty = 0;
    private int nextColumnX = 0;
    private Vector items = new Vector();
    private int spacing = 0;
    private Bird bird = null;
    private int defaultType = 0;
    /**
     * Counts the filled cells seen since the last special pickup; a new pickup is made when it
     * reaches interval - 1.
     */
    private int counter = 0;
    private int interval = 3;
    
    /**
     * After the constructor, entry t is the count of patterns with type t or lower, so type t owns
     * indices typeCounts[t-1] to typeCounts[t]-1.
     */
    private int[] typeCounts = new int[4];

    public ObstacleSpawner(ScrollingMap scene, Bird player) {
        
        this.bird = player;
        
        // 读取队形库
        Vector buf = readLines("/duixing.bin");
        
        int len = buf.size();
        for (int i = 0; i < len; i++) {
            Object obj = buf.elementAt(i);
            // Stepping i and len back after an in-place removal keeps the line that slides into
            // slot i from being skipped.
            if (obj.toString().startsWith("#")) {
                buf.removeElementAt(i);
                i--;
                len--;
            }
        }

        patterns = new int[buf.size()][];
        final String SEP = ",";
        

        // for all patterns
        len = buf.size();
        for (int x = 0; x < len; x++) {

            // 分割
            Object obj = buf.elementAt(x); // row
            
            String line = obj.toString();
            String[] items = GraphicsUtil.split(line, SEP);
        
            patterns[x] = new int[items.length - 1];
          

            int type = Integer.parseInt(items[0].trim());
            if (type < typeCounts.length) {
                typeCounts[type]++;
            }
        
            for (int y = 1; y < items.length; y++) {
         
                patterns[x][y-1] = Integer.parseInt(items[y].trim());
            
            }
            
        }
        
        // With the ground at y 240 this gives (240 - 40) / 5 = 40 pixels between cells.
        spacing = (ScrollingMap.getGroundY() - 40) / 5;
        
        int count = 0;
        // The running totals only index correctly if the file groups patterns by ascending type;
        // counts 3, 2, 4, 0 become 3, 5, 9, 9, so type 1 draws from indices 3 to 4.
        for (int i = 0; i < typeCounts.length; i++) {
            count += typeCounts[i];
            typeCounts[i] = count;
            System.out.println("typecount" + i + "=" + typeCounts[i]);
        }

    }
        
    /**
     * level must be a valid index into defaultTypes. The first column goes at getAltHeight on the
     * map, and an interval of 3 makes the second filled cell after a reset a special pickup.
     */
    public final void setDifficulty(int level) {
        
        difficulty = level;
        defaultType = defaultTypes[level];
        
        obstacles.removeAllElements();
        items.removeAllElements();

        counter = 0;
        interval = 3;
        nextColumnX = Config.getInstance().getAltHeight();
        
    }
        
    public final void update() {
        
        FoodSprite bit = null;
        
        // Adds columns until nextColumnX is margin ahead of the bird's map position. Each column
        // advances 50–60.
        while (bird.getScreenX() + ScrollingMap.scrollOffset + margin > nextColumnX) {
            
            // Columns at or before margin place nothing but still advance nextColumnX, which
            // leaves the start of the map empty.
            if (nextColumnX > margin) {
                            
                int type = 0;
                // The roll is compared with running sums of this difficulty's three typeWeights; a
                // roll past all three sums falls back to type 0.
                int roll = GraphicsUtil.randomInt(0, 100 - (difficulty * 5));
                int base = 0;
                for (int i = 0; i < 3; i++) {
                    int weight = typeWeights[difficulty][i];
                    base += weight;
                    if (roll <= base) {
                        type = i;
                        break;
                    }
                }
                
                int index = 0;
                if (type == 0) {
                    index = GraphicsUtil.randomInt(0, typeCounts[0] - 1);
                } else {
                    index = GraphicsUtil.randomInt(typeCounts[type - 1], typeCounts[type] - 1);
                }
                
                // Cell 0 is never placed. Cell i sits at y = 40 + i * spacing, so with spacing 40,
                // cells 1 and 2 land at 80 and 120.
                int len = patterns[index].length; 
                int y = spacing + 40;
                for (int i = 1; i < len; i++) {
        
                    if (patterns[index][i] == 1) {
                        counter++;
                        // With interval 25 this fires when counter reaches 24, and the next
                        // interval shrinks as difficulty rises; kinds 6 and 7 go on the ground
                        // line instead of the cell's row.
                        if (counter % interval == interval - 1) {
                            counter = 0;
                            interval = GraphicsUtil.randomInt(20 - difficulty, 30 - difficulty);
                            bit = new FoodSprite(GraphicsUtil.randomInt(5, 7), true);
                            bit.placeAt(nextColumnX);
                            int kind = bit.getKind();
                            if (kind == 6 || kind == 7) {
                                bit.setY(ScrollingMap.getGroundY());
                            } else {
                                bit.setY(y);
                            }
                        } else {
                            
                            int itemRoll = GraphicsUtil.randomInt(0, 100);
                            // At difficulty 3 a roll under 44 makes a pickup: kind 0 when a second
                            // roll is under 70, otherwise a kind from this difficulty's
                            // specialKinds. All other cells get defaultType with the false flag.
                            if (itemRoll < 50 - (difficulty << 1)) {
                                int coinRoll = GraphicsUtil.randomInt(0, 100);
                                if (coinRoll < 70) {
                                    bit = new FoodSprite(0, true);
                                } else {
                                    
                                    bit = new FoodSprite(specialKinds[difficulty][GraphicsUtil.randomInt(0, specialKinds[difficulty].length - 1)], true);
                                }
                               
                                bit.placeAt(nextColumnX);
                                bit.setY(y);
                            } else {
                                
                                bit = new FoodSprite(defaultType, false);
                                bit.placeAt(nextColumnX);
                                bit.setY(y);
                            }
                        }
                        
                        obstacles.addElement(bit);
                    }
                    
                    y += spacing;
                    
                }
                
            }
            
            nextColumnX += 50 + GraphicsUtil.randomInt(0, 10);
            
        }
        
        
        // Updating before the liveness test lets a sprite die in the same frame; stepping i and
        // len back after a removal keeps the next sprite from being skipped.
        int len = obstacles.size();
        for (int i = 0; i < len; i++) {
            FoodSprite temp = (FoodSprite)obstacles.elementAt(i);
            temp.update();
            if (!temp.isAlive()) {
                
                obstacles.removeElement(temp);
                                
                i--;
                len--;
            }
        }
        
    }
    
    public final void paint(Graphics g) {
        
        int len = obstacles.size();
        for (int i = 0; i < len; i++) {
            FoodSprite temp = (FoodSprite)obstacles.elementAt(i);
            temp.draw(g);
            if (!temp.isAlive()) {
                
                obstacles.removeElement(temp);
                                
                i--;
                len--;
            }
        }
        
    }
    
    /**
     * Splits only on CR LF, so a file with bare LF endings stays as one line. The first line is
     * always dropped, and a file of one or two lines gives an empty Vector.
     */
    private static Vector readLines(String file) {
        
        String buf = null;
        
        try {
            System.out.println(file);
            
            buf = new String(GraphicsUtil.readResource(file), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        // 分割
        final String LINE_SEP = "\r\n";
        String[] lines = GraphicsUtil.split(buf, LINE_SEP);
        
        // 跳过第一行
        int st = 1;
        Vector v = new Vector();
        
        for (int y = st; y < lines.length; y++) {
            
            if (lines.length > 2) {
                v.addElement(lines[y].trim());
            }
            
        }
        
        return v;
        
    }

}

/*
 * Runs one play session. update advances the bird, the scroll and the spawner, and ends the run
 * through ScoreStore and the GameScreen controller. paint layers the map, the sprites, the bird
 * and the foreground, then the HUD. State 0 plays a single level and stores a best score per
 * level. Any other state climbs two levels each time a level's length is covered and records a
 * time instead.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Bird;
import unnamed.Config;
import unnamed.GraphicsUtil;
import unnamed.ScreenMetrics;
import unnamed.ScrollingMap;
import unnamed.SpriteAnimation;

/**
 * One run of the flying game. handleCommand(20) and then handleCommand(30) must run before paint()
 * or update(), which use bird, map and obstacles without null checks.
 */
public final class PlayScene implements ScreenMetrics {
    
    /**
     * The screen size is read once when the scene is built, so later Config size changes do not
     * reach the HUD.
     */
    private int screenWidth = Config.getInstance().getWidth();
    private int screenHeight = Config.getInstance().getAltWidth();
    private int level = 0;
    private SpriteAnimation coinImage = null;
    
    public Bird bird = null;
    public ScrollingMap map = null;
    private ObstacleSpawner obstacles = null;
    private int keyHeld = 0;
    private GameScreen controller = null;   
    private int state = 0;
    
    public PlayScene(GameScreen game) {

        controller = game;

        if (coinImage == null) { 
            coinImage = new SpriteAnimation();
            coinImage.setStripImage(GraphicsUtil.loadImage("/jinbi.png"));  
        }
        
    }

    /**
     * Command 30 builds the spawner from map and bird, so command 20 must come first. Command 40
     * only loads images into the cache ahead of use.
     */
    public final void handleCommand(int command) {
        
        switch (command) {
            
            case 20:
                // State 1 always restarts from level 1; other states keep whatever level setLevel
                // left.
                if (state == 1) {
                    this.level = 1;
                }
                if (bird == null) {
                    bird = new Bird();
                }
                // The bird and map are created once and reused, so later runs only reset them for
                // the current level.
                bird.setSpeedLimit(speedLimits[level]);
                bird.init(Config.getInstance().getHeight(), Config.getInstance().getAltHeight());
                if (map == null) {
                    map = new ScrollingMap(bird);
                }
                map.loadMap(level);
                map.updateScroll();
            break;
            
            case 30:
                if (obstacles == null) {
                    obstacles = new ObstacleSpawner(map, bird);
                }
                obstacles.setDifficulty(level);
            break;
            
            case 40: 
                GraphicsUtil.loadImage("role/laoguang1.png");
                GraphicsUtil.loadImage("role/laoguang.png");
                GraphicsUtil.loadImage("role/chongzi.png");
                GraphicsUtil.loadImage("role/laoying.png");
            break;
            
        }
        
    }
    
    public final void onKey(int keycode, boolean on) {
        
        // Only reacts while the bird is alive and the key code carries the bits tested through
        // hasFlag.
        if (GraphicsUtil.hasFlag(keycode, 16416) && bird.isAlive()) {
            
            if (on) { // pressed
                
                if (keyHeld < 15) {
                    keyHeld++;
                }

            } else {
                
                keyHeld = 1;
                
            }
            
            bird.setFloating(true);
            
        }
        
    }
    
    public final void paint(Graphics g) {
        
        // The foreground is drawn after the bird so it can cover it, and the HUD goes last, over
        // everything.
        map.drawScene(g);
        obstacles.paint(g); // 各种食物
        bird.render(g); // 小鸟
        map.drawForeground(g);
        
        if (state == 0) {
            
            // Odd levels in single-level mode get the extra Background layer on top of the play
            // area.
            if (level % 2 == 1) {
                Background.drawBackground(g);
            }
                     
        } 
        
        // The score panel is anchored at the bottom-right corner, with the score centred 45 pixels
        // from the right edge and 14 from the bottom.
        GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/fst.png"), screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        GraphicsUtil.drawNumber(g, GraphicsUtil.loadImage("/fennum.png"), false, bird.takeScore(), screenWidth - 45, screenHeight - 14, Graphics.VCENTER | Graphics.HCENTER);
        
        Image levelBox = GraphicsUtil.loadImage("/gkt.png");
        // Centring at half the image size puts the level box flush against the top-left corner.
        int boxX = 0 + levelBox.getWidth() / 2;
        int boxY = 0 + levelBox.getHeight() / 2;
        GraphicsUtil.drawImage(g, levelBox, boxX, boxY, Graphics.VCENTER | Graphics.HCENTER);
        
        if (state == 0) {
            // The label ends at the box centre, and the level number, counted from 1, starts 5
            // pixels to its right.
            GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/gkz.png"), boxX, boxY, Graphics.VCENTER | Graphics.RIGHT);
            GraphicsUtil.drawNumber(g, GraphicsUtil.loadImage("/gknum.png"), false, level + 1, boxX + 5, boxY, Graphics.VCENTER | Graphics.LEFT);
        } else {
            GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/tzz.png"), boxX, boxY, Graphics.VCENTER | Graphics.HCENTER);
        }
        
        if (state == 0) {
            
            // The bar image holds two equal strips stacked vertically: the top strip is drawn
            // whole as the track, and the bottom strip is cropped to show progress.
            Image bar = GraphicsUtil.loadImage("/jdt.png");
            
            int width = bar.getWidth();
            int height = bar.getHeight() / 2;
            
            int barX = screenWidth - 0 - width;
            int barY = 3 + height / 2 + 3;
            
            GraphicsUtil.drawRegion(g, bar, 0, 0, width, height, Sprite.TRANS_NONE, barX, barY, Graphics.VCENTER | Graphics.LEFT);
            
            // progress of the level so far
            int meterWidth = ScrollingMap.getParallaxOffset() * (width - 5 - 5) / Background.scoreLevels[level];
            // The fill scales the parallax offset to the track width less 5 pixels per side: a
            // 110-pixel bar at 1000 of 2000 gives 1000 * 100 / 2000 = 50 pixels, and the marker is
            // centred 5 pixels past the fill.
            GraphicsUtil.drawRegion(g, bar, 0, height, meterWidth, height, Sprite.TRANS_NONE, barX, barY, Graphics.VCENTER | Graphics.LEFT);
            GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/jdt0.png"), barX + meterWidth + 5, barY - 3, Graphics.VCENTER | Graphics.HCENTER);
                       
        }

    }
    
    public final void update() {

        // Order matters: the spawner uses the bird's updated position and scroll, and a true
        // ground check ends the frame before the collision and end-of-run checks.
        bird.update();
        map.updateScroll();
        obstacles.update();
        
        if (bird.checkGround(map)) {
            return;
        }

        bird.checkCollisions(obstacles.obstacles);
        
        // Bird state 5 ends the run. The stored figure is the score plus the far scroll offset,
        // and controller state 21 with text state 1 or 3 shows the result.
        if (bird.getState() == 5) {
            if (state == 0) {
                ScoreStore.getInstance().updateScore(false, level, bird.takeScore() + ScrollingMap.getFarOffset());
                controller.setTextState(1);
                controller.setState((byte) 21);
            } else {
                ScoreStore.getInstance().recordTime(bird.takeScore() + ScrollingMap.getFarOffset());
                controller.setTextState(3);
                controller.setState((byte) 21);
            }
        }

        // Covering scoreLevels[level] finishes a single level with text state 0. In the other mode
        // the level rises by two while it is below 7, which changes the speed and map layers
        // mid-run without resetting the bird.
        if (ScrollingMap.getParallaxOffset() >= Background.scoreLevels[this.level]) {
            
            if (state == 0) {
                ScoreStore.getInstance().updateScore(true, level, bird.takeScore() + ScrollingMap.getFarOffset());
                controller.setTextState(0);
                controller.setState((byte) 21);
                return;
            }
            if (this.level < 7) {
                level += 2;
                bird.setSpeedLimit(speedLimits[level]);
                map.setMapLayers(level);
            }
            
        }
        
    }
    
    public final int getLevel() {
        return level;
    }
    
    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getState() {
        return state;
    }
    
    public final void setState(int state) {
        this.state = state;
    }
    
    /**
     * Draws four numbers down column x at fixed rows 160 to 217: the score, the far offset, their
     * sum, and then the stored best for this level or the top recorded time.
     */
    public final void drawHud(Graphics g, int x, int y) {
        
        Image fontImg = GraphicsUtil.loadImage("/fennum.png");
        
        GraphicsUtil.drawNumber(g, fontImg, false, bird.takeScore(), x, 160, Graphics.TOP | Graphics.HCENTER);
        GraphicsUtil.drawNumber(g, fontImg, false, ScrollingMap.getFarOffset(), x, 179, Graphics.TOP | Graphics.HCENTER);
        GraphicsUtil.drawNumber(g, fontImg, false, bird.takeScore() + ScrollingMap.getFarOffset(), x, 198, Graphics.TOP | Graphics.HCENTER);
        
        if (state == 0) {
            GraphicsUtil.drawNumber(g, fontImg, false, controller.scoreStore.getScores()[level], x, 217, Graphics.TOP | Graphics.HCENTER);
        } else {
            GraphicsUtil.drawNumber(g, fontImg, false, controller.scoreStore.getTimes()[0], x, 217, Graphics.TOP | Graphics.HCENTER);
        }
        
    }
    
}

/*
 * Runs a game's screens as phases: the inherited phase field picks what onKeyPressed does with a
 * key, what paintScene draws and what update advances, and setState is the route for changing
 * phase because it runs each phase's setup first. On the shown paths the sound prompt (7) leads to
 * the splash (2) on first run, then the main menu (3), then either the stage grid (16) or loading
 * directly (13), and loading hands over to play (14). During play a hint overlay, a 3-2-1
 * countdown and a pause menu sit above PlayScene and decide which keys reach it. ScoreStore scores
 * decide which stages can be opened from the grid.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Config;
import unnamed.GameCanvas;
import unnamed.GraphicsUtil;
import unnamed.OrbitSprite;
import unnamed.ScreenTransition;
import unnamed.TextPager;

public final class GameScreen extends unnamed.GameScreen
{
  // Main menu entries; index 0 and the last index are wrap-around neighbours only
  private int[] menuOrder = { 6, 0, 1, 2, 3, 4, 5, 6, 0 };
  
  /**
   * Values are both the row drawn from the pause image by drawMenuItem and the action chosen in
   * onKeyPressed; pauseIndex is a position in this array, not a value from it.
   */
  private int[] pauseItems = { 0, 2, 3, 4 };
  
  private PlayScene playScene;
  
  /**
   * Read once from Config; setState assigns its negative to slideX when leaving the menu, so the
   * menu's slide animation is already past its stop threshold when the menu is shown again.
   */
  private static int slideDistance = Config.getInstance().getHeight();
  
  /**
   * getScores holds one entry per stage, with -1 meaning locked; getTimes feeds the ranking page.
   */
  public ScoreStore scoreStore = ScoreStore.getInstance();
  /**
   * Stage index kept in 0..7 by modulo arithmetic; shared by the stage grid and the result
   * screen's next-stage choice.
   */
  private int levelCursor = 0;
  
  /**
   * Only read here: any value other than -1 keeps onMenuKey from passing play keys to the scene.
   */
  private int pendingAction = -1;
  
  /**
   * Set only when the screen starts on the sound prompt, so the first sound choice leads to the
   * splash and later choices to the menu.
   */
  private boolean firstRun = false;
  
  private TextPager helpText = null;
  private TextPager aboutText = null;
  private boolean paused;
  private int pauseIndex;
  /**
   * Percentage from 0 to 100 in steps of 10; drives both the loading bar width and the hand-off to
   * play in update.
   */
  private int loadProgress = 0;
  /**
   * Kept in 1..menuOrder.length-2, so menuIndex-1 and menuIndex+1 are always valid when the
   * neighbouring entry is drawn during a slide.
   */
  private int menuIndex = 1;
  /**
   * Chooses the result banner; value 0 also makes confirm on the result screen move to the next
   * stage.
   */
  private int textState = -1;
  /**
   * -1 before the first story page; showNextChapterText raises it and uses it for both the text
   * and the jq image.
   */
  private int introIndex = -1;
  private OrbitSprite logoSprite = null;
  private int pressCount;
  /**
   * Signed pixel offset of the menu slide; its sign picks which neighbour is drawn and paint
   * doubles it each frame until it is cleared.
   */
  private int slideX = 1;
  /**
   * Counted down once per splash paint; keys are ignored on the splash until it reaches 0.
   */
  private int splashTimer = 20;
  /**
   * Set to 3 when play starts; values of 0 or more mean the countdown is on screen, and -1 ends
   * it.
   */
  private int countdown = 0;
  /**
   * Updates since the last countdown step; also drives the drop-in offset of the digit.
   */
  private int countdownTicks;
  /**
   * -1 means no hint is shown. isHintShowing is true for any value of 0 or more.
   */
  private int hintIndex = -1;
  
  /**
   * Starts in phase 1 when config reports active, otherwise on the sound prompt with firstRun set
   * so that prompt is followed by the splash. Both pagers are wrapped into the same box, 10 px in
   * from each side, from y 40 down to 30 px above the bottom, in white and alignment 0.
   */
  public GameScreen()
  {
    config.deactivate();
    if (config.isActive())
    {
      setState((byte)1);
      this.firstRun = false;
    }
    else
    {
      setState((byte)7);
      this.firstRun = true;
    }
    this.playScene = new PlayScene(this);
    
    setOwner(new ButtonDrawer());
    

    setTransition(ScreenTransition.create());
    if (this.helpText == null)
    {
      this.helpText = new TextPager();
      this.helpText.wrapText(config.getCompany(), config.getFont(), 10, 40, this.screenWidth - 20, this.screenHeight - 70, 1);
      this.helpText.setColor(16777215);
      this.helpText.setAlignment(0);
    }
    if (this.aboutText == null)
    {
      this.aboutText = new TextPager();
      this.aboutText.wrapText(config.getInfo(), config.getFont(), 10, 40, this.screenWidth - 20, this.screenHeight - 70, 1);
      this.aboutText.setColor(16777215);
      this.aboutText.setAlignment(0);
    }
  }
  
  /**
   * Returning true marks the key as handled here and false leaves it unhandled. Play keys are
   * passed with true, unlike the false used by onKeyPressed, and in help only the scroll and back
   * keys are taken.
   */
  public final boolean onMenuKey(int keyCode)
  {
    // Play keys reach the playScene only when no hint, countdown or pause is active and pendingAction is
    // -1.
    if ((this.phase == 14) && (!this.paused) && (this.pendingAction == -1) && (!isHintShowing()) && (!isCountingDown()))
    {
      if (GraphicsUtil.hasFlag(keyCode, 16416))
      {
        this.playScene.onKey(keyCode, true);
        return true;
      }
    }
    else if ((this.phase == 4) && (GraphicsUtil.hasFlag(keyCode, 3332)))
    {
      handleHelpKey(keyCode);
      return true;
    }
    return false;
  }
  
  /**
   * Keys are dropped while a screen transition runs, then the current phase alone decides what a
   * key does.
   */
  public final void onKeyPressed(int keyCode)
  {
   if (isTransitioning()) {
     return;
    }
    switch (this.phase)
    {
     
    case 2: 
      // Any key leaves the splash, but only once splashTimer has run out.
      if ((this.splashTimer == 0) && (keyCode != 0)) {
        setState((byte)3);
      }
      break;
    case 3: 
      if (GraphicsUtil.hasFlag(keyCode, 5140))
      {
        // Wrap example with 9 entries: moving up from index 1 gives 0 and becomes 7; moving down
        // from 7 gives 8 and becomes 1. The start of ±2 sets the slide direction.
        this.menuIndex -= 1;
        if (this.menuIndex == 0) {
          this.menuIndex = (menuOrder.length - 2);
        }
        this.slideX = -2;
      }
      else if (GraphicsUtil.hasFlag(keyCode, 10560))
      {
        this.menuIndex += 1;
        if (this.menuIndex == menuOrder.length - 1) {
          this.menuIndex = 1;
        }
        this.slideX = 2;
      }
      else if (GraphicsUtil.hasFlag(keyCode, 49184)) {
        switch (menuOrder[this.menuIndex])
        {
        case 0: 
          // PlayScene state 0 marks a start from the stage grid and 1 a direct start; the result
          // screen's back key reads this to choose where to return.
          this.playScene.setState(0);
          setState((byte)16);
          break;
        case 1: 
          this.playScene.setState(1);
          setState((byte)13);
          break;
        case 2: 
          setState((byte)15);
          break;
        case 3: 
          setState((byte)7);
          break;
        case 4: 
          setState((byte)4);
          break;
        case 5: 
          setState((byte)5);
          break;
        case 6: 
          pushPrompt(new ResetAction(), "", "退出游戏?");
        }
      }
      break;
    case 14: 
      // While a hint is up only confirm counts, and each press lowers hintIndex by one until it
      // reaches -1 and the hint is hidden.
      if (isHintShowing())
      {
        if (GraphicsUtil.hasFlag(keyCode, 16416)) {
          this.hintIndex -= 1;
        }
       }
      else if (!isCountingDown())
      {
        // During the countdown every key is swallowed.
        if (this.paused)
        {
          if (GraphicsUtil.hasFlag(keyCode, 2304))
          {
            // Pause cursor wraps: with four items, moving down from index 3 gives 0 and moving up
            // from 0 gives 3.
            this.pauseIndex = (this.pauseIndex == this.pauseItems.length - 1 ? 0 : this.pauseIndex + 1);
          }
          else if (GraphicsUtil.hasFlag(keyCode, 1028))
          {
            this.pauseIndex = (this.pauseIndex == 0 ? this.pauseItems.length - 1 : this.pauseIndex - 1);
          }
          else if (GraphicsUtil.hasFlag(keyCode, 49184)) {
            switch (this.pauseItems[this.pauseIndex])
            {
            // Help and sound are opened with paused still true, so their back keys return by
            // assigning phase 14 directly; going through setState(14) would clear the pause and
            // start the countdown again.
            case 3: 
              setState((byte)4);
              break;
            case 0: 
              setPaused(false);
              break;
            case 4: 
              pushPrompt(new ReturnAction(this), "", "返回主菜单？");
              break;
            case 1: 
              break;
            case 2: 
              setState((byte)7);
            }
          } else if (GraphicsUtil.hasFlag(keyCode, 65536)) {
            setPaused(false);
          }
        }
        else if (GraphicsUtil.hasFlag(keyCode, 32768)) {
          // When not paused, one key opens the pause menu and every other key is forwarded to the
          // scene.
          setPaused(true);
        } else {
          this.playScene.onKey(keyCode, false);
        }
      }
      break;
    case 16: 
      if (GraphicsUtil.hasFlag(keyCode, 10560)) {
        // The cursor wraps across the 8 stages: left from 0 gives (0-1+8)%8 = 7.
        this.levelCursor = ((this.levelCursor + 1) % 8);
      } else if (GraphicsUtil.hasFlag(keyCode, 5140)) {
        this.levelCursor = ((this.levelCursor - 1 + 8) % 8);
      } else if (GraphicsUtil.hasFlag(keyCode, 49184)) {
        // A score of -1 marks a locked stage, so a dialog is shown instead of starting it.
        if (this.scoreStore.getScores()[this.levelCursor] == -1) {
          pushDialog(new EmptyAction(), "", "本关卡尚未开通！");
        } else {
          this.playScene.setLevel(this.levelCursor);
          setState((byte)13);
        }
      } else if (GraphicsUtil.hasFlag(keyCode, 65536)) {
        setState((byte)3);
      }
      

      break;
    case 7: 
      if (GraphicsUtil.hasFlag(keyCode, 32768))
      {
        // Both keys apply the sound choice, then return to paused play, the splash on first run,
        // or the main menu.
        Config.getHelper().setEnabled(true);
        Config.getHelper().playMusic("/bg.mid", -1);
        if (this.paused) {
          this.phase = 14;
        } else if (this.firstRun) {
          this.firstRun = false;
          setState((byte)2);
        } else {
          setState((byte)3);
        }
      }
      else if (GraphicsUtil.hasFlag(keyCode, 65536))
      {
        Config.getHelper().setEnabled(false);
        Config.getHelper().resetMusic();
        if (this.paused) {
          this.phase = 14;
        } else if (this.firstRun) {
          this.firstRun = false;
          setState((byte)2);
        } else {
          setState((byte)3);
        }
      }
      

      break;
    case 9: 
      if (GraphicsUtil.hasFlag(keyCode, 32768))
      {
        // The first three presses only count up; the fourth loads the stage, while the back key
        // loads it at once. setState(9) resets the count.
        if (this.pressCount < 3) {
          this.pressCount += 1;
        } else {
          setState((byte)13);
        }
      } else if (GraphicsUtil.hasFlag(keyCode, 65536)) {
        setState((byte)13);
      }
      

      break;
    case 101: 
      if (GraphicsUtil.hasFlag(keyCode, 65536)) {
        setState((byte)3);
      }
      
      break;
    case 38: 
      if (GraphicsUtil.hasFlag(keyCode, 32768))
      {
        showNextChapterText();
      }
      

      break;
    case 4: 
      handleHelpKey(keyCode);
      break;
    case 5: 
      if (GraphicsUtil.hasFlag(keyCode, 1028)) {
        this.aboutText.scrollUp();
      } else if (GraphicsUtil.hasFlag(keyCode, 2304)) {
        this.aboutText.scrollDown();
      } else if (GraphicsUtil.hasFlag(keyCode, 65536)) {
        setState((byte)3);
      }
      break;
    case 15: 
    case 17: 
      if (GraphicsUtil.hasFlag(keyCode, 65536)) {
        setState((byte)3);
      }
      
      break;
    case 21: 
      if (GraphicsUtil.hasFlag(keyCode, 32768))
      {
        if (this.textState == 0) {
          // After textState 0 the next stage is chosen with wrap (stage 7 goes to 0); otherwise
          // the stage held in levelCursor is played again.
          this.levelCursor = ((this.playScene.getLevel() + 1) % 8);
        }
        this.playScene.setLevel(this.levelCursor);
        setState((byte)13);
      }
      else if (GraphicsUtil.hasFlag(keyCode, 65536))
      {
        // playScene state 0 is set when play starts from the stage grid, so back returns there.
        // Otherwise it returns to the main menu.
        if (this.playScene.getState() == 0) {
          setState((byte)16);
        } else {
          setState((byte)3);
        }
      }
      

      break;
    case 1: 
      break;
    }
    
  }
  
  /**
   * Shared by onMenuKey and the help phase; back goes to the pause menu by plain phase assignment
   * when play is paused, so the pause state is kept.
   */
  private void handleHelpKey(int keyCode)
  {
    if (GraphicsUtil.hasFlag(keyCode, 1028)) {
      this.helpText.scrollUp();
    } else if (GraphicsUtil.hasFlag(keyCode, 2304)) {
      this.helpText.scrollDown();
    } else if (GraphicsUtil.hasFlag(keyCode, 65536)) {
      if (this.paused) {
        this.phase = 14;
      } else {
        setState((byte)3);
      }
    }
  }
  
  /**
   * Sets the config font, then draws the current phase; some phases also advance animation
   * counters while painting, so those counters move at paint rate.
   */
  public final void paintScene(Graphics gc)
  {
    gc.setFont(this.config.getFont());
    switch (this.phase) {
    case 1: 
      break;
    case 13: 
      {
      gc.setColor(0);
      gc.fillRect(0, 0, this.screenWidth, this.screenHeight);
      // The empty bar is drawn first, then the full bar clipped to loadProgress*(width-2)/100 px;
      // with a 102 px wide image at 50% that is 50 px.
      Image img = GraphicsUtil.loadImage("/process.png");
      
      int xx = img.getWidth();
      GraphicsUtil.drawImage(gc, img, (this.screenWidth - xx) / 2, 100, 0);
      img = GraphicsUtil.loadImage("/process1.png");
      xx = img.getWidth();
      int xxx = (this.screenWidth - xx) / 2;
      GraphicsUtil.drawRegion(gc, img, 0, 0, this.loadProgress * (xx - 2) / 100, img.getHeight(), Sprite.TRANS_NONE, xxx, 100, 0);
      gc.setColor(16711680);
      gc.setFont(Config.getInstance().getFont());
      gc.drawString(this.loadProgress + "% 载入中。。。", this.screenWidth >> 1, 90, Graphics.HCENTER | Graphics.BOTTOM);
      break;
    }
    case 14: 
      this.playScene.paint(gc);
      
      // Each hint index places the frame, its bw image and the arrow at fixed coordinates; the
      // prompt line is drawn under any hint.
      if (isHintShowing())
      {
        if (this.hintIndex == 0)
        {
          GraphicsUtil.drawImage(gc, loadImage("/jc/bzk.png"), 159, 82, Graphics.HCENTER | Graphics.VCENTER);
          GraphicsUtil.drawImage(gc, loadImage("/jc/bw" + this.hintIndex + ".png"), 159, 82, Graphics.HCENTER | Graphics.VCENTER);
          GraphicsUtil.drawImage(gc, loadImage("jc/bzjt.png"), 219, 40, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (this.hintIndex == 1)
        {
          GraphicsUtil.drawImage(gc, loadImage("/jc/bzk.png"), 79, 102, Graphics.HCENTER | Graphics.VCENTER);
          GraphicsUtil.drawImage(gc, loadImage("/jc/bw" + this.hintIndex + ".png"), 79, 102, Graphics.HCENTER | Graphics.VCENTER);
          GraphicsUtil.drawImage(gc, loadImage("jc/bzjt.png"), 29, 60, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (this.hintIndex == 2)
        {
          int xxx = this.screenWidth >> 1;
          GraphicsUtil.drawImage(gc, loadImage("/jc/bzk.png"), xxx, 232, Graphics.HCENTER | Graphics.VCENTER);
          GraphicsUtil.drawImage(gc, loadImage("/jc/bw" + this.hintIndex + ".png"), xxx, 232, Graphics.HCENTER | Graphics.VCENTER);
          GraphicsUtil.drawImage(gc, loadImage("jc/bzjt.png"), xxx, 190, Graphics.HCENTER | Graphics.BOTTOM);
        }
        gc.setColor(16711680);
        gc.drawString("按确定继续", this.screenWidth >> 1, this.screenHeight - 20, Graphics.HCENTER | Graphics.BOTTOM);
      }
      else if (isCountingDown())
      {
        drawBackground(gc);
        
        int xxx = this.screenWidth >> 1;
        int yy = this.screenHeight >> 1;
        // The digit drops into place: at tick 0 it sits 75 px above centre, at tick 4 it sits 15
        // px above, and from tick 5 on it is centred.
        if (this.countdownTicks < 5) {
          yy -= (5 - this.countdownTicks) * 15;
        }
        if (this.countdown > 0)
        {
          Image img = loadImage("/sz123.png");
          // The image holds three frames side by side; frame 3-countdown shows countdown 3 as
          // frame 0 and countdown 1 as frame 2. Countdown 0 shows the start image instead.
          int dx = img.getWidth() / 3;
          int dh = img.getHeight();
          GraphicsUtil.drawRegion(gc, img, (3 - this.countdown) * dx, 0, dx, dh, Sprite.TRANS_NONE, xxx, yy, Graphics.HCENTER | Graphics.VCENTER);
        }
        else if (this.countdown == 0)
        {
          GraphicsUtil.drawImage(gc, loadImage("kaishi.png"), xxx, yy, Graphics.HCENTER | Graphics.VCENTER);
        }
      }
      else if (this.paused)
      {
        paintPauseMenu(gc);
        drawSoftKeys(gc, (byte)0, (byte)1);
      }
      else
      {
        drawSoftKeys(gc, (byte)2, (byte)-1);
      }
      break;
    case 16: 
      paintStageGrid(gc);
      break;
    case 15: 
      paintRanking(gc);
      break;
    case 101: 
      paintChapterIntro(gc);
      break;
    case 38: 
      paintChapterIntro(gc);
      break;
    case 39: 
      paintContinue(gc);
      break;
    case 21: 
    {
      // The result page draws the map and background, then the banner picked by textState 1, 0 or
      // 3; other values draw no banner.
      this.playScene.map.drawScene(gc);
      Background.drawBackground(gc);
      int xx = this.screenWidth >> 1;
      int yx = 50;
      if (this.textState == 1) {
        GraphicsUtil.drawImage(gc, GraphicsUtil.loadImage("/yxsb.png"), xx, yx, Graphics.HCENTER | Graphics.TOP);
      } else if (this.textState == 0) {
        GraphicsUtil.drawImage(gc, GraphicsUtil.loadImage("/gxgg.png"), xx, yx, Graphics.HCENTER | Graphics.TOP);
      } else if (this.textState == 3) {
        GraphicsUtil.drawImage(gc, GraphicsUtil.loadImage("/yxjs.png"), xx, yx, Graphics.HCENTER | Graphics.TOP);
      }
      this.playScene.drawHud(gc, xx + 40, 160);
      drawSoftKeys(gc, (byte)6, (byte)1);
      break;
    }
    case 2: 
      GraphicsUtil.drawImage(gc, GraphicsUtil.loadImage("/cover.png"), 0, 0, 0);
      this.logoSprite.draw(gc, this.screenWidth >> 1, 25 + GraphicsUtil.randomInt(0, 1), Graphics.HCENTER | Graphics.TOP);
      // The timer counts down by one each paint; afterwards the prompt is skipped on frames where
      // randomInt(0,3) returns 0, so it flickers.
      if (this.splashTimer > 0) {
        this.splashTimer -= 1;
      } else if (GraphicsUtil.randomInt(0, 3) > 0) {
        gc.setFont(this.config.getFont());
        gc.setColor(16777215);
        gc.drawString(GameCanvas.instance.hasPointerEvents() ? "点击屏幕继续" : "按任意键继续", this.screenWidth / 2, this.screenHeight - 30, Graphics.HCENTER | Graphics.BOTTOM);
      }
      
      break;
    case 3: 
    {
      GraphicsUtil.drawImage(gc, GraphicsUtil.loadImage("/cover.png"), 0, 0, 0);
      this.logoSprite.draw(gc, this.screenWidth >> 1, -10 + GraphicsUtil.randomInt(0, 1), Graphics.HCENTER | Graphics.TOP);
      
      int xx = GameCanvas.instance.getScreenWidth() >> 1;
      
      // The selected entry sits 40 px above the bottom edge.
      int yx = this.screenHeight - 80;
      yx += 40;
      // The neighbouring entry slides out while the selection changes
      if (this.slideX > 0) {
        drawMenuButton(gc, menuOrder[(this.menuIndex - 1)], xx + this.slideX, yx + 30, true);
      } else if (this.slideX < 0) {
        drawMenuButton(gc, menuOrder[(this.menuIndex + 1)], xx + this.slideX, yx - 30, true);
      }
      GraphicsUtil.drawImage(gc, GraphicsUtil.loadImage("/menuwbg.png"), xx, yx - 4, Graphics.HCENTER | Graphics.VCENTER);
      drawMenuButton(gc, menuOrder[this.menuIndex], xx, yx, true);
      
      drawArrows(gc, xx, yx, 160);
      // The offset doubles each frame (2, 4, 8, ...) and is cleared once it exceeds half the
      // screen width; on a 240 px screen it stops after reaching 128.
      if (this.slideX != 0)
      {
        this.slideX <<= 1;
        if (Math.abs(this.slideX) > this.screenWidth >> 1) {
          this.slideX = 0;
        }
      }
      break;
    }
    case 4: 
      paintCommonBackground(gc);
      
      this.helpText.drawText(gc);
      if (this.helpText.canScrollDown()) {
        GraphicsUtil.drawImage(gc, GraphicsUtil.loadImage("/xx.png"), (this.screenWidth >> 1) - 10, this.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
      }
      if (this.helpText.canScrollUp()) {
        GraphicsUtil.drawImage(gc, GraphicsUtil.loadImage("/ss.png"), (this.screenWidth >> 1) + 10, this.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
      }
      drawSoftKeys(gc, (byte)-1, (byte)1);
      break;
    
    case 7: 
      paintCommonBackground(gc);
      GraphicsUtil.drawImage(gc, GraphicsUtil.loadImage("/sound.png"), this.screenWidth >> 1, 100, Graphics.HCENTER | Graphics.TOP);
      drawSoftKeys(gc, (byte)3, (byte)4);
      break;
    case 5: 
      paintCommonBackground(gc);
      this.aboutText.drawText(gc);
      if (this.aboutText.canScrollDown()) {
        GraphicsUtil.drawImage(gc, GraphicsUtil.loadImage("/xx.png"), (this.screenWidth >> 1) - 10, this.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
      }
      if (this.aboutText.canScrollUp()) {
        GraphicsUtil.drawImage(gc, GraphicsUtil.loadImage("/ss.png"), (this.screenWidth >> 1) + 10, this.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
      }
      drawSoftKeys(gc, (byte)-1, (byte)1);
    }
  }
  
  /**
   * Draws the first 7 entries of getTimes in one column, 54 px right of centre, starting 103 px
   * down and spaced 28 px apart.
   */
  private void paintRanking(Graphics gc)
  {
    paintCommonBackground(gc);
    
    int xx = this.screenWidth >> 1;
    int yx = 30;
    GraphicsUtil.drawImage(gc, loadImage("/phk.png"), xx, yx, Graphics.HCENTER | Graphics.TOP);
    int[] times = this.scoreStore.getTimes();
    xx += 54;
    yx += 73;
    for (int i = 0; i < 7; i++)
    {
      GraphicsUtil.drawNumber(gc, GraphicsUtil.loadImage("/fennum.png"), false, times[i], xx, yx, Graphics.HCENTER | Graphics.VCENTER);
      yx += 28;
    }
    drawSoftKeys(gc, (byte)-1, (byte)1);
  }
  
  private void paintStageGrid(Graphics gc)
  {
    paintCommonBackground(gc);
    
    // The icon strip holds 8 stage frames side by side, so w is one frame's width.
    Image img = GraphicsUtil.loadImage("/gkicon.png");
    int w = img.getWidth() / 8;
    int h = img.getHeight();
    

    // Starts 50 px left of centre, so each pair of columns 100 px apart is centred; i=0 is drawn
    // at the left, i=1 100 px right, i=2 back at the left 60 px lower.
    int xx = (this.screenWidth - 100) >> 1;
    
    int yx = 70;
    int[] fen = this.scoreStore.getScores();
    // Two columns: odd entries step back left and down a row
    for (int i = 0; i < 8; i++)
    {
      GraphicsUtil.drawImage(gc, loadImage("/gkd.png"), xx, yx + 7, Graphics.HCENTER | Graphics.VCENTER);
      GraphicsUtil.drawRegion(gc, img, i * w, 0, w, h, Sprite.TRANS_NONE, xx, yx, Graphics.HCENTER | Graphics.VCENTER);
      // Locked stages (score -1) get the lock overlay; open stages show their score under the
      // icon.
      if (fen[i] == -1) {
        GraphicsUtil.drawImage(gc, loadImage("gk2.png"), xx - 1, yx, Graphics.HCENTER | Graphics.VCENTER);
      } else {
        GraphicsUtil.drawNumber(gc, loadImage("/fennum.png"), false, fen[i], xx, yx + 20, Graphics.HCENTER | Graphics.TOP);
      }
      if (i == this.levelCursor) {
        GraphicsUtil.drawImage(gc, loadImage("/sz.png"), xx, yx, 0);
      }
      if (i % 2 == 1)
      {
        xx -= 100;
        yx += 60;
      }
      else
      {
        xx += 100;
      }
    }
    drawSoftKeys(gc, (byte)0, (byte)1);
  }
  
  /**
   * Draws the story image for introIndex at the top and places the text box 10 px below its
   * height.
   */
  private void paintChapterIntro(Graphics g)
  {
    GraphicsUtil.fillBlack(g);
    Image fb = GraphicsUtil.loadImage("/jq" + this.introIndex + ".png");
    GraphicsUtil.drawImage(g, fb, this.config.getHeight(), 5, Graphics.HCENTER | Graphics.TOP);
    
    this.textBox.setPosition(10, 10 + fb.getHeight());
    this.textBox.drawText(g);
    
    drawSoftKeys(g, (byte)-1, (byte)7);
  }
  
  /**
   * The continue image is a 2x2 grid of cells: the top-right cell is drawn at y 100 with the focus
   * marker to its left, and the bottom-left cell at y 130.
   */
  private void paintContinue(Graphics g)
  {
    GraphicsUtil.drawImageByName(g, "/gatebg.png");
    Image im = GraphicsUtil.loadImage("/contin.png");
    int w = im.getWidth() / 2;
    int h = im.getHeight() / 2;
    int xx = this.config.getHeight();
    for (int i = 0; i < 2; i++)
      if (0 == i)
      {
        GraphicsUtil.drawRegion(g, im, w, 0, w, h, Sprite.TRANS_NONE, xx, 100, Graphics.HCENTER | Graphics.TOP);
        GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/fouce.png"), xx - w / 2, 100, Graphics.TOP | Graphics.RIGHT);
      }
      else
      {
        GraphicsUtil.drawRegion(g, im, 0, h, w, h, Sprite.TRANS_NONE, xx, 130, Graphics.HCENTER | Graphics.TOP);
      }
    drawSoftKeys(g, (byte)0, (byte)1);
  }
  
  /**
   * Countdown value 0, while the start image shows, still counts as counting down; only -1 ends
   * it.
   */
  private boolean isCountingDown()
  {
    return this.countdown >= 0;
  }
  
  private boolean isHintShowing()
  {
    return this.hintIndex >= 0;
  }
  
  // Left and right halves of the arrow image, jittering around the given width
  private static void drawArrows(Graphics g, int x, int y, int width)
  {
    Image img = GraphicsUtil.loadImage("/menujt.png");
    // One jitter value moves the two halves in opposite directions, so the arrows pulse in and out
    // by up to one pixel.
    int jitter = GraphicsUtil.randomInt(-1, 1);
    int half = img.getWidth() >> 1;
    GraphicsUtil.drawRegion(g, img, 0, 0, half, img.getHeight(), Sprite.TRANS_NONE, x - width / 2 + jitter, y, Graphics.HCENTER | Graphics.VCENTER);
    GraphicsUtil.drawRegion(g, img, half, 0, half, img.getHeight(), Sprite.TRANS_NONE, x + width / 2 - jitter, y, Graphics.HCENTER | Graphics.VCENTER);
  }
  
  /**
   * The menu image holds 10 rows, and item picks the row; shifted moves the entry 3 px right. Menu
   * entries come from menuOrder and page titles from paintCommonBackground.
   */
  private static void drawMenuButton(Graphics g, int item, int x, int y, boolean shifted)
  {
    Image img = GraphicsUtil.loadImage("/menuw.png");
    int h = img.getHeight() / 10;
    int w = img.getWidth();
    if (shifted)
    {
      GraphicsUtil.drawRegion(g, img, 0, h * item, w, h, Sprite.TRANS_NONE, x + 3, y, Graphics.HCENTER | Graphics.VCENTER);
      return;
    }
    GraphicsUtil.drawRegion(g, img, 0, h * item, w, h, Sprite.TRANS_NONE, x, y, Graphics.HCENTER | Graphics.VCENTER);
  }
  
  /**
   * Moves to the next story page; once past the last page it resets introIndex to -1 and returns
   * to the menu. Because setState sets introIndex to -1 before calling this, page 0 is shown
   * first. The text is wrapped under that page's image and then revealed gradually.
   */
  private void showNextChapterText()
  {
    this.introIndex += 1;
    if (this.introIndex >= Background.storyTexts.length)
    {
      this.introIndex = -1;
      setState((byte)3);
      return;
    }
    Image img = GraphicsUtil.loadImage("/jq" + this.introIndex + ".png");
    this.textBox.wrapText(Background.storyTexts[this.introIndex], this.config.getFont(), 10, img.getHeight() + 35, this.screenWidth - 20, this.screenHeight - img.getHeight() - 25 - 10, 2);
    this.textBox.startReveal();
    this.textBox.setColor(16777215);
  }
  
  /**
   * Draws the shared background, then a title row chosen by phase: help 4, about 5, ranking 2,
   * phase 17 row 3; the stage grid draws its own title image instead.
   */
  private void paintCommonBackground(Graphics g)
  {
    int xx = this.config.getHeight();
    GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/commbg.png"), 0, 0, 0);
    int title = -1;
    switch (this.phase)
    {
    case 4: 
      title = 4;
      break;
    case 5: 
      title = 5;
      break;
    case 15: 
      title = 2;
      break;
    case 16: 
      title = -1;
      GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/gkbt.png"), xx, 19, Graphics.HCENTER | Graphics.VCENTER);
      break;
    case 17: 
      title = 3;
      break;
    default: 
      break;
    }
    if (title != -1)
    {
      GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/menuwbg.png"), xx, 15, Graphics.HCENTER | Graphics.VCENTER);
      drawMenuButton(g, title, xx, 19, false);
    }
  }
  
  /**
   * Leaving the menu primes slideX to -slideDistance, and System.gc runs before the new phase's
   * setup. Entering play clears hint and pause, arms a countdown of 3 and restarts music; the
   * splash builds a fresh logo sprite; loading resets progress; phase 18 exits the app; both story
   * phases restart from page 0; help and about rewind their pagers to the top.
   */
  public final void setState(byte t)
  {
   byte old = phase;
     switch (old)
    {
    case 3:
      this.slideX = (-slideDistance);
      break;
    default: 
      break;
    }
    System.gc();
    


    this.phase = t;
    switch (this.phase)
    {
    case 3: 
      setPaused(false);
      break;
    case 14: 
      setPaused(false);
      this.hintIndex = -1;
      this.countdownTicks = 0;
      this.countdown = 3;
      Config.getHelper().playMusic("/bg.mid", -1);
      break;
    case 2: 
      this.logoSprite = new OrbitSprite();
      this.logoSprite.setSingleImage(GraphicsUtil.loadImage("logo.png"));
      this.logoSprite.reset(-90, 219);
      this.splashTimer = 20;
      break;
    case 13: 
      this.loadProgress = 0;
      break;
    case 16: 
      break;
    case 21: 
      break;
    case 18: 
      GameMidlet.exit();
      break;
    case 39: 
      break;
    case 38: 
      this.introIndex = -1;
      showNextChapterText();
      break;
    case 101: 
      this.introIndex = -1;
      showNextChapterText();
      break;
    case 4: 
      if (this.textBox == null) {
        this.textBox = new TextPager();
      }
      while (this.helpText.canScrollUp()) {
        this.helpText.scrollUp();
      }
      
      break;
    case 5: 
      while (this.aboutText.canScrollUp()) {
        this.aboutText.scrollUp();
      }
      
      break;
    case 9: 
      this.pressCount = 0;
    }
    
  }
  
  /**
   * Does nothing during transitions. Loading passes the current percentage to
   * playScene.handleCommand and adds 10, so the calls run with 0, 10, ..., 100 and the eleventh
   * enters play. In play, a hint freezes everything, the countdown advances next, and the scene
   * updates only when not paused.
   */
  public final void update()
  {
   if (isTransitioning()) {
      return;
    }
    switch (this.phase)
    {
     
    case 13: 
      this.playScene.handleCommand(this.loadProgress);
      
      if (this.loadProgress >= 100)
      {
        this.loadProgress = 100;
        setState((byte)14);
      }
      else
      {
        this.loadProgress += 10;
      }
      break;
    case 14: 
      if (isHintShowing()) {
        return;
      }
      if (isCountingDown())
      {
        this.countdownTicks += 1;
        // Each countdown step lasts 11 updates because ticks must exceed 10, so 3 down to -1 takes
        // 44 updates; at -1 the bird is put into state 0.
        if (this.countdownTicks > 10)
        {
          this.countdownTicks = 0;
          this.countdown -= 1;
          if (this.countdown == -1) {
            this.playScene.bird.setState(0);
          }
        }
      }
      else if (!this.paused)
      {
        this.playScene.update();
      }
      break;
    case 1: 

      break;
    }
    
  }
  
  /**
   * Draws each pause entry 31 px below the previous one, starting at y 70, with the entry at
   * pauseIndex highlighted.
   */
  private void paintPauseMenu(Graphics g)
  {
    drawBackground(g);
    int xx = this.screenWidth >> 1;
    int yx = 70;
    for (int i = 0; i < this.pauseItems.length; i++)
    {
      drawMenuItem(g, this.pauseItems[i], i == this.pauseIndex ? 1 : 0, xx, yx);
      yx += 31;
    }
  }
  
  // Pause entries: right half of the image is the highlighted variant
  private static void drawMenuItem(Graphics g, int item, int selected, int x, int y)
  {
    // The image has 7 rows; the left half is the normal entry and the highlighted entry also gets
    // arrows at width 120.
    Image img = GraphicsUtil.loadImage("/pausez.png");
    int w = img.getWidth() / 2;
    int h = img.getHeight() / 7;
    if (selected != 0)
    {
      GraphicsUtil.drawRegion(g, img, w, item * h, w, h, Sprite.TRANS_NONE, x, y, Graphics.HCENTER | Graphics.VCENTER);
      drawArrows(g, x, y, 120);
    }
    else
    {
      GraphicsUtil.drawRegion(g, img, 0, item * h, w, h, Sprite.TRANS_NONE, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
  }
  
  /**
   * Each pause or resume puts the cursor back on the first item.
   */
  private void setPaused(boolean paused)
  {
    this.paused = paused;
    this.pauseIndex = 0;
  }
  
  /**
   * Sets which banner the result page shows and whether confirm moves to the next stage.
   */
  public final void setTextState(int state)
  {
    this.textState = state;
  }
  
  /**
   * Losing focus stops the music and regaining it restarts the background track.
   */
  public final void setFocused(boolean isfocused)
  {
    if (isfocused) {
      Config.getHelper().playMusic("/bg.mid", -1);
    } else {
      Config.getHelper().stopMusic();
    }
  }
}

package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.fly.ButtonDrawer;

// This class represent ONE screen in the game

// 1. Support screen transition 2. Dispatch keys 3. Draw Dialogs on top

public abstract class GameScreen {
    private ScreenTransition transition = null;    //	support screen-Transition 
    protected byte phase = -1;
    private ButtonDrawer owner = null;
    private Dialog dialog = null;

    protected Config config = Config.getInstance();
    protected int screenWidth = config.getWidth();
    protected int screenHeight = config.getAltWidth();

    protected TextPager textBox = new TextPager();

    // 	draw tool support
    private Graphics bufferGraphics;
    private Image frontBuffer = null;
    private Image backBuffer = null;

    private Vector menuStack = new Vector(2);    //	used for push menu and pop menu on this screen


    public GameScreen() {
        super();
    }

    public abstract void onKeyPressed(int keyPressed);        //	handle the key pressed of this screen

    public abstract void update();

    public abstract void setFocused(boolean isFocused);

    public abstract boolean onMenuKey(int keyCode);

    public abstract void paintScene(Graphics g);

    /**
     * Buffers are created on first render at screen size. During a transition the new scene is
     * painted into backBuffer, and the transition moves from frontBuffer's old image to it.
     * Otherwise the scene goes to frontBuffer and is copied to the screen.
     */
    public final void render(Graphics g) {
        if (frontBuffer == null) {
            frontBuffer = Image.createImage(screenWidth, screenHeight);
            backBuffer = Image.createImage(screenWidth, screenHeight);
        }

        if (isTransitioning()) {
            bufferGraphics = backBuffer.getGraphics();    //	used offscreen image to draw
        } else {
            bufferGraphics = frontBuffer.getGraphics();
        }

        // 	now do the logical draw
        paintScene(bufferGraphics);

        if (isTransitioning()) {
            // 	now draw the transition, from input g graphics
            if (!transition.step(g, frontBuffer, backBuffer)) {
                // A finished transition is dropped; the next render paints into frontBuffer again.
                transition = null;
            }
        } else {
            // 	in no transition state, simple draw the result screen
            GraphicsUtil.drawImage(g, frontBuffer, 0, 0, 0);
        }

        // A dialog covers the whole screen with the tiled background before the dialogs are drawn.
        if (null != dialog) {
            drawBackground(g);

            Dialog.drawDialogs(g);
        }
    }

    /////////////////////////////////////////////////////////////////////
    //
    //	Menu
    //
    // 	push the menu to menu stack, and draw on top of other sub-classes drawing
    public final void pushDialog(Action callback, String title, String msg) {
        //  not change the owner of this screen, this menu is just stay on top of others
        Dialog tmpDialog = new Dialog(callback, (byte) 1, title, msg);
        // The newest dialog goes on top and becomes the one that takes keys.
        menuStack.addElement(tmpDialog);

        refreshTop();
    }

    public final void pushPrompt(Action callback, String title, String msg) {
        //  not change the owner of this screen, this menu is just stay on top of others
        Dialog tmpDialog = new Dialog(callback, (byte) 0, title, msg);
        menuStack.addElement(tmpDialog);

        refreshTop();
    }

    public final void dispatchKey(int k) {
        // 	when it is in transition, ignore all the key
        if (isTransitioning()) {
            return;
        }

        // 	there are two senarios
        //	1. current screen is showing a dialog
        //	2. nothing happened, normal game playing state

        //	process current dialog
        if (null != dialog) {
            if (dialog.getKind() == 1) {
                // A kind 1 dialog closes on any key in this mask and always runs its callback.
                if (GraphicsUtil.hasFlag(k, 16416)) {
                    // The callback runs before the dialog is popped.
                    dialog.invokeCallback();

                    popMenu();
                }
            } else if (dialog.getKind() == 0) {
                final int LEFT_MASK = 32768;
                final int RIGHT_MASK = 65536;

                if (GraphicsUtil.hasFlag(k, LEFT_MASK)) {
                    // 	confirm
                    dialog.invokeCallback();

                    popMenu();
                } else if (GraphicsUtil.hasFlag(k, RIGHT_MASK)) {
                    // 	cancel
                    popMenu();
                }
            }
        } else //	game canvass screen
        {
            // The screen only gets keys when no dialog is showing.
            onKeyPressed(k);
        }
    }

    // 	get control of the top most menu
    private synchronized void refreshTop() {
        if (menuStack.size() > 0) {
            dialog = (Dialog) menuStack.elementAt(menuStack.size() - 1);

            dialog.show();
        } else {
            dialog = null;
        }
    }

    //	pop out top menu from the stack
    private synchronized void popMenu() {
        if (menuStack.size() > 0) {
            menuStack.removeElementAt(menuStack.size() - 1);    //	pop up, remove the top element
        }

        refreshTop();
    }

    // set the owner
    public final void setOwner(ButtonDrawer v) {
        owner = v;
    }


    ///////////////////////////////////////////////////////////
    //
    //	Soft Keys
    //
    public final void drawSoftKeys(Graphics g,
                                   byte leftState,
                                   byte rightState) {
        //	change the left soft key with right soft key if the phone model needs it

        byte lState = leftState;
        byte rState = rightState;

        // On phones that need it, the left and right soft keys trade sides.
        if (Config.getInstance().areSoftKeysSwapped()) {
            lState = rightState;
            rState = leftState;
        }

        Image mImg = null;
        int ty;
        mImg = GraphicsUtil.loadImage("/bt.png");
        int mW = mImg.getWidth() / 2;
        int mH = mImg.getHeight() / 2;

        ty = Config.getInstance().getAltWidth();

        int width = Config.getInstance().getWidth();

        // A state of -1 means no icon on that side.
        if (lState != -1) {
            // Icons are placed half a bt.png width in from each edge and half its height above the
            // bottom.
            ButtonDrawer.drawStateIcon(g, lState, mW, ty - mH);
        }

        if (rState != -1) {
            ButtonDrawer.drawStateIcon(g, rState, width - mW, ty - mH);
        }
    }

//////////////////////////////////////////////////////////////////////////////////
//
//	Help Derivative class
//

    //	prefixes a leading slash when the path has none
    public static Image loadImage(String location) {
        // For example, "a.png" becomes "/a.png".
        if (location.startsWith("/")) {
            return GraphicsUtil.loadImage(location);
        }

        return GraphicsUtil.loadImage(new StringBuffer("/").append(location).toString());
    }

    //	tiles the background image down the screen
    public final void drawBackground(Graphics g) {
        int termHeight = Config.getInstance().getAltWidth();

        final String bgDrawable = "/tmbg.png";
        Image bgImage = null;
        bgImage = GraphicsUtil.loadImage(bgDrawable);
        int bh = bgImage.getHeight();

        // Tiles at x 0 from the top down to the screen height, and the last tile may run past the
        // bottom. The image must have a positive height or this loop never ends.
        for (int y = 0; y < termHeight; y += bh) {
            GraphicsUtil.drawImage(g, bgImage, 0, y, 0);
        }
    }

    //	whether the state is transition to other state
    public final boolean isTransitioning() {
        if (transition == null) {
            return false;
        } else {
            return true;
        }
    }

    public final void setTransition(ScreenTransition trans) {
        transition = trans;
    }
}

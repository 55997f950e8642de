/*
 * Sets up the MIDlet. The constructor configures the shared Config and the dialog panel before any
 * screen exists. startApp builds the GameCanvas with a GameScreen scene on its first call and
 * shows that canvas on every call, and pauseApp pauses it. The static exit ends the application
 * through the last constructed instance.
 */
package com.valroto.fly;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Config;
import unnamed.Dialog;
import unnamed.GameCanvas;
import unnamed.GraphicsUtil;
import unnamed.Log;

public class GameMidlet extends MIDlet {
    
    private GameCanvas canvas;
    private static GameMidlet instance;
    private Config config = null;
    
    public GameMidlet() {

        Log.enableDebug();

        // exit reads this static field, so exit only works after the platform has constructed the
        // MIDlet.
        instance = this;
        config = Config.getInstance();
        config.setDefaultSize();
        config.setAltSize();
        config.clearEncrypted();
        config.disablePointer();
        config.resetFrameDelay();
        config.enableBuffer();
        config.resetMemoryThreshold();
        config.deactivate();
        config.clearSoftKeysSwapped();
        config.setCode("andhangduidfas");
        config.setCompany("游戏规则：\n游戏中用中键控制小鸟上下飞行，按住可以向上，松开会自动下落，从而躲过各种障碍，最后完成全程即可过关。在飞行过程中，还有很多道具哦，他们会带来不一样的惊喜哦\n游戏操作：\n" +
                "上键或2键：上/游戏中无效\n" +
                "下键或8键：下/游戏中无效\n" +
                "左键或4键：左/游戏中无效\n" +
                "右键或6键：右/游戏中无效\n" +
                "中键或5键：选择/游戏中为：上升\n" +
                "左软键：确定/菜单\n" +
                "右软键：返回\n" +
                "道具：" +
                "金币：吃到金币可以获得更多分数\n" +
                "老鹰：变成老鹰，可以在短时间内对其他障碍物免疫\n" +
                "蜜蜂：变成蜜蜂，可以让小鸟飞行速度变慢\n" +
                "防护罩：增加一层防护罩，可以无敌撞到障碍物一次\n" +
                "蘑菇：蘑菇有毒哦，吃到后会上下反向\n");
        config.setInfo("客服电话：010-55550000");
        config.resetModel();
        config.setFont(GraphicsUtil.defaultFont);
        Dialog.setDialogPanel(new MessageDialog());

    }

    protected void pauseApp() {
        // The platform may pause the application before startApp has built the canvas.
        if (canvas != null) {
            canvas.setPaused(true);
        }
    }

    public void startApp() {
        // startApp runs again each time the application resumes, so the canvas and scene are
        // created once and only shown again afterwards.
        if (canvas == null) {
            canvas = new GameCanvas(this);
            GameCanvas.setScene(new GameScreen());
            canvas.start();
        }
        try {
            Display.getDisplay(this).setCurrent(canvas);
        } catch (Exception ce) {
            System.out.println("Exception " + ce);
        }
    }
    
    public void destroyApp(boolean destroyed) {
    }
    
    public static void exit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }


}

package com.valroto.fly;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the built suite in MicroEmulator, headless and in this JVM, presses its keys and reads
 * the game's fields. The game's classes live in the suite's own class loader.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    final MIDlet midlet;
    final ClassLoader loader;
    /** com.valroto.fly.GameScreen, the canvas's scene. */
    final Object screen;

    private Phone(MIDlet midlet) throws Exception {
        this.midlet = midlet;
        this.loader = midlet.getClass().getClassLoader();
        waitFor("the game screen", () -> getStatic("unnamed.GameCanvas", "scene") != null);
        this.screen = getStatic("unnamed.GameCanvas", "scene");
    }

    /** rms is "memory" (a new empty store) or "file" (kept under user.home). */
    static Phone start(String rms) throws Exception {
        return start(rms, "target/fly.jar");
    }

    static Phone start(String rms, String jar) throws Exception {
        Headless.main(new String[] { "--rms", rms, "--resizableDevice", "240", "320", jar });
        return new Phone(MIDletBridge.getCurrentMIDlet());
    }

    void stop() throws Exception {
        if (running()) {
            MIDletBridge.getMIDletAccess().destroyApp(true);
        }
    }

    boolean running() {
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }

    /**
     * Presses and releases a key once the screen takes keys, and waits until the frame that takes
     * it has ended: the host has handed the key to the canvas, the loop has folded it in, and the
     * loop sleeps out that frame (or has ended).
     */
    void press(int key) throws Exception {
        waitFor("the transition's end", () -> get(screen, "transition") == null);
        hold(key);
        release(key);
        AtomicBoolean delivered = new AtomicBoolean();
        Display.getDisplay(midlet).callSerially(() -> delivered.set(true));
        waitFor("the key's delivery", delivered::get);
        Object canvas = getStatic("unnamed.GameCanvas", "instance");
        waitFor("the key's frame", () -> (Integer) get(canvas, "pressedKeys") == 0);
        Thread loop = (Thread) get(canvas, "thread");
        waitFor("the end of the key's frame", () -> !loop.isAlive() || sleeping(loop));
    }

    /** True while the canvas loop sleeps out the rest of a frame. */
    private static boolean sleeping(Thread loop) {
        StackTraceElement[] stack = loop.getStackTrace();
        for (int i = 1; i < stack.length; i++) {
            if (stack[i].getClassName().equals("unnamed.GameCanvas")) {
                return stack[i - 1].getMethodName().equals("sleep");
            }
        }
        return false;
    }

    void press(int key, int phase) throws Exception {
        press(key);
        waitPhase(phase);
    }

    void hold(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
    }

    void release(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
    }

    int phase() throws Exception {
        return ((Byte) get(screen, "phase")).intValue();
    }

    void waitPhase(int phase) throws Exception {
        waitFor("phase " + phase, () -> phase() == phase);
    }

    /** From the sound prompt, with sound off, through the splash to the main menu. */
    Phone toMenu() throws Exception {
        waitPhase(7);
        press(RIGHT_SOFT, 2);
        waitFor("the splash timer", () -> (Integer) get(screen, "splashTimer") == 0);
        press(SELECT, 3);
        return this;
    }

    /** From the main menu, opens stage 0 or the challenge and waits for the countdown's end. */
    Object play(boolean challenge) throws Exception {
        if (challenge) {
            press(RIGHT);
        }
        press(SELECT, challenge ? 13 : 16);
        if (!challenge) {
            press(SELECT, 13);
        }
        waitPhase(14);
        Object bird = bird();
        waitFor("the countdown's end", () -> (Integer) get(bird, "state") == 0);
        return bird;
    }

    Object playScene() throws Exception {
        return get(screen, "playScene");
    }

    Object bird() throws Exception {
        return get(playScene(), "bird");
    }

    Object spawner() throws Exception {
        return get(playScene(), "obstacles");
    }

    /** Empties the map and builds no more columns, so only what a test places meets the bird. */
    void clearMap() throws Exception {
        Object spawner = spawner();
        set(spawner, "nextColumnX", Integer.MAX_VALUE / 2);
        ((Vector<?>) get(spawner, "obstacles")).removeAllElements();
    }

    /** Puts a new FoodSprite 20 pixels ahead of the bird, at its height. */
    Object place(int kind, boolean special) throws Exception {
        Object food = loader.loadClass("unnamed.FoodSprite").getConstructor(int.class, boolean.class)
                .newInstance(kind, special);
        Object bird = bird();
        set(food, "worldX", (Integer) get(bird, "x") + 20);
        set(food, "posY", get(bird, "y"));
        @SuppressWarnings("unchecked")
        Vector<Object> obstacles = (Vector<Object>) get(spawner(), "obstacles");
        obstacles.addElement(food);
        return food;
    }

    /** Moves the bird and the map on to a distance, as ScrollingMap counts it. */
    void jumpTo(int parallax) throws Exception {
        int offset = parallax * 2;
        set(bird(), "x", offset + 40);
        setStatic("unnamed.ScrollingMap", "scrollOffset", offset);
    }

    int[] scores() throws Exception {
        return (int[]) get(get(screen, "scoreStore"), "scores");
    }

    int[] times() throws Exception {
        return (int[]) get(get(screen, "scoreStore"), "times");
    }

    Object getStatic(String className, String name) throws Exception {
        return field(loader.loadClass(className), name).get(null);
    }

    void setStatic(String className, String name, Object value) throws Exception {
        field(loader.loadClass(className), name).set(null, value);
    }

    static Object get(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void frames(int n) throws InterruptedException {
        Thread.sleep(80L * n);
    }

    /** What the suite printed to System.err over n frames: the host prints what a paint throws there. */
    static String errorsOver(int n) throws InterruptedException {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            frames(n);
        } finally {
            System.setErr(err);
        }
        return printed.toString();
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}

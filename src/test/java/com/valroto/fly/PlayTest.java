/*
 * Plays stage 0 and the challenge in a fresh suite. Each test clears the map and places single
 * sprites ahead of the bird, so each of Bird's rules is met alone. Holding select makes the bird
 * rise, and Bird.update stops it at y 0, so a held key parks it level with the sprites place()
 * puts there. Phase 14 is play and 21 the results, and scores()[n] is stage n's best, -1 while
 * locked.
 */
package com.valroto.fly;

import static com.valroto.fly.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

/** Play, results, challenge, pause and saved scores, with the bird steered by the select key. */
public class PlayTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        // Tests hold select and may fail with it down, so it is released before the suite stops.
        if (phone != null) {
            phone.release(SELECT);
            phone.stop();
        }
    }

    private static int y(Object bird) throws Exception {
        return (Integer) get(bird, "y");
    }

    /** Starts stage 0 with an empty map. */
    private Object playStage(String rms) throws Exception {
        phone = Phone.start(rms).toMenu();
        Object bird = phone.play(false);
        phone.clearMap();
        return bird;
    }

    /** Starts stage 0 with an empty map and the bird held at the top. */
    private Object flyAtTop() throws Exception {
        Object bird = playStage("memory");
        phone.hold(SELECT);
        // Rising 6 a frame with y clamped at 0, the bird ends up held at the top.
        waitFor("the top", () -> y(bird) == 0);
        return bird;
    }

    @Test
    public void holdingSelectRisesAndReleasingFalls() throws Exception {
        Object bird = playStage("memory");
        int start = y(bird);
        phone.hold(SELECT);
        // At 6 up or 5 down a frame, 20 pixels take about four or five frames.
        waitFor("the bird to rise", () -> y(bird) < start - 20);
        phone.release(SELECT);
        int top = y(bird);
        waitFor("the bird to fall", () -> y(bird) > top + 20);
    }

    @Test
    public void aPatternRowOfAnUnknownTypeLeavesTheStagePlayable() throws Exception {
        // The jar is copied entry by entry, with one extra row appended to duixing.bin. Each entry
        // gets a new ZipEntry holding only its name, so the lengthened entry's sizes and checksum
        // are worked out afresh.
        String jar = "target/fly-type4.jar";
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(new File("target/fly.jar").toPath()));
                ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(new File(jar).toPath()))) {
            byte[] buffer = new byte[4096];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
                if (entry.getName().equals("duixing.bin")) {
                    out.write("4,0,1,0,1,0\r\n".getBytes("UTF-8"));
                }
            }
        }
        phone = Phone.start("memory", jar).toMenu();
        phone.play(false);
    }

    @Test
    public void coinScoresAndItemStartsItsEffect() throws Exception {
        Object bird = flyAtTop();
        Object coin = phone.place(0, true);
        waitFor("the coin", () -> (Integer) get(bird, "score") > 0);
        // A coin adds its own score, and is left in state 1 and hidden.
        assertEquals(get(coin, "score"), get(bird, "score"));
        assertEquals("the coin shows its clear effect", 1, get(coin, "state"));

        // Items 1 and 2 set the eagle and bee counts to 60 frames on contact.
        phone.place(1, true);
        waitFor("the eagle", () -> (Integer) get(bird, "eagle") > 0);
        phone.place(2, true);
        waitFor("the bee", () -> (Integer) get(bird, "bee") > 0);
        int x = (Integer) get(bird, "x");
        int bee = (Integer) get(bird, "bee");
        frames(5);
        int moved = (Integer) get(bird, "x") - x;
        // Each flying update takes one from bee and moves x by 6 / 2 = 3. One update either side
        // is allowed, since x and bee are read at different moments. For 5 updates, x must move 12
        // to 18.
        int updates = bee - (Integer) get(bird, "bee");
        assertTrue("the bee halves the speed of 6: " + moved + " in " + updates,
                moved >= 3 * (updates - 1) && moved <= 3 * (updates + 1));
    }

    @Test
    public void hitEndsTheRunAndKeepsTheBestScore() throws Exception {
        Object bird = flyAtTop();
        phone.place(0, true);
        waitFor("the coin", () -> (Integer) get(bird, "score") > 0);
        // A plain sprite is an obstacle. With no eagle or shield it hits, and the bird drops 10 a
        // frame until the ground ends the run.
        phone.place(0, false);
        waitFor("the hit", () -> (Integer) get(bird, "state") == 4);
        phone.waitPhase(21);
        assertEquals(1, get(phone.screen, "textState"));
        // The saved best is the coin score plus one point per 10 pixels of scroll.
        int total = (Integer) get(bird, "score") + (Integer) phone.getStatic("unnamed.ScrollingMap", "scrollOffset") / 10;
        assertEquals(total, phone.scores()[0]);
        assertEquals("stage 1 stays locked", -1, phone.scores()[1]);
        phone.release(SELECT);
        phone.press(RIGHT_SOFT, 16);
    }

    @Test
    public void clearedStageUnlocksTheNextAndLeadsOn() throws Exception {
        flyAtTop();
        // jumpTo(5000) puts the scroll at 10000 and the bird 40 past it. The stage ends cleared
        // with at least 10000 / 10 = 1000 points, and stage 1 opens with a best of 0.
        phone.jumpTo(5000);
        phone.waitPhase(21);
        assertEquals(0, get(phone.screen, "textState"));
        assertEquals(0, phone.scores()[1]);
        assertTrue(phone.scores()[0] >= 1000);
        phone.release(SELECT);
        phone.press(LEFT_SOFT, 13);
        phone.waitPhase(14);
        assertEquals(1, get(phone.playScene(), "level"));
    }

    @Test
    public void challengePassesLevelThreeAndEntersTheRanking() throws Exception {
        phone = Phone.start("memory").toMenu();
        Object bird = phone.play(true);
        phone.clearMap();
        phone.hold(SELECT);
        // The challenge starts at level 1; a scroll of 16000 is far enough to reach level 3.
        assertEquals(1, get(phone.playScene(), "level"));
        phone.jumpTo(8000);
        waitFor("level 3", () -> (Integer) get(phone.playScene(), "level") == 3);
        // A paint's exception is printed to System.err rather than failing the test, so five
        // frames of that output are caught and checked.
        String errors = errorsOver(5);
        assertFalse(errors, errors.contains("Exception"));
        assertEquals(14, phone.phase());

        // Released and moved down to y 200, the bird reaches the ground sooner; a challenge total
        // is kept in times, not scores.
        phone.release(SELECT);
        set(bird, "y", 200);
        phone.waitPhase(21);
        assertEquals(3, get(phone.screen, "textState"));
        int total = (Integer) get(bird, "score") + (Integer) phone.getStatic("unnamed.ScrollingMap", "scrollOffset") / 10;
        assertEquals(total, phone.times()[0]);
        phone.press(RIGHT_SOFT, 3);
    }

    @Test
    public void pauseMenuContinuesAndReturnsToTheMenu() throws Exception {
        Object bird = playStage("memory");
        set(bird, "y", 0);
        // The bird starts from the top so it keeps flying through the pauses. Left soft opens the
        // pause menu, and x then holds still.
        phone.press(LEFT_SOFT);
        assertEquals(Boolean.TRUE, get(phone.screen, "paused"));
        int x = (Integer) get(bird, "x");
        frames(3);
        assertEquals("the bird waits", x, get(bird, "x"));
        phone.press(SELECT);
        assertEquals(Boolean.FALSE, get(phone.screen, "paused"));
        waitFor("the bird to go on", () -> (Integer) get(bird, "x") > x);

        Object canvas = phone.getStatic("unnamed.GameCanvas", "instance");
        // Showing another displayable pauses the canvas itself, and once the canvas is shown again
        // a held key resumes it.
        Display.getDisplay(phone.midlet).setCurrent(new Form("call"));
        waitFor("the canvas to pause when hidden", () -> (Boolean) get(canvas, "paused"));
        Display.getDisplay(phone.midlet).setCurrent((Displayable) canvas);
        waitFor("the canvas", () -> Display.getDisplay(phone.midlet).getCurrent() == canvas);
        phone.hold(DOWN);
        waitFor("a held key to resume", () -> !(Boolean) get(canvas, "paused"));
        phone.release(DOWN);

        // Three down presses reach the pause entry that asks to return to the main menu, and left
        // soft confirms it.
        phone.press(LEFT_SOFT);
        phone.press(DOWN);
        phone.press(DOWN);
        phone.press(DOWN);
        phone.press(SELECT);
        assertEquals("返回主菜单？", get(get(phone.screen, "dialog"), "text"));
        phone.press(LEFT_SOFT, 3);
    }

    @Test
    public void scoresSurviveARelaunch() throws Exception {
        // The file store sits in a folder under user.home. It is deleted deepest path first, so
        // each directory is empty by its turn and the run starts on a new store.
        Path home = new File(System.getProperty("user.home"), ".microemulator").toPath();
        if (Files.exists(home)) {
            try (Stream<Path> files = Files.walk(home)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Object bird = playStage("file");
        set(bird, "y", 200);
        phone.waitPhase(21);
        int best = phone.scores()[0];
        assertTrue(best > 0);
        phone.stop();

        phone = Phone.start("file");
        assertEquals(best, phone.scores()[0]);
        assertEquals(-1, phone.scores()[1]);
    }

    @Test
    public void shieldTakesOneHitAndTheEagleFliesThrough() throws Exception {
        Object bird = flyAtTop();
        set(bird, "shield", true);
        // The shield takes the first obstacle: the shield is used up and the sprite hidden.
        Object first = phone.place(0, false);
        waitFor("the shield to go", () -> !(Boolean) get(bird, "shield"));
        assertEquals(Boolean.FALSE, get(first, "visible"));

        set(bird, "eagle", 1000);
        // With an eagle count of 1000 frames, the second obstacle stays visible and the bird keeps
        // flying well past it.
        Object second = phone.place(0, false);
        int x = (Integer) get(second, "worldX");
        waitFor("the bird to pass", () -> (Integer) get(bird, "x") > x + 40);
        assertEquals(Boolean.TRUE, get(second, "visible"));
        assertEquals(0, get(bird, "state"));
    }

    @Test
    public void mushroomSwapsRisingAndFalling() throws Exception {
        Object bird = playStage("memory");
        set(bird, "mushroom", 1000);
        // With the mushroom set to 1000 frames, the bird rises with no key and falls while select
        // is held.
        int start = y(bird);
        waitFor("the bird to rise", () -> y(bird) < start - 20);
        phone.hold(SELECT);
        int top = y(bird);
        waitFor("the bird to fall", () -> y(bird) > top + 20);
    }
}

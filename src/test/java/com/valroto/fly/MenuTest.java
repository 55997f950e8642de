/*
 * Drives a fresh suite, with a new empty in-memory store, through its screens. Phone waits out
 * each key's frame, so each assertion reads the game's fields after the key has taken effect.
 * Phases are the game screen's: 7 the sound prompt, 2 the splash, 3 the main menu, 16 the stage
 * grid, 4 help and 5 about.
 */
package com.valroto.fly;

import static com.valroto.fly.Phone.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.junit.Test;

/** Start, sound prompt, splash, main menu, stage grid, help, about and exit, as a player meets them. */
public class MenuTest {
    private Phone phone;

    @After
    public void stop() throws Exception {
        if (phone != null) {
            phone.stop();
        }
    }

    @Test
    public void suiteStartsOnTheSoundPrompt() throws Exception {
        phone = Phone.start("memory");
        assertEquals(Boolean.TRUE, phone.getStatic("unnamed.JMIDlet", "engineReady"));
        phone.waitPhase(7);
        // The canvas's static instance must become the displayable the host is showing.
        waitFor("the canvas", () -> phone.getStatic("unnamed.GameCanvas", "instance")
                == MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent());
    }

    @Test
    public void soundOnAndOffBothLeadToTheSplash() throws Exception {
        phone = Phone.start("memory");
        phone.waitPhase(7);
        // The left soft key turns sound on and moves to the splash. The helper makes its MIDI
        // player only while enabled, so a player shows that music started with sound on.
        phone.press(LEFT_SOFT, 2);
        Object audio = phone.getStatic("unnamed.Config", "helper");
        assertEquals(Boolean.TRUE, get(audio, "enabled"));
        assertNotNull("bg.mid has its player", get(audio, "player"));
        // The other answer is tried on a new launch, so it meets the prompt in the same state.
        phone.stop();

        phone = Phone.start("memory");
        phone.waitPhase(7);
        phone.press(RIGHT_SOFT, 2);
        assertEquals(Boolean.FALSE, get(phone.getStatic("unnamed.Config", "helper"), "enabled"));
    }

    @Test
    public void splashTakesKeysOnlyAfterItsTimer() throws Exception {
        phone = Phone.start("memory");
        phone.waitPhase(7);
        phone.press(RIGHT_SOFT, 2);
        // Before the splash timer reaches 0, select is taken in but the splash stays.
        phone.press(SELECT);
        assertEquals(2, phone.phase());
        waitFor("the splash timer", () -> (Integer) get(phone.screen, "splashTimer") == 0);
        phone.press(SELECT, 3);
    }

    @Test
    public void menuWrapsBothWaysAndOpensItsEntries() throws Exception {
        // Entries run 1 to 7 and the menu opens on 1. Left wraps 1 to 7, and right wraps 7 back to
        // 1.
        phone = Phone.start("memory").toMenu();
        phone.press(LEFT);
        assertEquals(7, get(phone.screen, "menuIndex"));
        phone.press(RIGHT);
        assertEquals(1, get(phone.screen, "menuIndex"));

        // Each entry opens its screen and its back key returns; the challenge comes last.
        for (int phase : new int[] { 16, 13, 15, 7, 4, 5 }) {
            // Entry 1 opens phase 16, 3 opens 15, 4 opens 7, 5 opens 4 and 6 opens 5. Entry 2 is
            // only stepped over here, and the loop ends on entry 7, so two more right presses wrap
            // round to it.
            if (phase != 13) {
                phone.press(SELECT, phase);
                phone.press(RIGHT_SOFT, 3);
            }
            phone.press(RIGHT);
        }
        phone.press(RIGHT);
        phone.press(RIGHT);
        assertEquals(2, get(phone.screen, "menuIndex"));
        phone.press(SELECT, 13);
        assertEquals(1, get(phone.playScene(), "state"));
    }

    @Test
    public void lockedStageGivesItsDialogAndAnOpenOneLoads() throws Exception {
        phone = Phone.start("memory").toMenu();
        // Right moves to stage 1, which a new store leaves locked.
        phone.press(SELECT, 16);
        phone.press(RIGHT);
        phone.press(SELECT);
        Object dialog = get(phone.screen, "dialog");
        assertNotNull(dialog);
        assertEquals("本关卡尚未开通！", get(dialog, "text"));
        phone.press(SELECT);
        assertNull(get(phone.screen, "dialog"));
        assertEquals(16, phone.phase());

        phone.press(LEFT);
        phone.press(SELECT, 13);
        phone.waitPhase(14);
        assertEquals(0, get(phone.playScene(), "level"));
    }

    @Test
    public void helpScrollsAndAboutGoesBack() throws Exception {
        phone = Phone.start("memory").toMenu();
        // Four right presses go from entry 1 to entry 5, help.
        for (int i = 0; i < 4; i++) {
            phone.press(RIGHT);
        }
        phone.press(SELECT, 4);
        Object help = get(phone.screen, "helpText");
        phone.press(UP);
        assertEquals(0, get(help, "scrollLine"));
        int last = (Integer) get(help, "maxScroll");
        assertTrue(last > 0);
        // One more down press than the last line shows that scrolling stops there.
        for (int i = 0; i <= last; i++) {
            phone.press(DOWN);
        }
        assertEquals("stops at its last page", last, get(help, "scrollLine"));
        phone.press(UP);
        assertEquals(last - 1, get(help, "scrollLine"));
        phone.press(RIGHT_SOFT, 3);

        // Back leaves the menu on entry 5, so one right press reaches about.
        phone.press(RIGHT);
        phone.press(SELECT, 5);
        phone.press(RIGHT_SOFT, 3);
    }

    @Test
    public void exitPromptCancelsOrEndsTheSuite() throws Exception {
        phone = Phone.start("memory").toMenu();
        phone.press(LEFT);
        phone.press(SELECT);
        assertEquals("退出游戏?", get(get(phone.screen, "dialog"), "text"));
        // Right soft cancels. Left soft confirms, and the suite's MIDlet then stops being the
        // current one.
        phone.press(RIGHT_SOFT);
        assertNull(get(phone.screen, "dialog"));
        assertTrue(phone.running());

        phone.press(SELECT);
        phone.press(LEFT_SOFT);
        waitFor("the suite's end", () -> !phone.running());
    }
}

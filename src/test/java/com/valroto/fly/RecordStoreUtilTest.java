/*
 * Calls RecordStoreUtil and RecordCodec by reflection, on classes from the running suite's own
 * loader, so their static methods work on that suite's record store. The ErrorHandler comes from
 * the same loader because the helpers take that class as a parameter.
 */
package com.valroto.fly;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The engine's record helpers, called on the running suite's record store. */
public class RecordStoreUtilTest {
    private Phone phone;
    private Class<?> util;
    private Class<?> codec;
    private Object handler;

    @Before
    public void start() throws Exception {
        phone = Phone.start("memory");
        util = phone.loader.loadClass("unnamed.RecordStoreUtil");
        codec = phone.loader.loadClass("unnamed.RecordCodec");
        // Its constructor already shows an error alert, which the missing-store test must tell
        // apart from the helper's.
        handler = phone.loader.loadClass("unnamed.ErrorHandler")
                .getConstructor(Display.class, MIDlet.class, int.class, int.class)
                .newInstance(Display.getDisplay(phone.midlet), phone.midlet, 240, 320);
    }

    private static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    @After
    public void stop() throws Exception {
        phone.stop();
    }

    /**
     * getMethod needs the exact parameter types, so each call names them.
     */
    private Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = util.getMethod(name, types);
        return m.invoke(null, args);
    }

    private byte[] bytes(int value) throws Exception {
        return (byte[]) codec.getMethod("toBytes", int.class).invoke(null, value);
    }

    /**
     * Reads record 1 and decodes its four big-endian bytes back to an int.
     */
    private int read(String store) throws Exception {
        byte[] data = (byte[]) call("readRecord", new Class<?>[] { String.class, boolean.class, int.class, handler.getClass() },
                store, false, 1, handler);
        return (Integer) codec.getMethod("toInt", byte[].class).invoke(null, (Object) data);
    }

    @Test
    public void appendsOnceThenWritesAndReads() throws Exception {
        Class<?>[] append = { String.class, boolean.class, byte[].class, handler.getClass() };
        // -300 checks that the first byte keeps the sign. 70000, above 65535, needs the second
        // byte to read back.
        call("appendRecord", append, "t", true, bytes(-300), handler);
        assertEquals(-300, read("t"));
        call("appendRecord", append, "t", true, bytes(5), handler);
        assertEquals("a second append adds nothing", -300, read("t"));
        call("writeRecord", new Class<?>[] { String.class, boolean.class, int.class, byte[].class, handler.getClass() },
                "t", true, 1, bytes(70000), handler);
        assertEquals(70000, read("t"));
    }

    @Test
    public void readFlagSeedsZeroAndIsTrueOnlyForOne() throws Exception {
        Class<?>[] flag = { String.class };
        // Before any write, readFlag leaves a record reading 0 and gives false. Writing 1 then
        // makes it true.
        assertEquals(Boolean.FALSE, call("readFlag", flag, "f"));
        assertEquals("the seeded record reads 0", 0, read("f"));
        call("writeRecord", new Class<?>[] { String.class, boolean.class, int.class, byte[].class, handler.getClass() },
                "f", false, 1, bytes(1), handler);
        assertEquals(Boolean.TRUE, call("readFlag", flag, "f"));
    }

    @Test
    public void missingStoreReachesTheErrorHandler() throws Exception {
        // The handler's constructor shows an alert of its own first.
        Phone.waitFor("the handler's own alert", () -> current() instanceof Alert);
        // The handler's alert is kept so the wait below ends only on a newer one.
        Displayable handlerAlert = current();
        // A missing store gives null and passes its message to the handler, which shows it in an
        // alert.
        Object data = call("readRecord", new Class<?>[] { String.class, boolean.class, int.class, handler.getClass() },
                "nosuch", false, 1, handler);
        assertNull(data);
        Phone.waitFor("the error alert", () -> current() instanceof Alert && current() != handlerAlert);
        Alert alert = (Alert) current();
        assertEquals("error: not found rms 2", alert.getString());
    }
}

/*
 * Checks Window's drawing and key handling on a TestWindow opened before and closed after each
 * test. Drawing reaches the screen only through flush or blockFlush, and sync followed by pixel
 * reads shows what arrived. Keys are typed through Screen's Robot and read back as key entries
 * from the window's queue.
 */
package com.bradedex.gui;

import static com.bradedex.Screen.pixel;
import static com.bradedex.Screen.type;
import static java.awt.event.KeyEvent.VK_5;
import static java.awt.event.KeyEvent.VK_A;
import static java.awt.event.KeyEvent.VK_B;
import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_ESCAPE;
import static java.awt.event.KeyEvent.VK_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WindowTest {
    private TestWindow w;

    @Before
    public void open() throws Exception {
        w = new TestWindow().open();
    }

    @After
    public void close() {
        w.close();
    }

    @Test
    public void drawingShowsOnlyAfterAFlushAndABlockFlushOnlyItsRectangle() throws Exception {
        w.getGraphics().fillRect(0, 0, 100, 100);
        w.sync();
        // The pause gives an unflushed drawing time to show if it were going to; the pixel must
        // stay white.
        Thread.sleep(300);
        assertEquals(0xFFFFFF, pixel(50, 50));
        // Flushes only the 50 x 50 corner. (25,25) turns black, while (75,75) in the same
        // rectangle stays white until the full flush.
        w.blockFlush(0, 0, 50, 50);
        w.sync();
        assertEquals(0, pixel(25, 25));
        assertEquals(0xFFFFFF, pixel(75, 75));
        w.flush();
        w.sync();
        assertEquals(0, pixel(75, 75));
    }

    @Test
    public void whatWasDrawnWhileHiddenShowsWhenExposed() throws Exception {
        w.setVisible(false);
        // After showing again and waiting for the exposure, the ellipse's centre (250,250) is
        // black. (205,205), near the corner of its 100 x 100 box, stays white.
        w.getGraphics().fillEllipse(200, 200, 100, 100);
        w.setVisible(true);
        w.next("exposure");
        w.sync();
        assertEquals(0, pixel(250, 250));
        assertEquals(0xFFFFFF, pixel(205, 205));
    }

    @Test
    public void keysCarryTheirCharAndTheReadersKeyValue() throws Exception {
        // Each entry holds the char code and then the key value. 5, Escape and Enter carry their
        // chars, Up carries char 0, and a carries value 0.
        type(VK_5, VK_ESCAPE, VK_ENTER, VK_UP, VK_A);
        assertEquals("key 53 35", w.next("key"));
        assertEquals("key 27 40", w.next("key"));
        assertEquals("key 13 41", w.next("key"));
        assertEquals("key 0 43", w.next("key"));
        assertEquals("key 97 0", w.next("key"));
    }

    @Test
    public void anEventWhoseMaskWasRemovedReachesNoListener() throws Exception {
        // With the key listener removed, no key arrives within 500 ms; adding the listener back
        // lets the next key through.
        w.removeKeyListener(w);
        type(VK_A);
        assertNull(w.next("key", 500));
        w.addKeyListener(w);
        type(VK_B);
        assertEquals("key 98 0", w.next("key"));
    }
}

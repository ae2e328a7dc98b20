/*
 * Drives a TestWindow with real mouse, keyboard, X errors, timers and D-Bus signals, and checks
 * what its listeners record. Before each test the window registers itself as mouse, error and
 * D-Bus listener and opens. Opening adds its key and window listeners, starts the event pump and
 * waits for the first exposure; the window is closed after every test. Input goes through Screen's
 * Robot. Each check reads the window's events queue with next, which skips events of other kinds.
 */
package com.bradedex.gui;

import static com.bradedex.Screen.robot;
import static com.bradedex.Screen.type;
import static java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
import static java.awt.event.KeyEvent.VK_A;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bradedex.gui.event.TimerAdapter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EventsTest {
    private TestWindow w;

    @Before
    public void open() throws Exception {
        w = new TestWindow();
        w.addMouseListener(w);
        w.addErrorListener(w);
        w.addDBusListener(w);
        w.open();
    }

    @After
    public void close() {
        w.close();
    }

    /**
     * Moves first so the press and release both land at (x, y).
     */
    private static void click(int x, int y) {
        robot().mouseMove(x, y);
        robot().mousePress(BUTTON1_DOWN_MASK);
        robot().mouseRelease(BUTTON1_DOWN_MASK);
    }

    @Test
    public void clicksMovesAndCrossingsReachTheMouseListener() throws Exception {
        click(100, 200);
        assertEquals("pressed 100,200", w.next("pressed"));
        assertEquals("released 100,200", w.next("released"));
        robot().mouseMove(300, 400);
        assertEquals("moved 300,400", w.next("moved"));
        // (700, 850) lies outside the 600 x 800 window, so the pointer leaves it; moving back to
        // (300, 400) enters it again.
        robot().mouseMove(700, 850);
        assertEquals("exited 700,850", w.next("exited"));
        robot().mouseMove(300, 400);
        assertEquals("entered 300,400", w.next("entered"));
    }

    @Test
    public void aRemovedMouseListenerGetsNothing() throws Exception {
        w.removeMouseListener();
        click(100, 200);
        // With a 500 ms limit, next returns null when no press arrives in that time.
        assertNull(w.next("pressed", 500));
    }

    @Test
    public void hideThenShowRefreshes() throws Exception {
        w.setVisible(false);
        w.setVisible(true);
        assertNotNull(w.next("refresh"));
    }

    @Test
    public void anXErrorReachesTheErrorListenerAndThePumpGoesOn() throws Exception {
        // A 0 x 0 size makes the X server report an error. The key typed afterwards shows the pump
        // still delivers events.
        w.setSize(0, 0);
        assertEquals("error 2", w.next("error")); // BadValue
        type(VK_A);
        assertEquals("key 97 0", w.next("key"));
    }

    @Test
    public void aTimerIsCalledRepeatedlyUntilRemoved() throws Exception {
        w.addTimerListener(new TimerAdapter() {
            public void onTimer() {
                w.events.add("timer");
            }

            public int getInterval() {
                return 200;
            }
        });
        // Three ticks, each arriving within 2 s, show that the 200 ms timer repeats.
        for (int i = 0; i < 3; i++) {
            assertNotNull(w.next("timer", 2000));
        }
        w.removeTimerListener();
        // Waits one interval so that a tick already queued before removal arrives before the
        // clear. A full second without ticks afterwards shows the timer has stopped.
        Thread.sleep(200);
        w.events.clear();
        assertNull(w.next("timer", 1000));
    }

    @Test
    public void aSignalReachesTheDBusListenerThatTellsInterfacesApart() throws Exception {
        // Sends one signal on another interface and one on com.example.Reader with dbus-send on
        // the session bus. The second part of each split is the typed string argument.
        for (String signal : new String[] {"com.example.Other.Page string:elsewhere", "com.example.Reader.Page string:chapter 2"}) {
            String[] words = signal.split(" ", 2);
            assertEquals(0, new ProcessBuilder("dbus-send", "--session", "--type=signal", "/", words[0], words[1]).inheritIO().start().waitFor());
        }
        // The listener tags each signal with whether dbusCheckSignal matched com.example.Reader
        // and Page, so the first signal is false and the second true.
        assertNotNull(w.next("signal false elsewhere"));
        assertEquals("signal true chapter 2", w.next("signal true"));
    }

    @Test
    public void invokerLaterRunsBesideThePump() throws Exception {
        // A one-element array lets the lambda hand back the thread it ran on.
        Thread[] ran = new Thread[1];
        CountDownLatch done = new CountDownLatch(1);
        w.invokerLater(() -> {
            ran[0] = Thread.currentThread();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The task ran on a thread other than the test's. A key typed afterwards shows the pump
        // kept running.
        assertNotSame(Thread.currentThread(), ran[0]);
        type(VK_A);
        assertEquals("key 97 0", w.next("key"));
    }
}

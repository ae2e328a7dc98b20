/*
 * A 600 x 800 window at the origin that is its own key, window, mouse, error and D-Bus listener.
 * Each callback becomes a short text such as "pressed 100,200" on a blocking queue. Tests read
 * that queue with next, which returns the first entry with a given prefix and drops the entries it
 * passes over. Callbacks add entries from the event pump's thread while tests poll from their own,
 * and LinkedBlockingQueue supports both at once. Only the key and window listeners are added by
 * open; tests add the others themselves.
 */
package com.bradedex.gui;

import com.bradedex.gui.event.DBusEvent;
import com.bradedex.gui.event.DBusListener;
import com.bradedex.gui.event.ErrorEvent;
import com.bradedex.gui.event.ErrorListener;
import com.bradedex.gui.event.KeyEvent;
import com.bradedex.gui.event.KeyListener;
import com.bradedex.gui.event.MouseEvent;
import com.bradedex.gui.event.MouseListener;
import com.bradedex.gui.event.WindowEvent;
import com.bradedex.gui.event.WindowListener;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A program's full-screen window that writes down what each of its listeners gets. */
public class TestWindow extends Window implements KeyListener, WindowListener, MouseListener, ErrorListener, DBusListener {
    public final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    public TestWindow() {
        super(0, 0, 600, 800);
    }

    /** shows the window with its key and window listeners and waits until it is exposed */
    public TestWindow open() throws InterruptedException {
        // Listeners are added before the pump starts. The wait for the first exposure means the
        // window is on screen before a test draws or types, but open returns anyway if no exposure
        // comes within 5 s.
        addKeyListener(this);
        addWindowListener(this);
        setVisible(true);
        beginUIThread();
        next("exposure", 5000);
        return this;
    }

    /** the first event that starts with prefix, passing over others; null when none comes in time */
    public String next(String prefix, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Each poll waits only for the time left until end, so the whole search keeps within ms.
        // Once no time is left, poll returns null as soon as the queue is empty.
        for (String got; (got = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
            if (got.startsWith(prefix)) {
                return got;
            }
        }
        return null;
    }

    public String next(String prefix) throws InterruptedException {
        return next(prefix, 5000);
    }

    public void close() {
        // Closing goes through Window's finalize, called directly.
        finalize();
    }

    public void keyPressed(KeyEvent e) {
        // Records the char as a number followed by the scancode; the A key, for example, gives key
        // 97 0.
        events.add("key " + (int) e.getCh() + " " + e.getScancode());
    }

    public void keyReleased(KeyEvent e) {
        events.add("release " + (int) e.getCh());
    }

    public void exposure(WindowEvent e) {
        events.add("exposure");
    }

    public void refresh() {
        events.add("refresh");
    }

    public void mousePressed(MouseEvent e) {
        events.add("pressed " + e.getX() + "," + e.getY());
    }

    public void mouseReleased(MouseEvent e) {
        events.add("released " + e.getX() + "," + e.getY());
    }

    public void mouseEntered(MouseEvent e) {
        events.add("entered " + e.getX() + "," + e.getY());
    }

    public void mouseExited(MouseEvent e) {
        events.add("exited " + e.getX() + "," + e.getY());
    }

    public void mouseMoved(MouseEvent e) {
        events.add("moved " + e.getX() + "," + e.getY());
    }

    public void handleError(ErrorEvent e) {
        events.add("error " + e.getErrCode());
    }

    public void dbusEventHandler(DBusEvent e) {
        // Reads what the bus has, then takes messages one at a time. Each message is released
        // after its line is recorded.
        e.dbusRead();
        while (e.dbusPopMsg()) {
            events.add("signal " + e.dbusCheckSignal("com.example.Reader", "Page") + " " + e.getStringArgument());
            e.dbusReleaseMsg();
        }
    }
}

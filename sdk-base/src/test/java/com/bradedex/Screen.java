package com.bradedex;

import java.awt.AWTException;
import java.awt.Robot;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The tests' eyes and hands on the X display (java.awt.Robot), and programs started as their users start them. */
public class Screen {
    private static Robot robot;

    /**
     * One Robot is shared by all tests, created on first use under the class lock.
     */
    public static synchronized Robot robot() {
        if (robot == null) {
            try {
                robot = new Robot();
            } catch (AWTException e) {
                throw new IllegalStateException(e);
            }
            // Every robot event is followed by a 30 ms pause so the display can catch up.
            robot.setAutoDelay(30);
        }
        return robot;
    }

    public static int pixel(int x, int y) {
        // The mask drops alpha and leaves 0xRRGGBB.
        return robot().getPixelColor(x, y).getRGB() & 0xFFFFFF;
    }

    /** the pixels of a rectangle, row after row */
    public static int[] grab(int x, int y, int w, int h) {
        // With scan size w the result holds w*h ints; pixel (col, row) is at row*w + col.
        return robot().createScreenCapture(new java.awt.Rectangle(x, y, w, h)).getRGB(0, 0, w, h, null, 0, w);
    }

    /** whether any pixel of the rectangle is darker than mid grey */
    public static boolean ink(int x, int y, int w, int h) {
        for (int p : grab(x, y, w, h)) {
            // Only the low, blue byte is tested: 0xFF0000 counts as ink, 0x0000FF does not.
            if ((p & 0xFF) < 0x80) {
                return true;
            }
        }
        return false;
    }

    public static boolean within(long ms, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked at least once, even with ms 0, and is polled every 50 ms until
        // the deadline passes.
        for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    /** presses and releases each java.awt.event.KeyEvent key */
    public static void type(int... keys) {
        for (int k : keys) {
            robot().keyPress(k);
            robot().keyRelease(k);
        }
    }

    /** a program in its own java process with the device stand-in, as the README's command starts it */
    public static class Program {
        private final Process process;
        /**
         * Output goes to files so the child never blocks on a full pipe.
         */
        private final File out = File.createTempFile("out", ".txt");
        private final File err = File.createTempFile("err", ".txt");

        public Program(File dir, String main, String... args) throws IOException {
            // The child runs on this JVM and classpath and loads the library named by the stub.lib
            // property as an agent.
            List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                    "-agentpath:" + System.getProperty("stub.lib"), "-cp", System.getProperty("java.class.path"), main));
            command.addAll(Arrays.asList(args));
            process = new ProcessBuilder(command).directory(dir).redirectOutput(out).redirectError(err).start();
        }

        public String output() throws IOException {
            return Files.readString(out.toPath());
        }

        public String errors() throws IOException {
            return Files.readString(err.toPath());
        }

        public boolean alive() {
            return process.isAlive();
        }

        /** the exit code, or -1 when the program did not end in time */
        public int exit(long ms) throws InterruptedException {
            if (process.waitFor(ms, TimeUnit.MILLISECONDS)) {
                return process.exitValue();
            }
            // Kill and wait so the child does not outlive the test.
            process.destroyForcibly().waitFor();
            return -1;
        }
    }
}

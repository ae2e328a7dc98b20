/*
 * Starts each example program in its own java process through Screen.Program, checks what it draws
 * by reading screen pixels with pixel, grab and ink, and drives it by typing keys with type. Each
 * test first waits with within until the drawing appears, because the child process needs time to
 * start and paint. It then checks positions and colours, sends the key that should end the
 * program, and expects exit code 0 within a timeout.
 */
import static com.bradedex.Screen.grab;
import static com.bradedex.Screen.ink;
import static com.bradedex.Screen.pixel;
import static com.bradedex.Screen.type;
import static com.bradedex.Screen.within;
import static java.awt.event.KeyEvent.VK_A;
import static java.awt.event.KeyEvent.VK_B;
import static java.awt.event.KeyEvent.VK_H;
import static java.awt.event.KeyEvent.VK_Q;
import static java.awt.event.KeyEvent.VK_X;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradedex.Screen.Program;
import org.junit.Test;

/** Each example started as its users start it: its own java process, keys and screen through java.awt.Robot. */
public class ExamplesTest {
    /**
     * Checks one row y of sixteen squares spaced 33 pixels apart. At x = 33i+16 the pixel must be
     * grey 0x0F0F0F times i, and at x = 33i+32 it must be white. For i = 15 that is 0xE1E1E1 at x
     * = 511 and white at x = 527. Returns false at the first mismatch.
     */
    private static boolean squares(int y) {
        for (int i = 0; i < 16; i++) {
            if (pixel(33 * i + 16, y) != 0x0F0F0F * i || pixel(33 * i + 32, y) != 0xFFFFFF) {
                return false;
            }
        }
        return true;
    }

    /** waits for the program's white 600 x 800 window on the black screen */
    private static boolean shown() throws InterruptedException {
        return within(10000, () -> pixel(599, 799) == 0xFFFFFF);
    }

    @Test
    public void helloWorldDrawsSquaresAndBlinksOnAKey() throws Exception {
        Program program = new Program(null, "HelloWorld");
        // Both rows 10 and 41 must show the squares; within polls every 50 ms for up to 10 s.
        assertTrue(within(10000, () -> squares(10) && squares(41)));
        // Square 0 is black on rows 10 and 41, and white on rows 9 and 42, so it spans exactly
        // rows 10 to 41.
        assertEquals(0xFFFFFF, pixel(16, 9));
        assertEquals(0xFFFFFF, pixel(16, 42));
        type(VK_A);
        // exit waits up to 15 s and returns -1 if it had to kill the process instead.
        assertEquals(0, program.exit(15000));
        // Standard error must hold one ready line, five blink lines and one off line, in that
        // order.
        assertEquals("LED: ready\n" + "LED: blink\n".repeat(5) + "LED: off\n", program.errors());
    }

    @Test
    public void basicsDrawsASquareAndGreyTextAndEndsOnH() throws Exception {
        Program program = new Program(null, "Basics");
        // A 0x121212 square covers (10,10) through (59,59) and ends before (60,60).
        assertTrue(within(10000, () -> pixel(10, 10) == 0x121212 && pixel(59, 59) == 0x121212 && pixel(60, 60) == 0xFFFFFF));
        int darkest = 0xFFFFFF;
        // Finds the darkest pixel in the strip right of the square, masking off the alpha byte
        // that grab's ARGB values carry; that is the text colour.
        for (int p : grab(70, 0, 400, 60)) {
            darkest = Math.min(darkest, p & 0xFFFFFF);
        }
        assertEquals(0x404040, darkest);
        // ink tests the low byte against 0x80, so the 0x404040 text counts as ink; row 34 has some
        // and rows 35 to 44 none.
        assertTrue("H stands on the baseline", ink(70, 34, 20, 1));
        assertFalse(ink(70, 35, 20, 10));
        // Snapshots the top 100 rows, then types a key other than H. Half a second later the
        // program must still run and the snapshot must be unchanged.
        int[] before = grab(0, 0, 600, 100);
        type(VK_X);
        Thread.sleep(500);
        assertTrue(program.alive());
        assertArrayEquals(before, grab(0, 0, 600, 100));
        type(VK_H);
        assertEquals(0, program.exit(10000));
    }

    @Test
    public void hello2CentresItsWordsTwiceAndEndsOnAnyKey() throws Exception {
        Program program = new Program(null, "Hello2");
        // Waits for three marks of the drawing at once. These are black at (0,98) and (481,231),
        // and grey 0xE1E1E1 at x = 33*15+16 = 511, y = 116.
        assertTrue(within(10000, () -> pixel(0, 98) == 0 && pixel(481, 231) == 0 && pixel(33 * 15 + 16, 116) == 0xE1E1E1));
        int left = 600, right = 0;
        // Records the leftmost and rightmost black pixel on row 180 between x 5 and 474.
        for (int x = 5; x < 475; x++) {
            if (pixel(x, 180) == 0) {
                left = Math.min(left, x);
                right = x;
            }
        }
        // Centred in the 600-wide window means left + right is about 600, allowing 3 pixels for
        // rounding; for example 150 and 449 sum to 599 and pass.
        assertTrue(left + "-" + right, Math.abs(left + right - 600) <= 3);
        assertEquals("the black box starts below the first words' box", 0xFFFFFF, pixel(left, 175));
        // Row 176 is black at left, so the box's top edge is exactly row 176.
        assertEquals(0, pixel(left, 176));
        // Rows 136 to 175, just above the box and across its width, must hold the first words'
        // ink.
        assertTrue(ink(left, 136, right - left, 40));
        type(VK_Q);
        assertEquals(0, program.exit(10000));
    }

    @Test
    public void helloFontWritesALinePerKeyAndStartsAgainWhenFull() throws Exception {
        Program program = new Program(null, "HelloFont");
        // Typing starts only once the white window shows.
        assertTrue(shown());
        type(VK_A);
        // Each key writes one 25-pixel line. After the first key, rows 0 to 24 must show ink;
        // after 32 keys in total, the last line at y = 25*31 = 775 must.
        assertTrue(within(5000, () -> ink(5, 0, 100, 25)));
        for (int i = 1; i < 32; i++) {
            type(VK_A);
        }
        assertTrue(within(5000, () -> ink(5, 25 * 31, 100, 25)));
        type(VK_B);
        // The 33rd key finds all 32 lines of the 800-pixel window used, so the program starts
        // again from the top and the bottom line clears.
        assertTrue(within(5000, () -> !ink(5, 25 * 31, 100, 25)));
        type(VK_H);
        assertEquals(0, program.exit(10000));
    }

    @Test
    public void propJinkListsTheMidpProperties() throws Exception {
        Program program = new Program(null, "PropJink");
        assertTrue(shown());
        // Property lines are 14 pixels apart from y = 5. Both the first line and the 25th, at y =
        // 5 + 14*24 = 341, must show ink.
        assertTrue(within(10000, () -> ink(5, 5, 300, 14) && ink(5, 5 + 14 * 24, 300, 14)));
        // The three line slots from y = 355 stay empty, so the list ends with the 25th line.
        assertFalse(ink(5, 5 + 14 * 25, 300, 14 * 3));
        type(VK_Q);
        assertEquals(0, program.exit(10000));
    }
}

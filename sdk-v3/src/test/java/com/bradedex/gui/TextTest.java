/*
 * Checks Font metrics and font fallback without a window, then the rules of drawing text on a
 * TestWindow by comparing screen captures. The drawn helper clears the top 300 rows, draws at
 * (100,150), flushes, syncs and captures. Two captures therefore differ only by how the font's
 * settings changed the drawing. Each setting is switched back after its check, so the next check
 * starts from plain text.
 */
package com.bradedex.gui;

import static com.bradedex.Screen.grab;
import static com.bradedex.Screen.ink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class TextTest {
    /**
     * Font file that ImagesTest also loads; the tests need it on the machine.
     */
    static final String SANS = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    @Test
    public void metricsGrowWithSetSize() {
        Font f = new Font(SANS, 20, 0);
        int base = f.getBaseLine(), descent = f.getDescent(), width = f.getStringWidth("Hello");
        // At size 20, the baseline plus the descent equals the size exactly.
        assertEquals(20, base + descent);
        f.setSize((short) 40);
        assertEquals(40, f.getSize());
        assertTrue(f.getBaseLine() > base && f.getDescent() > descent && f.getStringWidth("Hello") > width);
    }

    @Test
    public void anUnreadableFontNameFallsBack() {
        // A path the loader cannot read must still give a font with a nonzero id. Its width for a
        // sample text equals the sans font's and differs from the mono font's, so the fallback is
        // the sans font.
        Font fallback = new Font("/root/fonts/truetype/lBOOKN.ttf", 20, 0);
        assertNotEquals(0, fallback.getFontID());
        assertEquals(new Font(SANS, 20, 0).getStringWidth("Hello Java"), fallback.getStringWidth("Hello Java"));
        assertNotEquals(fallback.getStringWidth("Hello Java"),
                new Font("/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf", 20, 0).getStringWidth("Hello Java"));
    }

    private static int[] drawn(TestWindow w, String text) {
        w.getGraphics().clear(0, 0, 600, 300);
        w.getGraphics().drawString(text, 100, 150);
        w.flush();
        w.sync();
        return grab(0, 0, 600, 300);
    }

    @Test
    public void drawingRulesOfText() throws Exception {
        TestWindow w = new TestWindow().open();
        try {
            Graphics g = w.getGraphics();
            drawn(w, "Hello");
            assertFalse("no font set, nothing drawn", ink(0, 0, 600, 300));

            Font f = new Font(SANS, 30, 0);
            g.setFont(f);
            int[] plain = drawn(w, "Hello");
            // The text's box starts baseline pixels above y 150 and spans its measured width and
            // the 30-pixel size.
            assertTrue(ink(100, 150 - f.getBaseLine(), f.getStringWidth("Hello"), 30));
            for (int attribute : new int[] {Font.BOLD, Font.UNDERLINE}) {
                // Each attribute on its own must change the capture compared with plain text.
                f.setAttribute(attribute);
                assertFalse(Arrays.equals(plain, drawn(w, "Hello")));
            }
            f.setAttribute(Font.NONE);
            // A rotation of 900, and then invert, must each change the capture as well.
            f.setRotation((short) 900);
            assertFalse(Arrays.equals(plain, drawn(w, "Hello")));
            f.setRotation((short) 0);
            f.setInvert(true);
            assertFalse(Arrays.equals(plain, drawn(w, "Hello")));
            f.setInvert(false);

            g.clear(0, 0, 600, 800);
            // The four-argument drawString wraps to a width of 150 from x 10. Nothing may show
            // right of x 160 in the 30 rows above baseline 400, and the next line, 30 pixels
            // lower, must show ink.
            g.drawString("Hello Java BeBook reader", 10, 400, 150);
            w.flush();
            w.sync();
            assertFalse("the first line keeps to its width", ink(160, 400 - 30, 440, 30));
            assertTrue("the rest wraps onto the next line", ink(10, 400 + 30 - f.getBaseLine(), 150, 30));
        } finally {
            w.close();
        }
    }
}

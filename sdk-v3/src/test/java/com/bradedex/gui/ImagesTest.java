/*
 * Checks ImageDecoder against images that ImageIO writes in memory. Images, stretched images and a
 * BufferedImage with shapes and text are then drawn on a TestWindow and read back from the screen.
 * Each sample is 16 x 8 pixels, red on the left half and blue on the right, so a pixel's expected
 * colour follows from its column. JPEG and stretched drawing shift colours slightly, so near
 * compares each byte with a tolerance wherever exact values cannot hold.
 */
package com.bradedex.gui;

import static com.bradedex.Screen.ink;
import static com.bradedex.Screen.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bradedex.gui.image.ImageDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Test;

public class ImagesTest {
    /** 16 x 8: the left half red, the right half blue */
    static byte[] sample(String format) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 16; x++) {
                image.setRGB(x, y, x < 8 ? 0xFF0000 : 0x0000FF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /**
     * Compares the blue, green and red bytes in turn (shifts 0, 8, 16) and fails on a difference
     * of 24 or more. For example, 0xEE0010 passes for 0xFF0000 because 17 and 16 are both below
     * 24.
     */
    static void near(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 24);
        }
    }

    @Test
    public void eachFormatDecodesToItsSizeAndPixels() throws Exception {
        String[] formats = {"bmp", "jpg", "gif", "png"};
        // The loop index is also the type code getType must report: bmp 0, jpg 1, gif 2, png 3.
        for (int type = 0; type < formats.length; type++) {
            ImageDecoder decoder = new ImageDecoder(new ByteArrayInputStream(sample(formats[type])));
            assertEquals(formats[type], type, decoder.getType());
            assertEquals(16, decoder.getWidth());
            assertEquals(8, decoder.getHeight());
            // The metrix is indexed row first, since only columns reach 13. [4][2] lies in the red
            // half and [4][13] in the blue half.
            near(0xFF0000, decoder.getPixelMetrix()[4][2]);
            near(0x0000FF, decoder.getPixelMetrix()[4][13]);
            decoder.destroy();
        }
    }

    @Test
    public void bytesThatAreNoImageAreNotSupported() throws Exception {
        // The text begins like a GIF header but holds no image. The decoder must report
        // NOTSUPPORT, leave pImage at 0 and give no pixels.
        ImageDecoder decoder = new ImageDecoder(new ByteArrayInputStream("GIF8 but no image".getBytes()));
        assertEquals(ImageDecoder.NOTSUPPORT, decoder.getType());
        assertEquals(0, decoder.pImage);
        assertNull(decoder.getPixelMetrix());
    }

    @Test
    public void imagesAndBufferedImagesDrawOnTheWindow() throws Exception {
        File file = File.createTempFile("sample", ".png");
        Files.write(file.toPath(), sample("png"));
        TestWindow w = new TestWindow().open();
        try {
            Graphics g = w.getGraphics();
            Image image = Image.createImage(file.getPath());
            g.drawImage(image, 10, 10);
            // Stretches the 16 x 8 image to 32 x 16 at (100,10), so it covers x 100 to 131 and y
            // 10 to 25.
            g.drawStrenchImage(image, 100, 10, 32, 16);
            // 100 zero bytes are no image, so the area at (300,10) must stay blank.
            g.drawImage(new Image(new com.bradedex.gui.image.ImageSource(new ByteArrayInputStream(new byte[100]))), 300, 10);

            BufferedImage buffer = new BufferedImage(200, 100);
            buffer.setColor(0x000000);
            buffer.fillRect(10, 10, 30, 20);
            buffer.circle(100, 50, 20, false);
            buffer.circle(40, 75, 15, true);
            BufferedImage.BufferedFont font = new BufferedImage.BufferedFont(TextTest.SANS);
            font.setSize(20);
            buffer.setFont(font);
            buffer.drawString("Hi", 140, 60);
            assertTrue(font.getStringWidth("Hi") > 10);
            // The buffer lands at (50,100), so buffer point (x,y) shows at screen (x+50, y+100).
            // That puts the rectangle's (20,20) at (70,120), the ring's bottom (100,70) at
            // (150,170), its empty centre at (150,150) and a disc point (45,70) at (95,170).
            g.drawBufferedImage(buffer, 50, 100);
            // flush puts the drawing on screen, and sync precedes the pixel reads.
            w.flush();
            w.sync();

            // The unscaled image at (10,10) covers x 10 to 25. Column 12 is red, 25 is its last
            // blue column and 26, just past it, is white.
            assertEquals(0xFF0000, pixel(12, 12));
            assertEquals(0x0000FF, pixel(25, 17));
            assertEquals(0xFFFFFF, pixel(26, 12));
            // For the stretched image, 104 is in the red half and 131 is the last blue column.
            // Column 132 to its right and row 26 below it are white.
            near(0xFF0000, pixel(104, 12));
            near(0x0000FF, pixel(131, 25));
            assertEquals(0xFFFFFF, pixel(132, 12));
            assertEquals(0xFFFFFF, pixel(100, 26));
            assertTrue("no image, nothing drawn", !ink(300, 10, 100, 100));

            assertEquals(0, pixel(70, 120));
            assertEquals(0, pixel(150, 170));
            assertEquals(0xFFFFFF, pixel(150, 150));
            assertEquals("a filled circle is a disc", 0, pixel(95, 170));
            // Text drawn at buffer baseline 60 shows at screen y 160, so its ink lies in rows 140
            // to 159 from x 190.
            assertTrue(ink(190, 140, font.getStringWidth("Hi"), 20));
        } finally {
            w.close();
        }
    }
}

/*
 * Opens a full 600 by 800 window and does all drawing in the exposure callback rather than in the
 * constructor. Each exposure builds a 40-point font, draws an outline and a row of 16 squares
 * whose shade steps with the index, then two centred copies of one greeting. The second copy is
 * white on black, one font size lower. After flushing, the font is destroyed, so every exposure
 * creates a fresh one. Any key ends the program.
 */
import com.bradedex.gui.Color;
import com.bradedex.gui.Font;
import com.bradedex.gui.Window;
import com.bradedex.gui.event.KeyEvent;
import com.bradedex.gui.event.KeyListener;
import com.bradedex.gui.event.WindowEvent;
import com.bradedex.gui.event.WindowListener;

public class Hello2 extends Window implements KeyListener, WindowListener {
    public static void main(String[] args) {
        new Hello2();
    }

    public Hello2() {
        super(0, 0, 600, 800);       //lets make window cover whole screen
        addKeyListener(this);
        addWindowListener(this);
        setVisible(true);

        beginUIThread();             //lets start UI loop
    }

    /**
     * Any key exits; the key's value is never read.
     */
    public void keyPressed(KeyEvent e) {
        try {
            finalize();
        } catch (Throwable b) {
            throw sneakyThrow(b);
        };
        System.gc();
        System.exit(0);
    }

    public void keyReleased(KeyEvent e) {
    }

    public void exposure(WindowEvent e) {
        Font f = new Font("/root/fonts/truetype/lBOOKN.ttf", 40, 0);
        gc.setFont(f);

        Color c = new Color();

        gc.drawRect(0, 98, 482, 134);

        for (int i = 0; i < 16; i++) {
            // Each of the three bytes gets 15 times i, so i = 1 gives 0x0F0F0F and i = 15 gives
            // 0xE1E1E1.
            c.setColor(0x0F*i + 0xF00*i + 0xF0000*i);
            gc.setForeColor(c);
            // Squares sit 33 pixels apart, leaving a one-pixel gap; the last, i = 15, starts at x
            // = 495.
            gc.fillRect(i * 32 + i, 100, 32, 32);
        }

        gc.setForeColor(Color.BLACK);
        // Subtracting half the string width from 300, the window's mid-width, centres the text
        // horizontally.
        gc.drawString("Hello Java BeBook!", 300 - (f.getStringWidth("Hello Java BeBook!") / 2), 136 + f.getBaseLine());

        gc.setForeColor(Color.WHITE);
        gc.setBackColor(Color.BLACK);
        // Adding the font size puts this copy one line below the first.
        gc.drawString("Hello Java BeBook!", 300 - (f.getStringWidth("Hello Java BeBook!") / 2), 136 + f.getSize() + f.getBaseLine());

        flush();

        c = null;
        // The font is only released after flush, once nothing else will be drawn with it.
        f.destroy();
        System.gc();
    }

    public void refresh() {
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Opens a 600 by 800 window, draws a dark filled square and one line of TrueType text once in the
 * constructor, flushes it to the screen, then starts the UI loop. Only the 'h' key does anything:
 * it ends the program.
 */
import com.bradedex.gui.Color;
import com.bradedex.gui.Font;
import com.bradedex.gui.Window;
import com.bradedex.gui.event.KeyEvent;
import com.bradedex.gui.event.KeyListener;

public class Basics extends Window implements KeyListener {
    public static void main(String[] args) {
        new Basics();
    }

    public static final String s = "Hello Hanlin V3+ from java!";

    public Basics() {
        super(0, 0, 600, 800);
        addKeyListener(this);
        setVisible(true);
        Color c = new Color();
        // The same Color object is reused for both colours, so setForeColor must be called again
        // after each setColor.
        c.setColor(0x121212);
        gc.setForeColor(c);
        gc.fillRect(10, 10, 50, 50);

        Font f = new Font("/root/fonts/truetype/lBOOKN.ttf", 24, 0);

        c.setColor(0x404040);
        gc.setForeColor(c);

        gc.setFont(f);
        gc.drawString(s, 70, 35); //see how easy?

        flush();
        beginUIThread();
    }

    public void keyPressed(KeyEvent e) {
        if (e.getCh() == 'h') {
            try {
            // finalize is declared to throw Throwable, so it needs a catch; sneakyThrow rethrows
            // without a throws clause on keyPressed.
            finalize();
            }catch (Throwable ex) { throw sneakyThrow(ex); };
            System.gc();
            System.exit(0);
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

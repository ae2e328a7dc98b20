/*
 * Echoes every key press as a line of text giving the character and its numeric code, one line per
 * press, 25 pixels apart. When the next line would start at or past y = 800, the canvas is cleared
 * and writing restarts at the top. Only the touched rectangle is flushed per key. The 'h' key
 * prints its own line, then frees the font and exits.
 */
import com.bradedex.gui.Font;
import com.bradedex.gui.Window;
import com.bradedex.gui.event.KeyEvent;
import com.bradedex.gui.event.KeyListener;

public class HelloFont extends Window implements KeyListener {
    public static void main(String[] args) {
        new HelloFont();
    }

    String s = "";
    Font f;
    /**
     * Baseline y of the next line to draw; starts one baseline below the top.
     */
    int yoffset=0;

    public HelloFont() {
        super(0, 0, 600, 800);
        setVisible(true);
        addKeyListener(this);

    f = new Font("/root/fonts/truetype/lBOOKN.ttf", 24, 0);
    f.setInvert(false);
    yoffset = f.getBaseLine();
    gc.setFont(f);
    gc.clear(0, 0, 600, 800);
    flush();
    beginUIThread();
    }

    public void keyPressed(KeyEvent e) {
        // For example, pressing 'a' gives the text 'a' = 97.
        s = "'" + e.getCh() + "' = " + (int)e.getCh();
        if(yoffset>=800) {           // clear canvas if full and reset position of text
            yoffset = f.getBaseLine();
            gc.clear(0, 0, 600, 800);
            flush();
        }
        gc.drawString(s, 5, yoffset);
        // The rectangle starts at the text's top, baseline minus the font baseline, and spans font
        // size plus descent to cover letters that hang below the line.
        fastBlockFlush(5, yoffset-f.getBaseLine(), f.getStringWidth(s)+5, f.getSize()+f.getDescent()); // block flush -> show only touched rectangle

        if (e.getCh() == 'h') {
            f.destroy();
            s = null;
            try {
                finalize();
            } catch (Throwable b) {
                throw sneakyThrow(b);
            };
            System.gc();
            System.exit(0);
        }

        // Not reached for 'h', since that branch exits the program.
        yoffset = yoffset + 25;
    }

    public void keyReleased(KeyEvent e) {
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

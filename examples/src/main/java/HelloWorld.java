/*
 * Opens a full window, and on each exposure draws one row of 16 squares whose shade rises with the
 * index. A key press calls resume on an LED object five times, one second apart. It then destroys
 * the LED and exits, so the program ends roughly five seconds after any key.
 */
import com.bradedex.device.LED;
import com.bradedex.gui.Color;
import com.bradedex.gui.Window;
import com.bradedex.gui.event.KeyEvent;
import com.bradedex.gui.event.KeyListener;
import com.bradedex.gui.event.WindowEvent;
import com.bradedex.gui.event.WindowListener;

public class HelloWorld extends Window implements KeyListener, WindowListener {
    public static void main(String[] args) {
        new HelloWorld();
    }

    public HelloWorld() {
        super(0, 0, 600, 800);       //lets make window cover whole screen
        addKeyListener(this);
        addWindowListener(this);
        setVisible(true);

        beginUIThread();             //lets start UI loop
    }

    public void keyPressed(KeyEvent e) {
        LED led = new LED();
        for(int i=0;i<5;i++){
          led.resume();
          try {
              Thread.sleep(1000);
          } catch (Exception ex) { }

        }
        led.destroy();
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
        Color c = new Color();
        for (int i = 0; i < 16; i++) {

            // Each byte gets 15 times i: i = 2 gives 0x1E1E1E.
            c.setColor(0x0F*i + 0xF00*i + 0xF0000*i);
            gc.setForeColor(c);

            // x = i times 33, so squares are 32 wide with a one-pixel gap.
            gc.fillRect(i * 32 + i, 10, 32, 32);
        }

        flush();

        c = null;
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

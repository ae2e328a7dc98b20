/*
 * Reads property names from the class resource named MIDP and draws each as name=value, looked up
 * with System.getProperty. Uses a 14-point Arial font, one line every 14 pixels. The drawing runs
 * in run, which the constructor queues with invokerLater before starting the UI loop. When a
 * line's y reaches 800, drawing moves to a second column at x = 300. Each line is shown by
 * flushing only its own rectangle. parseLines turns the resource into one string per non-empty
 * line. Any key exits.
 */
import com.bradedex.gui.Font;
import com.bradedex.gui.Window;
import com.bradedex.gui.event.KeyEvent;
import com.bradedex.gui.event.KeyListener;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements Runnable only so the property listing can be passed to invokerLater.
 */
public class PropJink extends Window implements KeyListener,Runnable {
    public static void main(String[] args) {
        new PropJink();
    }

    int yoffset=0;
    int xoffset=5;

    public PropJink() {
        super(0, 0, 600, 800);
        setVisible(true);
        addKeyListener(this);
        invokerLater(this);
        beginUIThread();
    }

    public void keyPressed(KeyEvent e) {

            try {
            finalize();
            }catch (Throwable ex) { throw sneakyThrow(ex); };
            System.gc();
            System.exit(0);

    }

    public void keyReleased(KeyEvent e) {
    }

    public void run(){
      Font f = new Font("Arial", 14, 0);
      // The first baseline sits 5 pixels below the font baseline, leaving a small top margin.
      yoffset=f.getBaseLine()+5;
      gc.setFont(f);
      gc.clear(0, 0, 600, 800);


      Enumeration ent= parseLines("MIDP").elements();
      String p="";
      String a="";
      while (ent.hasMoreElements()) {
          p=(String)ent.nextElement();
          a=p+"="+System.getProperty(p);

          gc.drawString(a, xoffset, yoffset);
          fastBlockFlush(xoffset, yoffset-f.getBaseLine(), f.getStringWidth(a)+5, f.getSize()); // block flush -> show only touched rectangle
          // The step equals the font size, 14, so lines touch without a gap.
          yoffset=yoffset+14;
          // Only one column switch happens; later overflows reset y but keep x at 300.
          if(yoffset>=800) {
              yoffset = 0;
              xoffset=300;
          }

      }
}


    /**
     * Reads a resource and converts it to a Vector of Strings, one String per non-empty line.
     *
     * @param url name of the resource to parse.
     * @return A vector of Strings, each holding 1 line.
     */
    public Vector parseLines(String url)
    {
        // Uses the platform default charset; each read call returns one character or -1 at end.
        InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream(url));
        Vector lines = new Vector();
        String line = "";
        // True once the current line holds at least one character; it lets blank lines be dropped.
        boolean lastLegit = false;
        try
        {
            int ch;
            while ((ch = reader.read()) != -1)
            {
                // Either end-of-line character closes a line, so a CR LF pair yields a single
                // line. For example, "a\r\n\r\nb" gives ["a", "b"].
                if ((ch == 10) || (ch == 13))
                {
                    // When reading '\n' (10) or '\r' (13)
                    if (lastLegit)
                    {
                        lines.addElement(line);
                        line = "";
                        lastLegit = false;
                    }
                }
                else
                {
                    line = line + (char) ch;
                    lastLegit = true;
                }
            }

            // Rest of line
            if (lastLegit)
            {
                lines.addElement(line);
            }

            reader.close();

            // Shrinks capacity to the element count before returning.
            lines.trimToSize();
            return lines;
        }
        catch (IOException io)
        {
            io.printStackTrace();

            // On a read error the caller still gets a one-element vector, holding the error text.
            Vector errorLines = new Vector(1, 1);
            errorLines.addElement("Error: " + io.getMessage());

            return errorLines;
        } // end try/catch
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

/*
 * Checks two things in the base package. A Color built from an int gives that int back from
 * getColor. After destroy, the private gcID field reads 0 through reflection, so a later finalize
 * has no context left to free.
 */
package com.bradedex.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** the base's own Window and Graphics, which sdk-v3's copies hide from every other part */
public class GraphicsTest {
    @Test
    public void aColourBuiltFromAnIntGivesTheSameIntBack() {
        assertEquals(0x000000FF, Color.RED.getColor());
        assertEquals(0x123456, new Color(0x123456).getColor());
    }

    @Test
    public void aDestroyedContextIsNotFreedAgainWhenCollected() throws Exception {
        Graphics g = new Window(0, 0, 100, 100).getGraphics();
        g.destroy();
        java.lang.reflect.Field gcID = Graphics.class.getDeclaredField("gcID");
        // gcID is private to Graphics, so it must be made accessible before it can be read.
        gcID.setAccessible(true);
        assertEquals("finalize would free the context a second time", 0, gcID.getInt(g));
    }
}

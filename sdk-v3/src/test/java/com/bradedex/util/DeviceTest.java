/*
 * Checks the device utilities. Debug.output, run in a child process through main, writes its
 * argument to standard error and nothing to standard output. State returns the values set for the
 * run. StringTable maps its keys to text and the unknown key 999 to null.
 */
package com.bradedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bradedex.Screen.Program;
import com.bradedex.gui.Debug;
import org.junit.Test;

public class DeviceTest {
    /**
     * Entry point for the child process: passes its first argument to Debug.output.
     */
    public static void main(String[] args) {
        Debug.output(args[0]);
    }

    @Test
    public void debugOutputReachesStandardError() throws Exception {
        Program program = new Program(null, DeviceTest.class.getName(), "hello");
        assertEquals(0, program.exit(10000));
        // The argument arrives on standard error followed by a newline, and standard output stays
        // empty.
        assertEquals("hello\n", program.errors());
        assertEquals("", program.output());
    }

    @Test
    public void stateGivesWhatTheRunSet() {
        assertEquals(57, State.battery());
        assertEquals(1, State.charge());
        assertEquals(State.MP3_STATE_PLAY, State.mp3());
        assertEquals(-1, State.language());
    }

    @Test
    public void theStringTableGivesTheFilesText() {
        StringTable table = new StringTable();
        assertEquals("Back", table.getString(StringTable.VIEWER_MENU_BACK));
        assertEquals("Cannot open the file.", table.getString(StringTable.VIEWER_ERROR_OPENFILE));
        assertNull(table.getString(999));
        table.destroy();
    }
}

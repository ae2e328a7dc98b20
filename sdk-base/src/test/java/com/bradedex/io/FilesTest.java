/*
 * Exercises the package's own file classes inside a JUnit temporary folder. FileOutputStream
 * writes and appends, and FileInputStream reads, skips, marks and resets. File's type checks,
 * listing, modified date and canonical path are tested too. The write helper supplies the input
 * file for the other tests. One test runs File's main in a child process to check the path it
 * prints.
 */
package com.bradedex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bradedex.Screen.Program;
import java.io.IOException;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes text to notes.txt in the temporary folder, replacing or appending by the flag, and
     * returns the full path. The stream is closed before returning so a reader sees every byte.
     */
    private String write(String text, boolean append) throws IOException {
        String name = tmp.getRoot() + "/notes.txt";
        FileOutputStream out = new FileOutputStream(name, append);
        out.write(text.getBytes());
        out.close();
        return name;
    }

    @Test
    public void writesAppendsReadsAndLists() throws Exception {
        write("abc", false);
        // "xdefx".substring(1, 4) is def, appended after abc, so the file holds abcdef, 6 bytes.
        String name = write("xdefx".substring(1, 4), true);
        FileInputStream in = new FileInputStream(name);
        assertEquals(6, in.available());
        // After skipping a, read gives b. The array read then gets the four remaining bytes cdef
        // even though the array holds 10, and both reads after that report end of file with -1.
        assertEquals(1, in.skip(1));
        assertEquals('b', in.read());
        byte[] b = new byte[10];
        assertEquals(4, in.read(b));
        assertEquals("cdef", new String(b, 0, 4));
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(b));
        in.close();

        File sub = new File(tmp.getRoot() + "/sub");
        sub.mkdir();
        assertTrue(sub.isDirectory() && !sub.isFile());
        assertTrue(new File(name).isFile() && new File(name).exists());
        assertFalse(new File(name + ".gone").exists());
        assertEquals(Set.of("notes.txt", "sub"), Set.of(new File(tmp.getRoot().getPath()).list()));
        // The modified date must be text in yyyy-MM-dd HH:mm:ss form, and a missing file gives
        // null.
        assertTrue(new File(name).getModifiedDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertNull(new File(name + ".gone").getModifiedDate());
    }

    @Test
    public void resetReturnsToTheMark() throws Exception {
        FileInputStream in = new FileInputStream(write("0123456789", false));
        in.skip(3);
        // Marks offset 3 after the skip; reset returns there, so 3 is read again.
        in.mark(0);
        assertEquals('3', in.read());
        assertEquals('4', in.read());
        in.reset(0);
        assertEquals('3', in.read());
        in.close();
    }

    @Test(expected = FileNotFoundException.class)
    public void aMissingFileIsNotFound() throws Exception {
        new FileInputStream(tmp.getRoot() + "/missing.txt");
    }

    @Test
    public void mainPrintsThePathTwoLevelsUp() throws Exception {
        java.io.File deep = tmp.newFolder("a", "b", "c");
        Program program = new Program(deep, "com.bradedex.io.File");
        assertEquals(0, program.exit(10000));
        // Run from a/b/c, the program must print the real path of a followed by /VmUnix.
        // toRealPath resolves links in the temporary folder's path so that the two strings can
        // match.
        String up = deep.toPath().toRealPath().getParent().getParent() + "/VmUnix";
        assertTrue(program.output(), program.output().contains(up + "\n"));
    }

    @Test(expected = IOException.class)
    public void aCanonicalPathAboveTheRootFails() throws Exception {
        // One ../ per part of the current absolute path, plus x, climbs above the root;
        // getCanonicalPath must then throw IOException.
        int depth = new File(".").getAbsolutePath().split("/").length;
        new File("../".repeat(depth) + "x").getCanonicalPath();
    }
}

/*
 * IOException subtype that FileInputStream.open throws when native open leaves no handle.
 */
package com.bradedex.io;

import java.io.IOException;

public class FileNotFoundException extends IOException {

    public FileNotFoundException() {
        super();
    }
	
    public FileNotFoundException(String s) {
        super(s);
    }
}

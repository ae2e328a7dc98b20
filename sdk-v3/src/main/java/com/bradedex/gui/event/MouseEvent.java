/*
 * Mouse event with public x and y fields, which the getters return as they are.
 */
package com.bradedex.gui.event;

public class MouseEvent extends Event{
    public int x;
    public int y;
    
    public int getX() {
        return x;
    }
    public int getY() {
        return y;
    }
}

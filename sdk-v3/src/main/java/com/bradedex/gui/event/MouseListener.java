/*
 * EventPump calls these for button down and up, mouse enter and exit, and MOUSE_POSITION events,
 * each time with its one shared MouseEvent.
 */
package com.bradedex.gui.event;

public interface MouseListener extends EventListener {
    public void mousePressed(MouseEvent e);
    public void mouseReleased(MouseEvent e);
    public void mouseEntered(MouseEvent e);
    public void mouseExited(MouseEvent e);
    public void mouseMoved(MouseEvent e);
}

/*
 * Stand-in for JNIWrapper (TeamDev), a commercial library that calls the
 * Windows API and native DLLs from Java. It cannot be had here; this plain
 * replacement holds only the members Ordnett Pluss calls and reaches no
 * native code. Everything that uses it runs on Windows only.
 */
package com.jniwrapper.win32.hook;

import java.awt.Point;

/** A mouse event from the mouse hook: where, and which message. */
public class MouseEvent extends HookEventObject {

    private final Point point;
    private final int mouseMessageID;

    public MouseEvent(Object source, Point point, int mouseMessageID) {
        super(source);
        this.point = point;
        this.mouseMessageID = mouseMessageID;
    }

    public Point getPoint() {
        return point;
    }

    public int getMouseMessageID() {
        return mouseMessageID;
    }
}

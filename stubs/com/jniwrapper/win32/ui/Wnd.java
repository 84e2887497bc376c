/*
 * Stand-in for JNIWrapper (TeamDev), a commercial library that calls the
 * Windows API and native DLLs from Java. It cannot be had here; this plain
 * replacement holds only the members Ordnett Pluss calls and reaches no
 * native code. Everything that uses it runs on Windows only.
 */
package com.jniwrapper.win32.ui;

import com.jniwrapper.win32.Rect;

/**
 * A window handle. Without the Windows API there is no foreground window:
 * every handle has an empty class name and an empty rectangle.
 */
public class Wnd {

    private final long handle;
    private boolean closed;

    public Wnd(long handle) {
        this.handle = handle;
    }

    public static Wnd getForegroundWindow() {
        return new Wnd(0);
    }

    public static Wnd createWindow(String className) {
        return new Wnd(0);
    }

    public long getValue() {
        return handle;
    }

    public String getWindowClassName() {
        return "";
    }

    public Rect getWindowRect() {
        return new Rect(0, 0, 0, 0);
    }

    public boolean isMaximized() {
        return false;
    }

    /** Runs the window's message loop until WM_CLOSE (16) is posted. */
    public synchronized void eventLoop() {
        while (!closed) {
            try {
                wait();
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    public synchronized void postMessage(int message, int wParam, int lParam) {
        if (message == 16) {
            closed = true;
            notifyAll();
        }
    }
}

/*
 * Stand-in for JNIWrapper (TeamDev), a commercial library that calls the
 * Windows API and native DLLs from Java. It cannot be had here; this plain
 * replacement holds only the members Ordnett Pluss calls and reaches no
 * native code. Everything that uses it runs on Windows only.
 */
package com.jniwrapper.win32.ui;

/** A window class, registered by name with its window procedure. */
public class WndClass {

    public WndClass(WindowProc windowProc, String name) {
    }

    public void register() {
    }
}

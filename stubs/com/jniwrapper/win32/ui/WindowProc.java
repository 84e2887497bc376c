/*
 * Stand-in for JNIWrapper (TeamDev), a commercial library that calls the
 * Windows API and native DLLs from Java. It cannot be had here; this plain
 * replacement holds only the members Ordnett Pluss calls and reaches no
 * native code. Everything that uses it runs on Windows only.
 */
package com.jniwrapper.win32.ui;

import com.jniwrapper.Int;

/** A window procedure; subclasses read the message from _msg. */
public class WindowProc {

    protected Int _msg = new Int();

    public void callback() {
    }
}

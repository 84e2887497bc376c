/*
 * Stand-in for JNIWrapper (TeamDev), a commercial library that calls the
 * Windows API and native DLLs from Java. It cannot be had here; this plain
 * replacement holds only the members Ordnett Pluss calls and reaches no
 * native code. Everything that uses it runs on Windows only.
 */
package com.jniwrapper.win32.hook;

/**
 * A system-wide hook. Without the Windows API no event ever arrives.
 */
public class Hook {

    public static final Hook KEYBOARD = new Hook();
    public static final Hook MOUSE = new Hook();

    public void addListener(HookEventListener listener) {
    }
}

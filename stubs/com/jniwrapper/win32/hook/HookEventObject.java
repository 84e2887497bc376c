/*
 * Stand-in for JNIWrapper (TeamDev), a commercial library that calls the
 * Windows API and native DLLs from Java. It cannot be had here; this plain
 * replacement holds only the members Ordnett Pluss calls and reaches no
 * native code. Everything that uses it runs on Windows only.
 */
package com.jniwrapper.win32.hook;

import java.util.EventObject;

/** An event of a system-wide hook. */
public class HookEventObject extends EventObject {

    public HookEventObject(Object source) {
        super(source);
    }
}

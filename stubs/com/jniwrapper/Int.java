/*
 * Stand-in for JNIWrapper (TeamDev), a commercial library that calls the
 * Windows API and native DLLs from Java. It cannot be had here; this plain
 * replacement holds only the members Ordnett Pluss calls and reaches no
 * native code. Everything that uses it runs on Windows only.
 */
package com.jniwrapper;

/** A native int. */
public class Int implements Parameter {

    private long value;

    public Int() {
    }

    public Int(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}

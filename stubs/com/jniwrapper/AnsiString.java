/*
 * Stand-in for JNIWrapper (TeamDev), a commercial library that calls the
 * Windows API and native DLLs from Java. It cannot be had here; this plain
 * replacement holds only the members Ordnett Pluss calls and reaches no
 * native code. Everything that uses it runs on Windows only.
 */
package com.jniwrapper;

/** A native buffer of single-byte characters. */
public class AnsiString implements Parameter {

    public AnsiString(byte[] value) {
    }
}

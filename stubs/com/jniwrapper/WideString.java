/*
 * Stand-in for JNIWrapper (TeamDev), a commercial library that calls the
 * Windows API and native DLLs from Java. It cannot be had here; this plain
 * replacement holds only the members Ordnett Pluss calls and reaches no
 * native code. Everything that uses it runs on Windows only.
 */
package com.jniwrapper;

/** A native buffer of wide characters, read back as a String. */
public class WideString implements Parameter {

    private final int maxLength;
    private String value = "";

    public WideString(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getValue() {
        return value.length() > maxLength ? value.substring(0, maxLength) : value;
    }
}

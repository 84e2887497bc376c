/*
 * Stand-in for JNIWrapper (TeamDev), a commercial library that calls the
 * Windows API and native DLLs from Java. It cannot be had here; this plain
 * replacement holds only the members Ordnett Pluss calls and reaches no
 * native code. Everything that uses it runs on Windows only.
 */
package com.jniwrapper;

/**
 * A function of a native library. There is no native code behind this
 * stand-in: invoking leaves the return and pointed-to values as they are.
 */
public class Function {

    public void invoke(Parameter returnValue, Parameter... arguments) {
    }
}

/*
 * Stand-in for JNIWrapper (TeamDev), a commercial library that calls the
 * Windows API and native DLLs from Java. It cannot be had here; this plain
 * replacement holds only the members Ordnett Pluss calls and reaches no
 * native code. Everything that uses it runs on Windows only.
 */
package com.jniwrapper;

/** A native library (DLL), by name. Loading only marks it as loaded. */
public class Library {

    private final String name;
    private boolean loaded;

    public Library(String name) {
        this.name = name;
    }

    public Function getFunction(String functionName) {
        return new Function(functionName);
    }

    public void load() {
        loaded = true;
    }

    public void unload() {
        loaded = false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getName() {
        return name;
    }
}

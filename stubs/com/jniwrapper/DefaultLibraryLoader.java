/*
 * Stand-in for JNIWrapper (TeamDev), a commercial library that calls the
 * Windows API and native DLLs from Java. It cannot be had here; this plain
 * replacement holds only the members Ordnett Pluss calls and reaches no
 * native code. Everything that uses it runs on Windows only.
 */
package com.jniwrapper;

/** Where native libraries are looked for. */
public class DefaultLibraryLoader {

    private static final DefaultLibraryLoader INSTANCE = new DefaultLibraryLoader();

    public static DefaultLibraryLoader getInstance() {
        return INSTANCE;
    }

    public void addPath(String path) {
    }
}

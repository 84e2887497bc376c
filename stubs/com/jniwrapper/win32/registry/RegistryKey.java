/*
 * Stand-in for JNIWrapper (TeamDev), a commercial library that calls the
 * Windows API and native DLLs from Java. It cannot be had here; this plain
 * replacement holds only the members Ordnett Pluss calls and reaches no
 * native code. Everything that uses it runs on Windows only.
 */
package com.jniwrapper.win32.registry;

/**
 * A key of the Windows registry. Without the Windows API the registry is
 * empty: no sub key exists.
 */
public class RegistryKey {

    public static final RegistryKey LOCAL_MACHINE = new RegistryKey();

    private final RegistryKeyValues values = new RegistryKeyValues();

    public boolean exists(String subKey) {
        return false;
    }

    public RegistryKey openSubKey(String subKey) {
        return new RegistryKey();
    }

    public RegistryKeyValues values() {
        return values;
    }
}

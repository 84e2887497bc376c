/*
 * Stand-in for JxBrowser 1.x (TeamDev), a commercial Mozilla (XPCOM) browser
 * engine for Swing. It cannot be had here, and a renderer is not rebuilt:
 * this plain replacement holds only the members Ordnett Pluss calls.
 */
package com.teamdev.xpcom;

/** Starts the XPCOM engine; the stand-in has none to start. */
public class Xpcom {

    public static void initialize() {
    }
}

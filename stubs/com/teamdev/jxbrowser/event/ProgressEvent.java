/*
 * Stand-in for JxBrowser 1.x (TeamDev), a commercial Mozilla (XPCOM) browser
 * engine for Swing. It cannot be had here, and a renderer is not rebuilt:
 * this plain replacement holds only the members Ordnett Pluss calls.
 */
package com.teamdev.jxbrowser.event;

import java.util.EventObject;

/** A browser event. */
public class ProgressEvent extends EventObject {

    public ProgressEvent(Object source) {
        super(source);
    }
}

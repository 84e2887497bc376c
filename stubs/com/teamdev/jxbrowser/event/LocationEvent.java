/*
 * Stand-in for JxBrowser 1.x (TeamDev), a commercial Mozilla (XPCOM) browser
 * engine for Swing. It cannot be had here, and a renderer is not rebuilt:
 * this plain replacement holds only the members Ordnett Pluss calls.
 */
package com.teamdev.jxbrowser.event;

import java.util.EventObject;

/** The browser's location has changed. */
public class LocationEvent extends EventObject {

    private final String location;

    public LocationEvent(Object source, String location) {
        super(source);
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}

/*
 * Stand-in for JxBrowser 1.x (TeamDev), a commercial Mozilla (XPCOM) browser
 * engine for Swing. It cannot be had here, and a renderer is not rebuilt:
 * this plain replacement holds only the members Ordnett Pluss calls.
 */
package com.teamdev.jxbrowser.event;

/** Listens to what a browser does. */
public interface RequestListener {

    void stateChanged(StateEvent e);

    void progressChanged(ProgressEvent e);

    void locationChanged(LocationEvent e);

    void statusChanged(StatusEvent e);

    void securityChanged(SecurityEvent e);
}

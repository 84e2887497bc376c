/*
 * Stand-in for JxBrowser 1.x (TeamDev), a commercial Mozilla (XPCOM) browser
 * engine for Swing. It cannot be had here, and a renderer is not rebuilt:
 * this plain replacement holds only the members Ordnett Pluss calls.
 */
package com.teamdev.jxbrowser;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import com.teamdev.jxbrowser.event.LocationEvent;
import com.teamdev.jxbrowser.event.RequestListener;

/**
 * A browser. The stand-in renders nothing: it keeps the content and the
 * location it is given, and tells its listeners when the location changes.
 */
public class WebBrowser {

    private final JPanel component = new JPanel();
    private final List<RequestListener> listeners = new ArrayList<RequestListener>();
    private final List<String> history = new ArrayList<String>();
    private String content;

    public Component getComponent() {
        return component;
    }

    public void setContent(String content, String mimeType) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void addRequestListener(RequestListener listener) {
        listeners.add(listener);
    }

    public void navigate(String url) {
        history.add(url);
        for (RequestListener listener : new ArrayList<RequestListener>(listeners)) {
            listener.locationChanged(new LocationEvent(this, url));
        }
    }

    public String getLocation() {
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }

    public void goBack() {
        if (!history.isEmpty()) {
            history.remove(history.size() - 1);
        }
    }

    public void refresh() {
    }

    public void deactivate() {
    }
}

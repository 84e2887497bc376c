/*
 * Stand-in for JxBrowser 1.x (TeamDev), a commercial Mozilla (XPCOM) browser
 * engine for Swing. It cannot be had here, and a renderer is not rebuilt:
 * this plain replacement holds only the members Ordnett Pluss calls, and
 * shows pages through the JDK's JEditorPane.
 */
package com.teamdev.jxbrowser;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import com.teamdev.jxbrowser.event.LocationEvent;
import com.teamdev.jxbrowser.event.RequestListener;
import com.teamdev.jxbrowser.event.StatusEvent;

/**
 * A browser. The stand-in is itself its component: the JDK's JEditorPane
 * shows the pages (plain HTML 3.2, no JavaScript). A link followed or a
 * location navigated to is told to the listeners.
 */
public class WebBrowser extends JEditorPane {

    private final List<RequestListener> listeners = new ArrayList<RequestListener>();
    private final List<String> history = new ArrayList<String>();

    public WebBrowser() {
        setEditable(false);
        // a page loads at once, so that content set after a navigation is not overwritten by it
        setEditorKitForContentType("text/html", new HTMLEditorKit() {
            @Override
            public Document createDefaultDocument() {
                AbstractDocument document = (AbstractDocument) super.createDefaultDocument();
                document.setAsynchronousLoadPriority(-1);
                return document;
            }
        });
        setContentType("text/html");
        addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                navigate(e.getURL() != null ? e.getURL().toString() : e.getDescription());
            }
        });
    }

    public Component getComponent() {
        return this;
    }

    public void setContent(String content, String mimeType) {
        setContentType(mimeType);
        setText(content);
    }

    public void addRequestListener(RequestListener listener) {
        listeners.add(listener);
    }

    /** Shows the page, then tells the listeners, which may navigate on. */
    public void navigate(String url) {
        history.add(url);
        show(url);
        for (RequestListener listener : new ArrayList<RequestListener>(listeners)) {
            listener.locationChanged(new LocationEvent(this, url));
        }
    }

    private void show(String url) {
        try {
            URL page = new URL(url);
            // loads the page again, also where it is the one shown before content was set
            getDocument().putProperty(Document.StreamDescriptionProperty, null);
            setPage(page);
        } catch (IOException ex) {
            for (RequestListener listener : listeners) {
                listener.statusChanged(new StatusEvent(this, ex.toString()));
            }
        }
    }

    private String currentUrl() {
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }

    public void goBack() {
        if (history.size() > 1) {
            history.remove(history.size() - 1);
            show(currentUrl());
        }
    }

    public void refresh() {
        if (currentUrl() != null) {
            show(currentUrl());
        }
    }

    public void deactivate() {
    }
}

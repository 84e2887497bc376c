/*
 * Stand-in for JxBrowser 1.x (TeamDev), a commercial Mozilla (XPCOM) browser
 * engine for Swing. It cannot be had here, and a renderer is not rebuilt:
 * this plain replacement holds only the members Ordnett Pluss calls.
 */
package com.teamdev.jxbrowser;

/** Creates browsers. */
public class WebBrowserFactory {

    private static final WebBrowserFactory INSTANCE = new WebBrowserFactory();

    public static WebBrowserFactory getInstance() {
        return INSTANCE;
    }

    public WebBrowser createBrowser() {
        return new WebBrowser();
    }
}

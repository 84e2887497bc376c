/*
 * Contract for a browser component: URL navigation and refresh, a first-page-rendered flag, an
 * output manager, sizing and an untyped UI element.
 */
package daldalio.gui.browser;

import daldalio.output.manager.OutputManager;

public interface Browser {

	public void gotoUrl(String url);
	public boolean isFirstPageRendered();
	public void setFirstPageRendered(boolean firstPageRendered);
	public OutputManager getOutputManager();
	public void setOutputManager(OutputManager outputManager);
	public void refreshUrl();
	public void setSize(int width, int height);
	/**
	 * Typed as Object, so callers must cast it to the implementation's widget type.
	 */
	public Object getUIElement();
	public void setUIElement(Object element);
	
}

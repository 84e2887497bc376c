/*
 * Declares what a screen reader offers: mouse position lookup, timers, and reading the word or
 * context on screen.
 */
package daldalio.screenreader;

import daldalio.objects.Coordinate;

public interface ScreenGrabber {

	/**
	 * Capability checks let callers test for support before relying on selection, click, hover or
	 * Word-based reading.
	 */
	boolean canLookForSelection();
	boolean canLookforMouseClick();
	boolean canLookforMouseOver();
	boolean canReadFromWord();
	
	void setReadFromOffice(boolean readFromOffice);
	boolean getReadFromOffice();
	Coordinate getCurrentMousePos();
	Coordinate getCurrentMousePosFromJava();

	void addMousePositionTimer();
	void removeMousePositionTimer();
	
	String contextFromScreen();
	String wordFromScreen();
	void addLookupTimer();
	boolean mouseOnStablePoint();
	void stopScreenGrabber();
}

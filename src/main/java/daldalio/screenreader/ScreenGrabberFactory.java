/*
 * Hands out one shared ScreenGrabber, created lazily as a ClipboardReader on the first request and
 * reused afterward.
 */
package daldalio.screenreader;

import daldalio.screenreader.genericreader.ClipboardReader;

public class ScreenGrabberFactory {
	
	private static ScreenGrabber screenGrabber;
		
	/**
	 * Synchronized so that two threads calling at the same time cannot each create their own
	 * reader.
	 */
	public synchronized static ScreenGrabber  getScreenGrabber() {
		if (screenGrabber != null){
			return screenGrabber;
		}
	
		screenGrabber = new ClipboardReader();
		return screenGrabber;
	}
	
	public synchronized static void closeScreenGrabber() {
		
	}
}

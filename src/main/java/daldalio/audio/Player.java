/*
 * Plays one audio URL at a time on a background thread that polls the shared volatile playUrl
 * every 100 ms. play() only records the latest request. The worker opens the URL, streams it
 * through the javazoom decoder until the decoder returns, and then clears the request unless a
 * newer one replaced it.
 */
package daldalio.audio;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import daldalio.Debug;

public class Player {
	private javazoom.jl.player.Player player = null;
	/**
	 * A null value means nothing is pending. A later play() call overwrites a request the worker
	 * has not started yet. The field is volatile so the polling thread sees writes from other
	 * threads.
	 */
	volatile String playUrl= null;

	public Player() {
		new PlayerThread().start();
		
		Debug.debug(this, "Audio player thread started...");
	}
	
	
	public synchronized void play(String url) {
		playUrl = url;	
	}
	
	
	private void threadPlay() {
		// Holds the request being served so that the finally block can compare by reference and
		// tell it apart from a newer request.
		String request = playUrl;
		Debug.debug(this, "Fetching and playing audio file: " + playUrl);
		InputStream in = null;
		player = null;
		try {
			URL urlObj = new URL(playUrl);
			InputStream fin = urlObj.openStream();
			in = new BufferedInputStream(fin);
			player = new javazoom.jl.player.Player(in);

			Debug.debug(this, "Starting playing audio from " + playUrl);
			player.play();		
			Debug.debug(this, "Ended playing audio from " + playUrl);
		}
		catch (FileNotFoundException ex) {
			Debug.debug(this, "Error opening audio file (" + playUrl + "): " + ex.toString());
		} catch (Exception ex) {
			Debug.debug(this, "Error in playing audio file (" + playUrl + "): " + ex.toString());
	
		}
		
		finally {
			// played or failed, the request is done (no retrying without end);
			// one made while it played stays to be played next
			synchronized (this) {
				if (playUrl == request)
					playUrl = null;
			}
			// Once the decoder has been built it is closed in place of the stream. The raw stream
			// is closed only when opening succeeded but building the decoder did not.
			if (player != null)
				player.close();
			else if (in != null)
				try {
					in.close();
				} catch (IOException ex) {
					Debug.debug(this, "Error closing audio file (" + request + "): " + ex.toString());
				}
		}
	}
	
	class PlayerThread extends Thread {
		public void run() {
			while (true) {
				try {
					// A play() call never interrupts playback in progress; a request made during
					// playback waits until the current one returns.
					if (playUrl == null) {
						try {
							sleep(100);
						} catch (Exception ee) { ee.printStackTrace(); }
					} else {					
						threadPlay();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
		}
	}

}

package daldalio.audio;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;

import daldalio.Debug;

public class Player {
	private javazoom.jl.player.Player player = null;
	String playUrl= null;

	public Player() {
		PlayerThread pt = new PlayerThread();
		pt.start();
		
		Debug.debug(this, "Audio player thread started...");
	}
	
	
	public synchronized void play(String url) {
		playUrl = url;	
	}
	
	
	private void threadPlay() {
		Debug.debug(this, "Fetching and playing audio file: " + playUrl);
		InputStream in = null;
		AudioInputStream din = null;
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
			// played or failed, the request is done (no retrying without end)
			playUrl = null;
			if (player != null)
				player.close();
		}
	}
	
	class PlayerThread extends Thread {
		public void run() {
			while (true) {
				try {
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

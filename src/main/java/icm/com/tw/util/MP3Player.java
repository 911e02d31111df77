/*
 * Wraps one Android MediaPlayer that plays a sound from the app's assets. The constructor loads
 * and prepares "beep_1x2.mp3" so play() can start at once. setAssets swaps in another asset and
 * prepares it again, and the other methods forward to the same player.
 */
package icm.com.tw.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.IOException;

@SuppressLint("NewApi")
public class MP3Player {
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private Context mContext;
	private AssetManager assetManager = null;
	
	public MP3Player(Context context) {
		mContext = context;
		assetManager = mContext.getAssets();
		// Load or prepare errors are only printed, so the object is still built with an unprepared
		// player.
		try {
			AssetFileDescriptor fileDescriptor = assetManager.openFd("beep_1x2.mp3");
			try {
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				fileDescriptor.close();
				mediaPlayer.setVolume(1.0f, 1.0f);
				mediaPlayer.prepare();
			} catch (IllegalArgumentException | IllegalStateException
					| IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public synchronized void setAssets(String strFile) {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}	
		// reset() returns the player to the idle state that setDataSource requires, including
		// after stop() or a failed load.
		mediaPlayer.reset();
		if (mContext != null) {
			if (assetManager == null) {
				mContext.getAssets();
			}
			try {
				AssetFileDescriptor fd = assetManager.openFd(strFile);
				mediaPlayer.setDataSource(fd.getFileDescriptor(),
						fd.getStartOffset(), fd.getLength());
				fd.close();
				mediaPlayer.setVolume(1.0f, 1.0f);
				mediaPlayer.prepare();
				Thread.sleep(10);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void play() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
    }
	
	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}
	
	/**
	 * After stop(), the player must be prepared again before start() can play, and setAssets does
	 * that.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	public boolean isPlaying() {
		if (mediaPlayer == null) {
			return false;
		}
		return mediaPlayer.isPlaying();
	}
}

/*
 * Stand-in for Vitamio's io.vov.vitamio.MediaPlayer, written for this project: the calls
 * service/MedioPlay makes, handed on to android.media.MediaPlayer. Times are milliseconds as
 * longs, as in Vitamio. Like Vitamio it lets calls made before a source is prepared pass quietly
 * (stop, seekTo and start do nothing; positions read 0) instead of putting the player in its
 * error state.
 */
package io.vov.vitamio;

import android.content.Context;
import android.media.PlaybackParams;

import java.io.IOException;

public class MediaPlayer {

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnErrorListener {
		/** False lets the completion listener run afterwards, as with Android's player. */
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	private final android.media.MediaPlayer player = new android.media.MediaPlayer();
	/** True from onPrepared until stop, reset or an error. */
	private boolean prepared;
	private int bufferPercent;
	private float speed = 1f;
	private OnBufferingUpdateListener onBufferingUpdateListener;
	private OnPreparedListener onPreparedListener;
	private OnErrorListener onErrorListener;

	public MediaPlayer(Context context) {
		player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			public void onPrepared(android.media.MediaPlayer mp) {
				prepared = true;
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(MediaPlayer.this);
				}
			}
		});
		player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				prepared = false;
				return onErrorListener != null && onErrorListener.onError(MediaPlayer.this, what, extra);
			}
		});
		player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
				bufferPercent = percent;
				if (onBufferingUpdateListener != null) {
					onBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, percent);
				}
			}
		});
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		onBufferingUpdateListener = listener;
	}

	public void setOnCompletionListener(final OnCompletionListener listener) {
		player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			public void onCompletion(android.media.MediaPlayer mp) {
				listener.onCompletion(MediaPlayer.this);
			}
		});
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	/** A file path or an http URL. */
	public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {
		bufferPercent = 0;
		player.setDataSource(path);
	}

	/** onPrepared follows on the main thread. */
	public void prepareAsync() throws IllegalStateException {
		player.prepareAsync();
	}

	public void start() throws IllegalStateException {
		if (prepared) {
			player.start();
			if (speed != 1f) {
				player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
			}
		}
	}

	public void pause() throws IllegalStateException {
		if (player.isPlaying()) {
			player.pause();
		}
	}

	public void stop() throws IllegalStateException {
		if (prepared) {
			player.stop();
			prepared = false;
		}
	}

	public void reset() {
		player.reset();
		prepared = false;
		bufferPercent = 0;
	}

	/** Frees the player for good, as Vitamio's release does. */
	public void release() {
		player.release();
		prepared = false;
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void seekTo(long msec) throws IllegalStateException {
		if (prepared) {
			player.seekTo((int) msec);
		}
	}

	public long getDuration() {
		return prepared ? player.getDuration() : 0;
	}

	public long getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	/** How far the source is buffered, in milliseconds. */
	public long getBufferProgress() {
		return getDuration() * bufferPercent / 100;
	}

	/** Kept for later starts; applied at once while playing (Android would start a paused player). */
	public void setPlaybackSpeed(float speed) {
		this.speed = speed;
		if (player.isPlaying()) {
			player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
		}
	}

	/** Non-null once a source is prepared. */
	public Metadata getMetadata() {
		return prepared ? new Metadata() : null;
	}
}

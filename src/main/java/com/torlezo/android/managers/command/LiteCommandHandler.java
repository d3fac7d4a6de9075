package com.torlezo.android.managers.command;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IPowerManager;
import android.os.PowerManager;
import android.os.RecoverySystem;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.WindowManager;

import screenshot.ScreenshotTaker;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import app.log.Logger;

/**
 * A process-wide singleton built through InstanceHolder. It owns at most one MediaPlayer, and the
 * ringing entry points are synchronized around it.
 */
final class LiteCommandHandler {

	private static final String TAG = "LiteCommandHandler";

	/**
	 * Shared by the singleton. The first non-null context wins.
	 */
	private static Context sContext = null;
	private MediaPlayer mMediaPlayer;
	private boolean mCanRing;

	private LiteCommandHandler() {
	}

	private void clearMediaPlayer() {
		if (null != mMediaPlayer) {

			// stop() is called only while mCanRing is set. release() always runs, and the field is
			// cleared so a new player can be built.
			if (mCanRing) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public static LiteCommandHandler getInstance(Context context) {

		if (sContext == null) {
			sContext = context;
		}

		return InstanceHolder.INSTANCE;
	}

	private void initMediaPlayer(String ringtoneFilePath) {

		Uri ringtoneURIPath;

		// An existing file path is used as the URI. Otherwise the default alarm ringtone is used.
		if(isFileExists(ringtoneFilePath)){
			ringtoneURIPath = Uri.parse(ringtoneFilePath);
		}else{
			ringtoneURIPath = RingtoneManager
					.getDefaultUri(AudioManager.STREAM_ALARM);
		}
		
		// A null or empty URI means there is nothing to play, and no player is created.
		if (ringtoneURIPath != null && !ringtoneURIPath.toString().isEmpty()) {
			mCanRing = true;
		} else {
			mCanRing = false;
			return;
		}
		
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(sContext, ringtoneURIPath);
		} catch (IOException e) {
			Logger.error(TAG, "initMediaPlayer() Exception=" + e.toString(), e);
			// After an IOException on the chosen source, the same player is retried once with the
			// default alarm URI.
			try {
				Logger.verbose(TAG,
						"initMediaPlayer() Could not set choosen ringtone, falling back to system default ringtone.");
				ringtoneURIPath = RingtoneManager
						.getDefaultUri(AudioManager.STREAM_ALARM);
				if (ringtoneURIPath != null) {
					mMediaPlayer.setDataSource(sContext, ringtoneURIPath);
				} else {
					// cannot ring if there is no default too
					mCanRing = false;
					mMediaPlayer = null;
				}
			} catch (Exception ex) {
				Logger.error(TAG, "initMediaPlayer() Exception=" + ex.toString(), ex);
				mCanRing = false;
				mMediaPlayer = null;
			}
		} catch (Exception e) {
			Logger.error(TAG, "initMediaPlayer() Exception=" + e.toString(), e);
			mCanRing = false;
			mMediaPlayer = null;
		} finally {
			// Stream type and looping are applied only if a player survived. Looping keeps it
			// sounding until stopRinging.
			if (mCanRing && mMediaPlayer != null) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.setLooping(true);
			}
		}

	}
	
	private boolean isFileExists(String filePath){
		if(filePath != null){
			File file = new File(filePath);
			boolean exists = file.exists();
			if(!exists){
				Logger.verbose(TAG, "isFileExists() " + filePath + " file does not exist!");
			}
			return exists;
		}else{
			Logger.verbose(TAG, "isFileExists() filePath is null!");
			return false;
		}
	}
	
	private boolean startMediaPlayer(float targetVolume) {

		AudioManager audioManager = (AudioManager) sContext
				.getSystemService(Context.AUDIO_SERVICE);

		if (audioManager == null) {
			Logger.error(TAG, "startMediaPlayer() NullPointerException for AudioManager.");
			return false;
		}

		if (!mCanRing || mMediaPlayer == null) {
			return false;
		}

		// The same float sets both the alarm stream index, truncated (7.9 becomes 7), and the
		// player's gain below.
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
				(int) targetVolume, 0);
		try {
			mMediaPlayer.prepare();
		} catch (Exception e) {
			Logger.error(TAG, "startMediaPlayer() Exception=" + e.toString(), e);
			mCanRing = false;
		}

		mMediaPlayer.setVolume(targetVolume, targetVolume);

		if (!mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
		}
		return true;
	}

	private boolean startVibrate(boolean start) {

		Vibrator vibrator = (Vibrator) sContext
				.getSystemService(Context.VIBRATOR_SERVICE);

		if (null != vibrator) {
			// Waits 0 ms, vibrates for 1000 ms, then pauses for 100 ms. Repeat index 0 loops the
			// whole pattern until cancel().
			long pattern[] = { 0, 1000, 100 };
			if (start) {
				vibrator.vibrate(pattern, 0);
			} else {
				vibrator.cancel();
			}
			// Returns true whenever a vibrator service exists, for both start and cancel.
			return true;
		} else {
			Logger.error(TAG, "startVibrate() NullPointerException for Vibrator.");
			return false;
		}
	}
	
	public void reboot(boolean confirm, String reason, boolean wait) {
		
		try {

			IPowerManager mgr = IPowerManager.Stub.asInterface(ServiceManager
					.getService(Context.POWER_SERVICE));

			if (null != mgr) {
				// Failures here are only logged and never reach the caller.
				mgr.reboot(confirm, reason, wait);
			} else {
				Logger.error(TAG, "reboot() NullPointerException for IPowerManager.");
			}
		} catch (RemoteException e) {
			Logger.error(TAG, "reboot() Exception=" + e.toString(), e);
		}
	} 

	public void rebootWipeCache() {
		try {
			RecoverySystem.rebootWipeCache(sContext);
		} catch (IOException e) {
			Logger.error(TAG, "rebootWipeCache() Exception=" + e.toString(), e);
		}
	}

	public synchronized void rebootWipeUserData() {
		try {
			RecoverySystem.rebootWipeUserData(sContext);
		} catch (IOException e) {
			Logger.error(TAG, "rebootWipeUserData() Exception=" + e.toString(), e);
		}
	}

	public void shutdown(boolean confirm, boolean wait) {
		try {

			IPowerManager mgr = IPowerManager.Stub.asInterface(ServiceManager
					.getService(Context.POWER_SERVICE));

			if (null != mgr) {
				mgr.shutdown(confirm, PowerManager.SHUTDOWN_USER_REQUESTED, wait);
			} else {
				Logger.error(TAG, "shutdown() NullPointerException for IPowerManager.");
			}
		} catch (RemoteException e) {
			Logger.error(TAG, "shutdown() Exception=" + e.toString(), e);
		}
	}

	public synchronized boolean startRinging(float targetVolume,String ringtoneFilePath) {

		// A volume above zero rings through the media player. Zero or a negative value only
		// vibrates.
		if (targetVolume > 0) {
			// The old player is cleared first so that only one player exists at a time.
			clearMediaPlayer();
			initMediaPlayer(ringtoneFilePath);
			return startMediaPlayer(targetVolume);
		} else {
			return startVibrate(true);
		}
	}

	public synchronized boolean stopRinging() {
		// Both the player and the vibration are stopped, whichever one was started.
		clearMediaPlayer();
		return startVibrate(false);
	}

	public Bitmap takeScreenshot() {

		// Up to API 17 the capture is handed to ScreenshotTaker.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return ScreenshotTaker.getInstance(sContext).takeScreenshot();
		}

		WindowManager windowManager = (WindowManager) sContext
				.getSystemService(Context.WINDOW_SERVICE);

		if (null == windowManager) {
			Logger.error(TAG,
					"takeScreenshot() NullPointerException occured for WindowManager.");
			return null;
		}

		Display display = windowManager.getDefaultDisplay();

		DisplayMetrics displayMetrics = new DisplayMetrics();

		display.getRealMetrics(displayMetrics);

		int displayWidth = displayMetrics.widthPixels;
		int displayHeight = displayMetrics.heightPixels;

		boolean neededToRotate = false;

		// At 90 or 270 degrees the width and height are swapped. For example, real metrics of
		// 1920x1080 become a 1080x1920 request.
		if (display.getRotation() == Surface.ROTATION_90
				|| display.getRotation() == Surface.ROTATION_270) {
			neededToRotate = true;
		}

		return neededToRotate ? surfaceScreenshot(displayHeight,
				displayWidth) : surfaceScreenshot(displayWidth, displayHeight);
	}

	/**
	 * SurfaceControl.screenshot(int, int) is gone from newer platforms (API 35 has none); there the
	 * screenshot is null.
	 */
	private static Bitmap surfaceScreenshot(int width, int height) {
		try {
			// screenshot is a static method, so the receiver passed to invoke is null.
			return (Bitmap) SurfaceControl.class.getMethod("screenshot", int.class, int.class)
					.invoke(null, width, height);
		} catch (ReflectiveOperationException e) {
			Logger.error(TAG, "takeScreenshot() Exception=" + e.toString());
			return null;
		}
	}

	public void wakeUp() {
		PowerManager pm = (PowerManager) sContext
				.getSystemService(Context.POWER_SERVICE);
		if (pm != null) {
			// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on. The lock is held for
			// only 100 ms before the timer releases it.
			final PowerManager.WakeLock wakeLock = pm
					.newWakeLock(
							PowerManager.FULL_WAKE_LOCK
									| PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
			if (wakeLock != null) {
				wakeLock.acquire();
				Timer t = new Timer();
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						wakeLock.release();
					}
				}, 100);
			}
		}
	}

	private static final class InstanceHolder {
		private static final LiteCommandHandler INSTANCE = new LiteCommandHandler();
	}

}

package com.torlezo.android.managers.command;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.Vibrator;

import screenshot.ScreenshotTaker;

import com.torlezo.android.libknoxscreenshot.KnoxScreenshotManager;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import app.log.Logger;

/**
 * Process-wide singleton that plays a looping alarm tone or vibrates, wakes the screen and
 * captures the screen. Ringing state lives in mCanRing and mMediaPlayer, so callers go through the
 * synchronized start/stop methods.
 */
final class SafeCommandHelper{

    private static final String TAG = SafeCommandHelper
	    .class.getSimpleName();
    private boolean mCanRing;
    private static KnoxScreenshotManager screenshotManager;
    private MediaPlayer mMediaPlayer;

    private SafeCommandHelper() {

    }

    private static Context sContext = null;

    private static final class InstanceHolder {
	private static final SafeCommandHelper INSTANCE = new SafeCommandHelper();

    }

    /**
     * Only the first non-null context is kept; later calls return the same instance and ignore
     * their context. A null first context stays null, so the next call tries again.
     */
    public static SafeCommandHelper getInstance(
	    Context context) {
	if(sContext == null){
		sContext = context;
		Logger.error(TAG, "KnoxScreenshotManager get \u0131nstance");
		screenshotManager = KnoxScreenshotManager.getInstance(sContext);
		Logger.error(TAG, "KnoxScreenshotManager library loaded");
	}
	return InstanceHolder.INSTANCE;
    }

    private void clearMediaPlayer() {
	if (mMediaPlayer != null) {
	    // stop() runs only while mCanRing is set; if prepare() failed, mCanRing is false and the
	    // player is only released.
	    if (mCanRing) {
		mMediaPlayer.stop();
	    }
	    mMediaPlayer.release();
	    mMediaPlayer = null;
	}
    }

    private boolean isFileExists(String filePath) {

	if (filePath != null) {
	    File file = new File(filePath);
	    if (file.exists()) {
		return true;
	    }
	} else {
	    Logger.verbose(TAG, "isFileExists() filePath is null!");
	    return false;
	}

	Logger.verbose(TAG, "isFileExists() " + filePath + " file does not exist!");
	return false;
    }

    /**
     * A ringtone path that names an existing file is used; a null or missing path falls back to
     * the default alarm tone. An empty default URI turns ringing off without creating a player.
     */
    private void initMediaPlayer(String ringtone) {
	Uri ringtoneUri;

	if (isFileExists(ringtone)) {
	    ringtoneUri = Uri.parse(ringtone);
	} else {
	    ringtoneUri = RingtoneManager
		    .getDefaultUri(RingtoneManager.TYPE_ALARM);
	}

	if (ringtoneUri.toString().isEmpty()) {
	    mCanRing = false;
	    return;
	} else {
	    mCanRing = true;
	}

	try {
	    mMediaPlayer = new MediaPlayer();
	    mMediaPlayer.setDataSource(sContext, ringtoneUri);
	} catch (IOException ioex) {
	    Logger.error(TAG, "initMediaPlayer() Exception=" + ioex.toString(), ioex);
	    // The fallback reuses the player created just above, because setDataSource can only have
	    // thrown after the player was constructed.
	    try {
		Logger.verbose(TAG, "initMediaPlayer() Could not set choosen ringtone, falling back to system default ringtone.");
		mMediaPlayer.setDataSource(sContext,
			RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
	    } catch (Exception ex) {
		Logger.error(TAG, "initMediaPlayer() Exception=" + ex.toString(), ex);
		mCanRing = false;
		mMediaPlayer = null;
	    }
	} catch (Exception ex) {
	    Logger.error(TAG, "initMediaPlayer() Exception=" + ex.toString(), ex);
	    mCanRing = false;
	    mMediaPlayer = null;
	} finally {
	    if (mCanRing && mMediaPlayer != null) {
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		mMediaPlayer.setLooping(true);
	    }
	}
    }

    /**
     * The volume is cast to int for the system alarm-stream index and passed unchanged to the
     * player, so 7.5 becomes index 7 and player gain 7.5. Returns true whenever a player exists,
     * even if prepare() failed.
     */
    private boolean startMediaPlayer(float volume) {

	AudioManager audioManager = (AudioManager) sContext
		.getSystemService(Context.AUDIO_SERVICE);
	if (audioManager == null) {
	    Logger.error(TAG, "startMediaPlayer() NullPointerException for AudioManager.");
	    return false;
	}

	if (mCanRing && mMediaPlayer != null) {
	    audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
		    (int) volume, 0);

	    try {
		mMediaPlayer.prepare();
	    } catch (Exception ex) {
		Logger.error(TAG, "startMediaPlayer() Exception=" + ex.toString(), ex);
		mCanRing = false;
	    }
	    mMediaPlayer.setVolume(volume, volume);
	    if (!mMediaPlayer.isPlaying()) {
		mMediaPlayer.start();
	    }
	    return true;
	}
	return false;
    }

    private boolean startVibrate(boolean vibrate) {
	Vibrator vibrator = (Vibrator) sContext
		.getSystemService(Context.VIBRATOR_SERVICE);
	// The pattern is a 0 ms delay, then 1000 ms on and 100 ms off. Repeat index 0 loops it until
	// cancel() runs in stopRinging.
	long[] pattern = { 0, 1000, 100 };
	if (vibrator != null) {
	    if (vibrate) {
		vibrator.vibrate(pattern, 0);
	    } else {
		vibrator.cancel();
	    }
	    return true;
	}
	Logger.error(TAG, "startVibrate() NullPointerException for Vibrator.");
	return false;
    }

    /**
     * A volume of zero or below vibrates instead of playing sound. Any earlier player is released
     * first, so repeated calls never leave two players running.
     */
    public synchronized boolean startRinging(float volume, String ringtone)
	    throws RemoteException {
	if (volume > 0) {
	    clearMediaPlayer();
	    initMediaPlayer(ringtone);
	    return startMediaPlayer(volume);

	} else {
	    return startVibrate(true);
	}
    }

    public synchronized boolean stopRinging() throws RemoteException {
	clearMediaPlayer();
	return startVibrate(false);
    }

    public Bitmap takeScreenshot() throws RemoteException {
        // API 17 and below use ScreenshotTaker; newer versions use the Knox manager, and return
        // null if it was never obtained.
        if (Build.VERSION.SDK_INT <= 17) {
            ScreenshotTaker screenshotTaker = ScreenshotTaker.getInstance(sContext);
            return screenshotTaker.takeScreenshot();
        } else {
            if (screenshotManager != null) {
                return screenshotManager.takeScreenShot(false);
            }
            else
                return null;
        }
    }

    public void wakeUp() throws RemoteException {
	PowerManager powerManager = (PowerManager) sContext
		.getSystemService(Context.POWER_SERVICE);
	if (powerManager != null) {
	    // The wake lock turns the screen on and is released about 100 ms later on a Timer thread.
	    // Each call creates a new Timer.
	    final PowerManager.WakeLock wakeLock = powerManager
		    .newWakeLock(PowerManager.FULL_WAKE_LOCK
			    | PowerManager.ACQUIRE_CAUSES_WAKEUP,
			    "TAG");
	    if (wakeLock != null) {
		wakeLock.acquire();

		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
		    @Override
		    public void run() {
			wakeLock.release();
		    }
		};
		timer.schedule(task, 100);
	    }
	}
    }
}

package com.torlezo.android.managers.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.os.Vibrator;

import com.torlezo.android.managers.afexadmin.LiteAfexAdminHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CommandManagerTest {

    private Application app;
    private Context handlerContext;
    private ICommandManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = CommandManager.getInterface(app);
        // The handlers are process-wide singletons: use the context they hold.
        LiteCommandHandler.getInstance(app);
        // The context the handler kept from its first call may belong to an earlier test. Services
        // are read from it so the assertions see the same shadows the handler used.
        Field field = LiteCommandHandler.class.getDeclaredField("sContext");
        field.setAccessible(true);
        handlerContext = (Context) field.get(null);
    }

    @Test
    public void ringsTheAlarmAndStops() throws Exception {
        // The default alarm URI is registered as playable media (1000 ms long, no preparation
        // delay). Starting to ring then succeeds even though the path passed below does not exist.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(handlerContext,
                RingtoneManager.getDefaultUri(AudioManager.STREAM_ALARM)), new ShadowMediaPlayer.MediaInfo(1000, 0));

        assertTrue(manager.startRinging(5f, "/no/such/ringtone"));
        AudioManager audio = (AudioManager) handlerContext.getSystemService(Context.AUDIO_SERVICE);
        // A volume of 5f must land as alarm stream level 5.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        assertTrue(manager.stopRinging());
        assertTrue(shadowOf((Vibrator) handlerContext.getSystemService(Context.VIBRATOR_SERVICE)).isCancelled());
    }

    @Test
    public void vibratesWhenTheVolumeIsZero() throws Exception {
        // At volume 0 the handler vibrates instead of playing, and a null ringtone path is
        // accepted.
        assertTrue(manager.startRinging(0f, null));

        assertTrue(shadowOf((Vibrator) handlerContext.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void wakesTheScreen() throws Exception {
        manager.wakeUp();

        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // One wakeUp acquires the wake lock exactly once.
        assertEquals(1, shadowOf(wakeLock).getTimesHeld());
    }

    @Test
    public void wipesTheUserData() throws Exception {
        ComponentName admin = new ComponentName(app, "com.torlezo.android.modeagent.receivers.DeviceAdminFunctionReceiver");
        // The admin is activated on the policy manager the admin handler holds. Activating it on
        // another instance would not be seen by the handler.
        Field field = LiteAfexAdminHandler.class.getDeclaredField("mDevicePolicyManager");
        field.setAccessible(true);
        DevicePolicyManager dpm = (DevicePolicyManager) field.get(LiteAfexAdminHandler.getInstance(app));
        shadowOf(dpm).setActiveAdmin(admin);

        manager.rebootWipeUserData();

        assertEquals(1, shadowOf(dpm).getWipeCalledTimes());
    }
}

package com.torlezo.android.devicecontrolagent.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadConfirmationActivityTest {

    @Test
    public void declineAnswersResultOne() {
        // setup() runs the activity through resume, so its dialog is already showing.
        DownloadConfirmationActivity activity =
                Robolectric.buildActivity(DownloadConfirmationActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // Declining finishes the activity with result code 1.
        assertEquals(1, Shadows.shadowOf(activity).getResultCode());
    }
}

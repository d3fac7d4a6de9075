package com.torlezo.android.managers.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Only the ROM service applies OTA packages. On a plain device both OTA managers are the plain
 * backend, which answers the OTA agent's apply calls with "not available".
 */
@RunWith(RobolectricTestRunner.class)
public class OtaManagerTest {

    @Test
    public void onAPlainDeviceTheApplyPathsAnswerNotAvailable() {
        Context context = RuntimeEnvironment.getApplication();
        IOtaManager classic = OtaManager.getInterface(context);
        IAbOtaManager ab = AbOtaManager.getInterface(context);
        // Each call has its own try, so a call that does not throw fails the test at that call.
        try {
            classic.verifyOtaPackage("/sdcard/update.zip");
            fail();
        } catch (AfexException expected) {
            // The message is the enum's string form. This is how callers tell "not available" from
            // other errors.
            assertEquals(AfexExceptionType.NA.toString(), expected.getMessage());
        }
        try {
            classic.installOtaPackage("/sdcard/update.zip");
            fail();
        } catch (AfexException expected) {
            assertEquals(AfexExceptionType.NA.toString(), expected.getMessage());
        }
        try {
            // Even the support query throws rather than returning false.
            ab.isAbUpdateSupported();
            fail();
        } catch (AfexException expected) {
            assertEquals(AfexExceptionType.NA.toString(), expected.getMessage());
        }
        try {
            ab.applyPayloadLocal("/sdcard/payload.bin");
            fail();
        } catch (AfexException expected) {
            assertEquals(AfexExceptionType.NA.toString(), expected.getMessage());
        }
    }
}

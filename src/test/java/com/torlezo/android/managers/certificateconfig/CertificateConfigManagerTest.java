package com.torlezo.android.managers.certificateconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CertificateConfigManagerTest.CaStoreShadow.class)
public class CertificateConfigManagerTest {

    /** The platform's CA store, which Robolectric does not model, for an active admin. */
    @Implements(DevicePolicyManager.class)
    public static class CaStoreShadow extends ShadowDevicePolicyManager {
        /**
         * Certificates are compared by content, so equal arrays count as the same certificate.
         * Duplicates are kept, and uninstall removes every copy.
         */
        private final List<byte[]> caCerts = new ArrayList<>();

        @Implementation
        protected boolean installCaCert(ComponentName admin, byte[] cert) {
            // Only an active admin may install. The manager is expected to turn this exception
            // into false, as the refusal test checks.
            if (!isAdminActive(admin)) {
                throw new SecurityException("not an admin");
            }
            return caCerts.add(cert);
        }

        @Implementation
        protected boolean hasCaCertInstalled(ComponentName admin, byte[] cert) {
            for (byte[] installed : caCerts) {
                if (Arrays.equals(installed, cert)) {
                    return true;
                }
            }
            return false;
        }

        @Implementation
        protected void uninstallCaCert(ComponentName admin, byte[] cert) {
            caCerts.removeIf(installed -> Arrays.equals(installed, cert));
        }
    }

    /**
     * The shadow stores and compares these bytes without parsing them.
     */
    private static final byte[] CA = {0x30, 0x03, 0x02, 0x01, 0x07};

    private Application app;
    private DevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        admin = new ComponentName(app, "com.torlezo.android.modeagent.receivers.DeviceAdminFunctionReceiver");
        // The handler is a process-wide singleton: hand it this test's policy manager, whose
        // shadow holds the CA store.
        dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // If the field is renamed, this lookup throws NoSuchFieldException and every test here
        // fails in setup.
        Field field = LiteCertificateConfigHandler.class.getDeclaredField("mDevicePolicyManager");
        field.setAccessible(true);
        field.set(LiteCertificateConfigHandler.getInstance(app), dpm);
    }

    @Test
    public void installsFindsAndRemovesACaCertificate() throws Exception {
        shadowOf(dpm).setActiveAdmin(admin);
        ICertificateConfigManager manager = CertificateConfigManager.getInterface(app);

        assertTrue(manager.installCaCertificate("corp-ca", CA));

        assertTrue(manager.hasCaCertificate("corp-ca"));
        assertTrue(dpm.hasCaCertInstalled(admin, CA));
        // Lists the alias the certificate was installed under.
        assertEquals(Collections.singletonList("corp-ca"), manager.getAllCaCertsAlias(0));

        assertTrue(manager.deleteCaCertificate("corp-ca"));
        assertFalse(manager.hasCaCertificate("corp-ca"));
    }

    @Test
    public void refusesWithoutAnActiveAdmin() throws Exception {
        // Removed explicitly, so the refusal does not depend on the order the tests run in.
        dpm.removeActiveAdmin(admin);
        ICertificateConfigManager manager = CertificateConfigManager.getInterface(app);

        assertFalse(manager.installCaCertificate("other-ca", CA));
        assertFalse(manager.hasCaCertificate("other-ca"));
    }

    @Test
    public void reportsTheKeystoreStateFromTheLockScreen() throws Exception {
        ICertificateConfigManager manager = CertificateConfigManager.getInterface(app);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);

        // Expected: 2 with no secure lock screen, 0 when secure but unlocked, 1 when secure and
        // locked. The locked flag is set after the secure one.
        assertEquals(2, manager.getKeystoreState());
        shadowOf(keyguard).setIsKeyguardSecure(true);
        assertEquals(0, manager.getKeystoreState());
        shadowOf(keyguard).setKeyguardLocked(true);
        assertEquals(1, manager.getKeystoreState());
    }
}

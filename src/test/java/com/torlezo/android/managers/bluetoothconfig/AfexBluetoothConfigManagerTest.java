package com.torlezo.android.managers.bluetoothconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torlezo.android.interfaces.IBluetoothConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class AfexBluetoothConfigManagerTest {

    /** The Afex ROM's Bluetooth service, as the ROM registers it. */
    private static class BluetoothService extends IBluetoothConfigService.Stub {
        boolean blocked;

        public boolean interrogateService() {
            return true;
        }

        public int getBluetoothState() {
            // The manager must turn this value into "STATE_ON", as asserted below.
            return 12;
        }

        public boolean isBluetoothBlocked() {
            return blocked;
        }

        public boolean isBluetoothOn() {
            return true;
        }

        public boolean setBluetoothBlocked(boolean block) {
            blocked = block;
            return true;
        }

        public boolean setBluetoothState(boolean state) {
            return true;
        }
    }

    @Test
    public void findsTheRomServiceByItsNameAndCallsIt() throws Exception {
        BluetoothService service = new BluetoothService();
        // The manager finds the service only under this registered name. Under any other name it
        // gets no binder.
        ShadowServiceManager.addBinderService("afex_bluetoothconfig", IBluetoothConfigService.class, service);
        AfexBluetoothConfigManager manager = new AfexBluetoothConfigManager(RuntimeEnvironment.getApplication());

        assertEquals("STATE_ON", manager.getBluetoothStateString());
        assertTrue(manager.setBluetoothBlocked(true));
        // Proves the call reached the stub, not just that it returned true.
        assertTrue(service.blocked);
    }
}

package app.monitor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import appcontext.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @Test
    public void theServerListAndTheDeviceAddressComeFromTheSettings() {
        ConfigStore settings = ConfigStore.getInstance(RuntimeEnvironment.getApplication());
        settings.setServerAddress(ConfigStore.DEFAULT_SERVER_ADDRESS);
        // The default address yields a single localhost server URL.
        assertEquals(Collections.singletonList("https://localhost:8443/dms"), settings.getServerUrls());

        // Entries are split on commas and trimmed, and the empty entry after the trailing comma is
        // dropped.
        settings.setServerAddress("https://127.0.0.1:9001/dms, https://127.0.0.1:9002/dms,");
        assertEquals(Arrays.asList("https://127.0.0.1:9001/dms", "https://127.0.0.1:9002/dms"), settings.getServerUrls());

        settings.setUsername(null);
        settings.setDomain("127.0.0.1");
        settings.setServiceDomain(null);
        // With no username the device id is used, and with no service domain the plain domain is
        // used.
        assertEquals(AppContext.getDeviceId() + "@127.0.0.1", settings.getUserAddress());
        settings.setUsername("dev1");
        settings.setServiceDomain("arcsp");
        // When set, both the username and the service domain take precedence.
        assertEquals("dev1@arcsp", settings.getUserAddress());
    }
}

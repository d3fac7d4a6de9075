package com.torlezo.policychecker.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torlezo.policychecker.policy.productdata.PolicyProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductCatalogTest {

    private static final String CATALOG = "{\"product\":{\"hash\":\"h1\",\"msgVersion\":3,\"products\":[{"
            + "\"activePolicyProfile\":\"kiosk\",\"policyProfiles\":[{\"name\":\"kiosk\","
            + "\"bookmarks\":[{\"name\":\"Intranet\",\"url\":\"http://127.0.0.1/\"}],"
            + "\"hotspotConfig\":{\"ssid\":\"shop\",\"password\":\"secret12\",\"security\":\"WPA2\"},"
            + "\"mobileApnConfigs\":[{\"name\":\"corp\",\"mcc\":\"286\",\"mnc\":\"01\",\"apn\":\"corp.apn\",\"authType\":\"PAP\"}],"
            + "\"applicationBlackPermissions\":[\"android.permission.CAMERA\"]}]}]}}";

    @Test
    public void readsAPolicyProfileFromTheCatalog() {
        // The catalog is a singleton. The data parsed by the check below is what getProduct
        // returns, and it stays after the test.
        ProductCatalog catalog = ProductCatalog.getInstance();

        // Profiles sit at product.products[].policyProfiles[]. Each kind of setting is read from
        // this one profile below.
        assertTrue(catalog.checkProductCatalogDataFormat(CATALOG));

        PolicyProfile profile = catalog.getProduct().getProduct().getProducts().get(0).getPolicyProfiles().get(0);
        assertEquals("kiosk", profile.getName());
        assertEquals("http://127.0.0.1/", profile.getBookmarks().get(0).getUrl());
        assertEquals("shop", profile.getHotspotConfig().getSsid());
        assertEquals("corp.apn", profile.getMobileApnConfigs().get(0).getApn());
        assertEquals("PAP", profile.getMobileApnConfigs().get(0).getAuthType());
        assertEquals("android.permission.CAMERA", profile.getApplicationBlackPermissions().get(0));
    }

    @Test
    public void rejectsMalformedData() {
        // Truncated JSON gives false rather than an exception.
        assertFalse(ProductCatalog.getInstance().checkProductCatalogDataFormat("{\"product\":[1,2"));
    }
}

package com.torlezo.android.policyagent.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolicyProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Returns null when no row matches the product and camera_blocked.
     */
    private String value(Uri uri, String product) {
        try (Cursor cursor = resolver.query(uri, new String[]{"settingvalue"}, "productname=? AND settingname=?",
                new String[]{product, "camera_blocked"}, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void answersQueriesAndChangesOnItsTables() {
        Uri settings = Uri.parse("content://com.torlezo.android.policyagent.provider/settings");
        // A collection URI, so the type has the cursor dir form.
        assertEquals("vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider.settings", resolver.getType(settings));

        ContentValues row = new ContentValues();
        row.put("productname", "lab");
        row.put("profilename", "day");
        row.put("settingname", "camera_blocked");
        row.put("settingvalue", "1");
        Uri inserted = resolver.insert(settings, row);
        // An inserted row comes back as settings/<id>; an id of -1 in that URI counts as a failed
        // insert.
        assertTrue(inserted.toString(), inserted.toString().startsWith(settings + "/") && !inserted.toString().endsWith("/-1"));
        assertEquals("1", value(settings, "lab"));

        ContentValues change = new ContentValues();
        change.put("settingvalue", "0");
        // Exactly one row belongs to lab, so exactly one is changed.
        assertEquals(1, resolver.update(settings, change, "productname=?", new String[]{"lab"}));
        assertEquals("0", value(settings, "lab"));

        assertEquals(1, resolver.delete(settings, "productname=?", new String[]{"lab"}));
        assertEquals(null, value(settings, "lab"));
    }
}

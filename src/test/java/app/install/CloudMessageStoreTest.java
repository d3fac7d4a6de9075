package app.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import app.request.DeviceRequest;
import message.OutgoingMessage;

@RunWith(RobolectricTestRunner.class)
public class CloudMessageStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMessageIsFoundByItsPackageOrDownloadUntilItIsAnswered() {
        // Message 42 is tied to the installed package, download 1001 to message 42, and a.zip is
        // flagged.
        CloudMessageStore.setInstalled(app, "42", "com.example.a");
        CloudMessageStore.storeEntry(app, "42", "1001");
        CloudMessageStore.setFlag(app, true, "a.zip", false);

        assertEquals("42", CloudMessageStore.getInstalledId("com.example.a"));
        // An install records no update id for the package.
        assertNull(CloudMessageStore.getUpdatedId("com.example.a"));
        assertEquals("42", CloudMessageStore.getMessageId("1001"));
        assertTrue(CloudMessageStore.getFlag(app, "a.zip"));
        // A file never flagged reads as false.
        assertFalse(CloudMessageStore.getFlag(app, "b.zip"));

        // a restart reads the entries back from the preferences
        CloudMessageStore.clearEntries(app, "nothing");
        CloudMessageStore.loadMessages(app);
        assertEquals("42", CloudMessageStore.getInstalledId("com.example.a"));

        // A null second argument drops the lookup of 1001.
        CloudMessageStore.storeEntry(app, "1001", null);
        assertNull(CloudMessageStore.getMessageId("1001"));
        // A null package clears message 42's installed package.
        CloudMessageStore.setInstalled(app, "42", null);
        assertNull(CloudMessageStore.getInstalledId("com.example.a"));
    }

    @Test
    public void theAnswerGoesToTheServerWithTheMessageIdAndState() throws Exception {
        // The answer goes out as a broadcast to the switch action, with the message in the
        // "responseBundle" extra.
        CloudMessageStore.sendResponse(app, new Intent(), "42", "success", "com.example.a installed");

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent out = sent.get(sent.size() - 1);
        assertEquals("com.torlezo.android.csfwswitch.action.AGENT2SWITCH", out.getAction());
        OutgoingMessage message = out.getBundleExtra("responseBundle").getParcelable("message");
        // the XML waits in the requests' store under the id that travels in the broadcast
        Field store = DeviceRequest.class.getDeclaredField("prefs");
        store.setAccessible(true);
        String xml = ((SharedPreferences) store.get(null))
                .getString(message.getMessage().getData().getString("msgId"), "");
        assertTrue(xml, xml.contains("<dat:messageId>42</dat:messageId>"));
        // The state travels as JSON inside the XML, so its quotes arrive escaped as &quot;.
        assertTrue(xml, xml.contains("&quot;state&quot;:&quot;success&quot;"));
        assertTrue(xml, xml.contains("com.example.a installed"));
    }
}

package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.request.DeviceStatesUpdate;

@RunWith(RobolectricTestRunner.class)
public class JsonObject2Test {

    /** A pushed command as an agent receives it: the request reads its type and first params. */
    @Test
    public void aPushedCommandGivesItsNameAndParamsAndNothingForMissingKeys() {
        Intent intent = new Intent();
        intent.putExtra("msgId", "7");
        intent.putExtra("command_name", "ignored");
        intent.putExtra("message", "{\"type\":\"switchPolicyProfile\","
                + "\"params\":[{\"product\":\"p1\",\"count\":3,\"on\":true},{\"product\":\"p2\"}]}");

        DeviceStatesUpdate request = new DeviceStatesUpdate(RuntimeEnvironment.getApplication(), intent);

        assertEquals("switchPolicyProfile", request.getCommandName());
        assertEquals("p1", request.getStringParam("product"));
        assertEquals(3, request.getIntParam("count", -5));
        assertTrue(request.getBooleanParam("on", false));
        assertEquals(2, request.getItems().size());
        assertNull(request.getStringParam("missing"));
        assertEquals(-5, request.getIntParam("missing", -5));
        assertEquals(-1, request.getLongParam("missing"));
        assertFalse(request.hasParam("missing"));
    }

    @Test
    public void gettersThrowOnMissingKeysAndWrongTypesWhileNestedValuesStayAsPut() throws Exception {
        JsonObject2 object = new JsonObject2("{\"a\":{\"b\":[1,\"x\"]},\"n\":null,\"s\":\"12\"}");

        for (String key : new String[] {"missing", "a"}) {
            try {
                object.getInt(key);
                fail("getInt(" + key + ")");
            } catch (JsonException expected) {
            }
        }
        try {
            object.getJsonArray("a");
            fail();
        } catch (JsonException expected) {
        }
        assertTrue(object.has("n"));
        assertTrue(object.isNull("n"));
        assertTrue(object.isNull("missing"));
        assertEquals(12, object.getInt("s"));

        JsonArray2 inner = object.getJsonObject("a").getJsonArray("b");
        assertEquals(1, inner.getInt(0));
        try {
            inner.get(2);
            fail();
        } catch (JsonException expected) {
        }
        JsonObject2 added = new JsonObject2();
        added.put("k", "v");
        inner.put(added);
        JsonObject2 back = inner.get(2);
        assertSame(added, back);
        assertEquals("{\"a\":{\"b\":[1,\"x\",{\"k\":\"v\"}]},\"n\":null,\"s\":\"12\"}", object.toString());
    }

    @Test
    public void aParsedObjectWithNullsSerializesAndReadsBackTheSame() throws Exception {
        JsonObject2 object = new JsonObject2("{\"n\":null,\"list\":[1,null,{\"m\":null}]}");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        JsonObject2 back;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            back = (JsonObject2) in.readObject();
        }

        assertEquals(object.toString(), back.toString());
        assertTrue(back.has("n"));
        assertTrue(back.isNull("n"));
        assertTrue(back.getJsonArray("list").getJsonObject(2).isNull("m"));
    }
}

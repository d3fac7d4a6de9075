package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Inflated with no parent, so only the layout's own views are searched.
     */
    private View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }

    @Test
    public void layoutsHoldTheViewsTheirScreensLookUp() {
        // The screens find their views through these id holder classes. A wrong id shows up as a
        // missing view or a view of another type.
        View settings = inflate(AnimIds.settingsFragment);
        assertTrue(settings.findViewById(IdIds.otaButton) instanceof Button);
        assertTrue(settings.findViewById(IdIds.mobileDataSwitch) instanceof Switch);

        View detail = inflate(app.storage2.LayoutRes.activity_app_detail);
        // The rating bar is searched inside the comment block, not in the whole screen.
        View comment = detail.findViewById(app.storage2.IdRes.comment_third);
        assertTrue(comment.findViewById(app.storage2.IdRes.comment_rating) instanceof RatingBar);

        View grid = inflate(app.state.LayoutIds.gridLayout);
        assertTrue(grid.findViewById(app.state.ViewIds.recyclerView) instanceof RecyclerView);
        assertTrue(grid.findViewById(app.state.ViewIds.cardView) instanceof CardView);

        View row = inflate(resourceids.LayoutIds.checkedItemLayout);
        assertTrue(row.findViewById(resourceids.ViewIds.checkedText) instanceof CheckedTextView);
        assertTrue(inflate(AnimIds.list_item_text).findViewById(resourceids.ViewIds.itemText) instanceof TextView);
    }

    @Test
    public void pinnedIdsResolveToTheirResources() {
        // The name and numeric value are pinned, so the holder classes keep matching the ids
        // generated in R.
        assertEquals("com.torlezo.android.modiverse:layout/res7f0c008f",
                context.getResources().getResourceName(AnimIds.res7f0c008f));
        assertEquals(0x7f0c008f, AnimIds.res7f0c008f);
        // A field of ColorIds resolves to a string resource, not a color.
        assertEquals("com.torlezo.android.modiverse:string/res7f110255",
                context.getResources().getResourceName(app.ids.ColorIds.res7f110255));
        // strings read through Color.parseColor
        Color.parseColor(context.getString(app.state.StringIds.installedColor));
        // parseColor throws IllegalArgumentException on text it can't read, so a bad value fails
        // here.
        Color.parseColor(context.getString(app.state.StringIds.deleteColor));
    }

    @Test
    public void otaPreferenceKeysMatchTheKeysTheAgentReads() throws Exception {
        Set<String> keys = new HashSet<>();
        XmlResourceParser parser = context.getResources().getXml(ota.XmlResIds.otaPreferences);
        // Walks the whole preference XML and collects the android:key attribute of every start
        // tag.
        for (int e = parser.getEventType(); e != XmlResourceParser.END_DOCUMENT; e = parser.next()) {
            String key = e == XmlResourceParser.START_TAG
                    ? parser.getAttributeValue("http://schemas.android.com/apk/res/android", "key") : null;
            if (key != null) keys.add(key);
        }
        // These are the keys the agent reads. A key missing from the XML would leave that
        // preference unsaved under the name the agent looks for.
        assertTrue(keys.contains(context.getString(ota.StringResIds.keyCheckUpdate)));
        assertTrue(keys.contains(context.getString(ota.StringResIds.autoOtaCheckKey)));
        assertTrue(keys.contains(context.getString(ota.StringResIds.wifiOnlyKey)));
    }
}

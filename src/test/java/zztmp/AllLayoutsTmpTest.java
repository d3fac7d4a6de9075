package zztmp;

import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AllLayoutsTmpTest {
    @Test
    public void all() throws Exception {
        android.content.Context c = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.torlezo.android.modiverse.R.style.Theme_Modiverse_AppCompat);
        StringBuilder bad = new StringBuilder();
        for (File f : new File("/work/main/src/main/res/layout").listFiles()) {
            String n = f.getName().replace(".xml", "");
            int id = c.getResources().getIdentifier(n, "layout", c.getPackageName());
            try { LayoutInflater.from(c).inflate(id, null); } catch (Throwable t) { bad.append(n).append(": ").append(t).append('\n'); }
        }
        for (String n : new String[]{"actionbar", "browser"}) {
            int id = c.getResources().getIdentifier(n, "menu", c.getPackageName());
            android.view.Menu m = new android.widget.PopupMenu(c, new android.view.View(c)).getMenu();
            try { new android.view.MenuInflater(c).inflate(id, m); } catch (Throwable t) { bad.append(n).append(": ").append(t).append('\n'); }
        }
        if (bad.length() > 0) throw new AssertionError(bad.toString());
    }
}

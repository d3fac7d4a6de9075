package appcontext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void theApplicationSetsTheContextAndTheDeviceIdStays() {
        // The Robolectric application has already set the context before any test code runs.
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getContext());
        String id = AppContext.getDeviceId();
        assertFalse(id.isEmpty());
        // A second call returns the same id.
        assertEquals(id, AppContext.getDeviceId());
    }
}

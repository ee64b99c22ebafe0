package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * The listener runs in another process: a store opened earlier must read what another writer
     * saved to the same file afterwards, never a value it kept.
     */
    @Test
    public void readsWhatAnotherWriterSavedLater() {
        Context context = RuntimeEnvironment.getApplication();
        Preferences.init(context);
        Preferences reader = new Preferences("DATO");
        // Read before either write, so a store that kept this value would still give 0 below.
        assertEquals(0, reader.getInt("apps", 0));

        // Written through the platform's SharedPreferences, not through Preferences, as another
        // writer would.
        context.getSharedPreferences("DATO", Context.MODE_PRIVATE).edit().putInt("apps", 2).commit();
        // A second store on the same file writes through Preferences after the reader was opened.
        new Preferences("DATO", context).saveBoolean("detect", true);

        assertEquals(2, reader.getInt("apps", 0));
        assertTrue(reader.getBoolean("detect", false));
    }
}

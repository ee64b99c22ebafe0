package flow;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogTypeTest {

    /** Steps write the mode as EXTRA_DIALOG_TYPE + getName() or as EXTRA_TYPE + getKey(); the next step reads both. */
    @Test
    public void bothWritersReachTheReader() {
        // Each writer uses its own extra and a different mode, so a reader that ignored one extra
        // would fail here.
        Intent byName = new Intent().putExtra(DialogType.EXTRA_DIALOG_TYPE, DialogType.SETTINGS.getName());
        Intent byKey = new Intent().putExtra(DialogType.EXTRA_TYPE, DialogType.DIALOG.getKey());
        assertEquals(DialogType.SETTINGS, DialogType.fromIntent(byName));
        assertEquals(DialogType.DIALOG, DialogType.fromIntent(byKey));
    }

    /** A step opened without a mode continues the installer chain. */
    @Test
    public void noModeIsTheInstallerChain() {
        assertEquals(DialogType.INSTALLER, DialogType.fromIntent(new Intent()));
        // An unknown key falls back to INSTALLER, the same as a missing extra.
        assertEquals(DialogType.INSTALLER, DialogType.fromIntent(new Intent().putExtra(DialogType.EXTRA_TYPE, "other")));
    }
}

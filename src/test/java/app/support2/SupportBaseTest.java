/*
 * Drives the support screens opened by the app's SupportBase. Opening help from a bare activity
 * starts the help screen, which the Screens helpers pick up and build. Its option rows must match
 * the configured topics one to one, and clicking a topic must replace the rows with that topic's
 * children under the topic's title. The privacy screen's licences button must then open a list
 * that holds the notices plus a fixed set of extra entries.
 */
package app.support2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ids.ResourceIds;
import es.torrivex.api.application.ApplicationBase;
import es.torrivex.sdk.Screens;
import es.torrivex.sdk.activity.types.ActivityHelp;
import es.torrivex.sdk.activity.types.ActivityLicenses;
import es.torrivex.sdk.activity.types.ActivityPrivacyAndLicenses;

@RunWith(RobolectricTestRunner.class)
public class SupportBaseTest {

    /**
     * Job 4: the app's SupportBase opens the help screen, which lists the configured topics and
     * opens a topic's own entries; and the privacy-and-licences screen, whose licences button
     * opens the licences list (the app's notices and the fixed trademark entries).
     */
    @Test
    public void helpPrivacyAndLicencesScreens() {
        Application app = RuntimeEnvironment.getApplication();
        // The services object returned by ApplicationBase is the app's SupportBase.
        SupportBase support = ApplicationBase.findServices(app);

        support.openHelp(Robolectric.buildActivity(Activity.class).setup().get());
        ActivityHelp help = Screens.open(ActivityHelp.class, Screens.started(ActivityHelp.class));
        ViewGroup topics = help.findViewById(ResourceIds.options);
        // The expected row count comes from the configured topics, so the check still holds when
        // topics are added or removed.
        int topicCount = support.getHelpTopics().getChildren().length;
        assertTrue(topicCount > 0);
        assertEquals(topicCount, topics.getChildCount());
        String firstTopic = ((TextView) topics.getChildAt(0).findViewById(ResourceIds.title)).getText().toString();
        assertTrue(firstTopic.length() > 0);

        topics.getChildAt(0).performClick();
        // After the click, the same container shows the first topic's children instead of the
        // top-level topics.
        assertEquals(support.getHelpTopics().getChildren()[0].getChildren().length, topics.getChildCount());
        assertEquals(firstTopic, ((TextView) help.findViewById(ResourceIds.title)).getText().toString());

        support.openPrivacyAndLicenses(Robolectric.buildActivity(Activity.class).setup().get());
        ActivityPrivacyAndLicenses privacy = Screens.open(ActivityPrivacyAndLicenses.class,
                Screens.started(ActivityPrivacyAndLicenses.class));
        privacy.findViewById(ResourceIds.button_licenses).performClick();

        ActivityLicenses licenses = Screens.open(ActivityLicenses.class, Screens.started(ActivityLicenses.class));
        RecyclerView list = licenses.findViewById(ResourceIds.licenses_list);
        // The adapter holds one item per notice plus six fixed entries.
        assertEquals(support.getNotices().size() + 6, list.getAdapter().getItemCount());
        // At least one item must have been laid out as a view, not only counted by the adapter.
        assertTrue(list.getChildCount() > 0);
    }
}

/*
 * Fills a RecyclerView with license and notice entries gathered from three sources in a set order.
 * The open-source licenses found by OssLicenseLoader come first, then a fixed list of trademark
 * and asset notices, and the app config's own notices are moved to the top.
 */
package es.torrivex.sdk.activity.types;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import es.torrivex.sdk.activity.ActivityThemed;
import es.renlarel.activity.license.oss.LicenciaOSS;
import es.renlarel.activity.license.oss.OssLicenseLoader;
import es.torrivex.sdk.ui.views.LinearLayoutManagerFixed;

import java.util.ArrayList;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import license.LicenseAdapter;
import license.LicenseEntry;
import licenses.LicenseItem;

public class ActivityLicenses extends ActivityThemed {

    @Override
    public String getScreenName() {
        return "ActivityLicenses";
    }

    @Override
    public Integer[] getClickableViewIds(){
        return new Integer[]{
            ResourceIds.licenses_back
        };
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(LayoutIds.app_activity_licenses);

        final RecyclerView recycler = (RecyclerView) this.findViewById(ResourceIds.licenses_list);


        final ArrayList<LicenseItem> licenses = new ArrayList();
        // The loader's result may be null, and then only the fixed and custom entries are shown.
        final ArrayList<LicenciaOSS> ossLicenses = OssLicenseLoader.loadLicenses(getActivity());
        if (ossLicenses != null) {
            licenses.addAll(ossLicenses);
        }

        // The fixed notices always follow the open-source entries.
        licenses.add(new LicenseEntry("Google Play","Google Play and the Google Play logo are trademarks of Google LLC."));
        licenses.add(new LicenseEntry("LinkedIn","LinkedIn, the LinkedIn logo, the IN logo and InMail are registered trademarks or trademarks of LinkedIn Corporation and its affiliates in the United States and/or other countries."));
        licenses.add(new LicenseEntry("Instagram","Instagram, the Instagram logo, and other Instagram trademarks are registered trademarks or trademarks of Instagram, LLC and its affiliates in the United States and/or other countries."));
        licenses.add(new LicenseEntry("Facebook","Facebook, the Facebook logo, and other Facebook trademarks are registered trademarks or trademarks of Meta Platforms, Inc. and its affiliates in the United States and/or other countries."));
        licenses.add(new LicenseEntry("MATERIAL ICONS","https://www.apache.org/licenses/LICENSE-2.0.txt"));
        licenses.add(new LicenseEntry("UNDRAW","https://undraw.co/license"));



        final ArrayList<LicenseItem> customLicenses = getAppConfig().getNotices();
        if (customLicenses != null) {
            for (final LicenseItem item : customLicenses) {
                // Inserting each notice at index 0 puts all of them above everything else, but in
                // reverse order: notices A, B, C end up as C, B, A, followed by the rest.
                licenses.add(0,item);
            }
        }

        // The adapter receives the finished list, and nothing is added after this point.
        final LicenseAdapter adapter = new LicenseAdapter(getActivity(), licenses);
        recycler.setLayoutManager(new LinearLayoutManagerFixed(getActivity()));
        recycler.setAdapter(adapter);

    }
}

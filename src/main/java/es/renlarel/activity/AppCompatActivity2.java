/*
 * Runs two integrity checks when the activity is created. The first asks whether the running
 * package name equals the subclass's expected package; the second asks whether a manifest
 * meta-data string of that package contains the expected marker. Both return values taken from
 * IntegrityValues for the mismatch and match cases, so what counts as failure depends on those
 * values. Any false result opens ActivityNotOriginal, finishes this activity and performs a back
 * press.
 */
package es.renlarel.activity;

import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Bundle;

import es.torrivex.sdk.activity.types.ActivityNotOriginal;
import integrity.IntegrityValues;

public abstract class AppCompatActivity2 extends AppCompatActivity1{

    /**
     * Value returned when a check finds a mismatch; checkSecondaryFlag gives the value for a
     * match.
     */
    private boolean checkPrimaryFlag(){
        return IntegrityValues.getInstance().resultOnMismatch();
    }
    private boolean checkSecondaryFlag(){
        return IntegrityValues.getInstance().resultOnMatch();
    }


    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Each failing check shows the error screen, finishes and then presses back; both checks
        // run even if the first one fails.
        if (!hasOriginalPackageName()){
            startActivity(new Intent(getActivityInstance(), ActivityNotOriginal.class));
            finish();
            performBackPress();
        }
        if (!hasValidMetaData()){
            startActivity(new Intent(getActivityInstance(), ActivityNotOriginal.class));
            finish();
            performBackPress();
        }
    }

    // Reads the manifest meta-data entry whose key is assembled from IntegrityValues and looks for the expected marker
    public boolean hasValidMetaData(){
        // Stays null when the lookup throws, for example when the expected package is not
        // installed or has no meta-data bundle; a null value takes the match branch below.
        String items = null;
        try{
            IntegrityValues w = IntegrityValues.getInstance();
            items = getPackageManager().getApplicationInfo(getExpectedPackage(), PackageManager.GET_META_DATA)
                .metaData.getString(w.keyPart01()+w.keyPart02()+w.keyPart03()+w.keyPart04()+w.keyPart05()+w.keyPart02()+w.keyPart02()+w.keyPart05()+w.keyPart06()+w.keyPart07()+w.keyPart04()+w.keyPart08()+w.keyPart09()+w.keyPart10()+w.keyPart11()+w.keyPart02()+w.keyPart12()+w.keyPart10()+w.keyPart04()+w.keyPart05()+w.keyPart03()+w.keyPart13()+w.keyPart04()+w.keyPart08()+w.keyPart10()+w.keyPart13()+w.keyPart04()+w.keyPart14()+w.keyPart15()+w.keyPart15()+w.keyPart16()+w.keyPart17()+w.keyPart18()+w.keyPart14()+w.keyPart19()+w.keyPart17()+w.keyPart20()+w.keyPart21()+w.keyPart22()+w.keyPart17()+w.keyPart23());
        } catch (Exception ignored){ }
        // Only a present string lacking the marker counts as a mismatch; a missing entry returns
        // the match result.
        if (items!=null && !items.contains(getExpectedMarker())) {
            return checkPrimaryFlag();
        }
        return checkSecondaryFlag();
    }

    /**
     * Package name the app is expected to run under; hasValidMetaData also reads this package's
     * meta-data.
     */
    protected abstract String getExpectedPackage();
    protected abstract String getExpectedMarker();

    /**
     * Compares the application context's package name with getExpectedPackage; a difference
     * returns the IntegrityValues mismatch result.
     */
    public boolean hasOriginalPackageName(){
        if (!getApplicationContext().getPackageName().equals(getExpectedPackage())){
            return checkPrimaryFlag();
        }
        return checkSecondaryFlag();
    }
}

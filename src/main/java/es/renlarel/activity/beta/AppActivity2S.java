/*
 * Runs the package-name and meta-data integrity checks in onCreate, as AppActivity2 does. On
 * failure it only marks integrityOk false, starts ActivityNotOriginal and finishes, with no back
 * press. Each check returns whichever value IntegrityValues provides for the mismatch or match
 * case, so the error path follows a false return.
 */
package es.renlarel.activity.beta;

import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Bundle;

import es.torrivex.sdk.activity.types.ActivityNotOriginal;
import integrity.IntegrityValues;

public abstract class AppActivity2S extends AppActivity1 {

    private boolean checkPrimaryFlag(){
        return IntegrityValues.getInstance().resultOnMismatch();
    }
    private boolean checkSecondaryFlag(){
        return IntegrityValues.getInstance().resultOnMatch();
    }

    /**
     * Starts true; onCreate sets it to false on any failed check.
     */
    private boolean integrityOk = true;


    protected abstract String getExpectedPackage();

    public boolean hasOriginalPackageName(){
        if (!getApplicationContext().getPackageName().equals(getExpectedPackage())){
            return checkPrimaryFlag();
        }
        return checkSecondaryFlag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (!hasOriginalPackageName()){
            integrityOk = false;
            startActivity(new Intent(getActivity(), ActivityNotOriginal.class));
            finish();
        }
        // Checked whatever the first result was, so two failures start ActivityNotOriginal twice.
        if (!hasValidMetaData()){
            integrityOk = false;
            startActivity(new Intent(getActivity(), ActivityNotOriginal.class));
            finish();
        }
    }

    // Reads the manifest meta-data entry whose key is assembled from IntegrityValues and looks for the expected marker
    public boolean hasValidMetaData(){
        // Stays null if getApplicationInfo throws or the meta-data bundle is absent, and a null
        // string takes the match result.
        String items = null;
        try{
            IntegrityValues w = IntegrityValues.getInstance();
            items = getPackageManager().getApplicationInfo(getExpectedPackage(), PackageManager.GET_META_DATA)
                    .metaData.getString(w.keyPart01()+w.keyPart02()+w.keyPart03()+w.keyPart04()+w.keyPart05()+w.keyPart02()+w.keyPart02()+w.keyPart05()+w.keyPart06()+w.keyPart07()+w.keyPart04()+w.keyPart08()+w.keyPart09()+w.keyPart10()+w.keyPart11()+w.keyPart02()+w.keyPart12()+w.keyPart10()+w.keyPart04()+w.keyPart05()+w.keyPart03()+w.keyPart13()+w.keyPart04()+w.keyPart08()+w.keyPart10()+w.keyPart13()+w.keyPart04()+w.keyPart14()+w.keyPart15()+w.keyPart15()+w.keyPart16()+w.keyPart17()+w.keyPart18()+w.keyPart14()+w.keyPart19()+w.keyPart17()+w.keyPart20()+w.keyPart21()+w.keyPart22()+w.keyPart17()+w.keyPart23());
        } catch (Exception ignored){ }
        // Only a present string without the marker is a mismatch and returns the resultOnMismatch
        // value; anything else returns resultOnMatch.
        if (items!=null && !items.contains(getExpectedMarker())){
            return checkPrimaryFlag();
        }
        return checkSecondaryFlag();
    }

    /**
     * Text the meta-data string must contain to count as a match.
     */
    protected abstract String getExpectedMarker();

    @Override
    public void onDestroy() { super.onDestroy(); }
}

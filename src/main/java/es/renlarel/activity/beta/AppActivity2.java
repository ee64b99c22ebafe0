/*
 * Runs the same two integrity checks as the AppCompat variant, but on the plain Activity base. The
 * package name must equal getExpectedPackage, and that package's meta-data string must contain
 * getExpectedMarker, each judged by the results IntegrityValues supplies for mismatch and match.
 * Each false result sets integrityOk to false, opens ActivityNotOriginal, finishes and calls
 * onBackPressed.
 */
package es.renlarel.activity.beta;

import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Bundle;

import es.torrivex.sdk.activity.types.ActivityNotOriginal;
import integrity.IntegrityValues;

public abstract class AppActivity2 extends AppActivity1{

    private boolean checkPrimaryFlag(){
        return IntegrityValues.getInstance().resultOnMismatch();
    }
    private boolean checkSecondaryFlag(){
        return IntegrityValues.getInstance().resultOnMatch();
    }

    private boolean integrityOk = true;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The meta-data check runs even when the package check has already failed, so the error
        // screen can be started twice.
        if (!hasOriginalPackageName()){
            integrityOk = false;
            startActivity(new Intent(getActivity(), ActivityNotOriginal.class));
            finish();
            onBackPressed();
        }
        if (!hasValidMetaData()){
            integrityOk = false;
            startActivity(new Intent(getActivity(), ActivityNotOriginal.class));
            finish();
            onBackPressed();
        }
    }

    // Reads the manifest meta-data entry whose key is assembled from IntegrityValues and looks for the expected marker
    public boolean hasValidMetaData(){
        // Null when the lookup throws, as for an uninstalled package or a missing meta-data
        // bundle; null takes the match branch.
        String items = null;
        try{
            IntegrityValues w = IntegrityValues.getInstance();
            items = getPackageManager().getApplicationInfo(getExpectedPackage(), PackageManager.GET_META_DATA)
                    .metaData.getString(w.keyPart01()+w.keyPart02()+w.keyPart03()+w.keyPart04()+w.keyPart05()+w.keyPart02()+w.keyPart02()+w.keyPart05()+w.keyPart06()+w.keyPart07()+w.keyPart04()+w.keyPart08()+w.keyPart09()+w.keyPart10()+w.keyPart11()+w.keyPart02()+w.keyPart12()+w.keyPart10()+w.keyPart04()+w.keyPart05()+w.keyPart03()+w.keyPart13()+w.keyPart04()+w.keyPart08()+w.keyPart10()+w.keyPart13()+w.keyPart04()+w.keyPart14()+w.keyPart15()+w.keyPart15()+w.keyPart16()+w.keyPart17()+w.keyPart18()+w.keyPart14()+w.keyPart19()+w.keyPart17()+w.keyPart20()+w.keyPart21()+w.keyPart22()+w.keyPart17()+w.keyPart23());
        } catch (Exception ignored){ }
        if (items!=null && !items.contains(getExpectedMarker())){
            return checkPrimaryFlag();
        }

        return checkSecondaryFlag();
    }

    /**
     * Also the package whose meta-data hasValidMetaData reads.
     */
    protected abstract String getExpectedPackage();
    protected abstract String getExpectedMarker();

    public boolean hasOriginalPackageName(){
        if (!getApplicationContext().getPackageName().equals(getExpectedPackage())){
            return checkPrimaryFlag();
        }
        return checkSecondaryFlag();
    }
}

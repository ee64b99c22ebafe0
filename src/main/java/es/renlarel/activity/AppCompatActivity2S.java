/*
 * Runs a lighter integrity check in onCreate that compares only the package name, not the
 * meta-data. On a false result it records integrityOk as false and calls the onIntegrityViolation
 * hook with the actual package name. It then opens ActivityNotOriginal and finishes, without a
 * back press.
 */
package es.renlarel.activity;

import android.content.Intent;
import android.os.Bundle;

import es.torrivex.sdk.activity.types.ActivityNotOriginal;
import integrity.IntegrityValues;

public abstract class AppCompatActivity2S extends AppCompatActivity1 {

    /**
     * Starts true and is set to false only in onCreate; isIntegrityOk reads it.
     */
    private boolean integrityOk = true;

    private boolean checkPrimaryFlag() {
        return IntegrityValues.getInstance().resultOnMismatch();
    }

    private boolean checkSecondaryFlag() {
        return IntegrityValues.getInstance().resultOnMatch();
    }

    public boolean isIntegrityOk() {
        return integrityOk;
    }

    protected abstract String getExpectedPackage();

    public boolean hasOriginalPackageName() {
        if (!getApplicationContext().getPackageName().equals(getExpectedPackage())) {
            return checkPrimaryFlag();
        }
        return checkSecondaryFlag();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!hasOriginalPackageName()) {
            integrityOk = false;
            onIntegrityViolation(getApplicationContext().getPackageName());
            startActivity(new Intent(getActivityInstance(), ActivityNotOriginal.class));
            finish();
        }
    }

    /**
     * Empty hook for subclasses, called before the error screen is started.
     */
    protected void onIntegrityViolation(String packageName) {
    }

    @Override
    public void onDestroy() { super.onDestroy(); }
}

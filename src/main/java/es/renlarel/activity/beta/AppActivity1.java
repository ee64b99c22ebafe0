/*
 * Pass-through layer over AppActivity0 that adds no behaviour of its own.
 */
package es.renlarel.activity.beta;

import android.os.Bundle;

public abstract class AppActivity1 extends AppActivity0 {

    private boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
}

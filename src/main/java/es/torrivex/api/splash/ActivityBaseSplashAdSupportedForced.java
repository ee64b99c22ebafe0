/*
 * Empty abstract activity that implements AdListener without extending ActivitySplash.
 */
package es.torrivex.api.splash;

import android.app.Activity;

import adlistener.AdListener;

public abstract  class ActivityBaseSplashAdSupportedForced extends Activity implements AdListener {
}

package es.renlarel.security;

import android.app.Activity;

/** Actividad de error de seguridad */
public class ErrorSeguridad extends Activity {
}

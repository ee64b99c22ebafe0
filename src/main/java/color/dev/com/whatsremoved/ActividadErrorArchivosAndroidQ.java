/*
 * Info screen with a button that opens a developer documentation web page in a browser. A missing
 * browser or a failed start is silently ignored. Back goes to ActividadAjustes instead of the
 * previous screen.
 */
package color.dev.com.whatsremoved;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ActividadErrorArchivosAndroidQ extends WhatsActivity {

	public static void launch(Context c){
		
		Intent i = new Intent(c,ActividadErrorArchivosAndroidQ.class);

		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		c.startActivity(i);
		
	}
	
	@Override
	public void onBackPressed() {

		// Starts the settings screen and finishes this one, without calling super.
		ActividadAjustes.launch(this);
		
		finish();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(AppSettings.isDarkTheme(this)){
			
			setTheme(R.style.AppTheme_Dark);
			
		}
		
		setContentView(R.layout.actividad_archivo_android_q);

		// If checkAuthenticity has finished the activity, the button is never wired.
		checkAuthenticity();

		if(isFinishing()) return;

		TextView boton = findViewById(R.id.boton_mas_informacion);
		
		boton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("https://developer.android.com/preview/privacy/scoped-storage#test-compat-mode-behavior"));
				
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// Any exception from starting the browser, such as no app for ACTION_VIEW, is
				// swallowed and the tap does nothing.
				try{
					
					startActivity(i);
					
				}catch(Exception e){}
				
			}
		});
		
	}

	@Override
	public void onResume() {

		super.onResume();

	}
	
}

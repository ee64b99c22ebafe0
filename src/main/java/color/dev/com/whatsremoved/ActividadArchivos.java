/*
 * Shows the files of one folder under external storage as a two-column grid, with image and video
 * thumbnails or a colored extension badge for other types. openFolder stores the folder path and
 * name in AppSettings and starts this activity, and onCreate reads them back, so the two calls
 * must happen in that order. loadFiles scans the folder on a background thread, sorts the entries
 * newest first, and posts clear, notify and per-file add steps to the UI thread. MediaAdapter
 * renders the shared files list, opens the viewer on tap and shares a file from its button. The
 * delete button removes the whole folder after a confirmation dialog and closes the screen.
 */
package color.dev.com.whatsremoved;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import app.share.FileShareHelper;
import app.storage2.FileDeleter;
import color.dev.com.whatsremoved.ui.ThumbnailLoader;
import color.dev.com.whatsremoved.ui.thumbnail.ImageRequest;

public class ActividadArchivos extends WhatsActivity {

	/**
	 * Set in onCreate and used afterwards by the loader, the adapter, the share and viewer calls
	 * and the delete dialog, so none of these may run before onCreate assigns it.
	 */
	Context activityContext;

	private RecyclerView recyclerView;
	private RecyclerView.Adapter adapter;
	private RecyclerView.LayoutManager layoutManager;
	/**
	 * The same list object the adapter renders, because MediaAdapter keeps this reference. It is
	 * cleared and filled only inside runOnUiThread posts so the adapter never sees it change off
	 * the main thread.
	 */
	ArrayList<ChatMessage> files = new ArrayList<>();
	SwipeRefreshLayout swipeRefresh;
	/**
	 * Path relative to the external storage root. File paths are built as root + folderPath + file
	 * name with no separator added, so this value carries its own slashes; some call sites
	 * collapse a resulting "//" into "/".
	 */
	String folderPath = "";
	String folderName = "";

	/**
	 * Opens filePath in any app that handles ACTION_VIEW. The file is exposed through a
	 * FileProvider content URI, and its MIME type is picked from the path text. If no app can
	 * handle the intent, or the provider cannot map the file, the exception is caught and the call
	 * does nothing.
	 */
	public static void openFile(String filePath, Context activity){

		try {
			File file = new File(filePath);

            // The authority is the package name plus ".provider", so it must match the provider
            // declared for the app. getUriForFile throws IllegalArgumentException for a file
            // outside the provider's configured roots, which lands in the second catch.
            Uri path = FileProvider.getUriForFile(activity, activity.getPackageName()+".provider", file);
			
			Intent viewIntent = new Intent(Intent.ACTION_VIEW);
			
			String dataType = "*/*";

			// Checks are substring tests on the whole path, tried top to bottom, and the first hit
			// wins. For example "report.docx" already matches ".doc", and a folder name containing
			// ".pdf" would also select PDF.
			if(filePath.toString().contains(".doc") || filePath.toString().contains(".docx")) {
				// Word document
				dataType = "application/msword";
			} else if(filePath.toString().contains(".pdf")) {
				// PDF file
				dataType = "application/pdf";
			} else if(filePath.toString().contains(".ppt") || filePath.toString().contains(".pptx")) {
				// Powerpoint file
				dataType = "application/vnd.ms-powerpoint";
			} else if(filePath.toString().contains(".xls") || filePath.toString().contains(".xlsx")) {
				// Excel file
				dataType = "application/vnd.ms-excel";
			} else if(filePath.toString().contains(".zip") || filePath.toString().contains(".rar")) {
				// ZIP archive
				dataType = "application/zip";
			} else if(filePath.toString().contains(".rtf")) {
				// RTF file
				dataType = "application/rtf";
			} else if(filePath.toString().contains(".wav") || filePath.toString().contains(".mp3")) {
				// WAV audio file
				dataType = "audio/x-wav";
			} else if(filePath.toString().contains(".gif")) {
				// GIF file
				dataType = "image/gif";
			} else if(filePath.toString().contains(".jpg") || filePath.toString().contains(".jpeg") || filePath.toString().contains(".png")) {
				// JPG file
				dataType = "image/jpeg";
			} else if(filePath.toString().contains(".txt")) {
				// Text file
				dataType = "text/plain";
			} else if(filePath.toString().contains(".ogg")) {
				dataType = "audio/ogg";
			} else if(filePath.toString().contains(".opus")) {
				dataType = "audio/opus";
			} else if(filePath.toString().contains(".3gp") || filePath.toString().contains(".mpg") || filePath.toString().contains(".mpeg") || filePath.toString().contains(".mpe") || filePath.toString().contains(".mp4") || filePath.toString().contains(".avi")) {
				// Video files
				dataType = "video/*";
			} else {
				dataType = "*/*";
			}
			
			// FLAG_ACTIVITY_NEW_TASK lets the start work when the Context is not an Activity.
			// FLAG_GRANT_READ_URI_PERMISSION gives the receiving app temporary read access to the
			// content URI.
			viewIntent.setDataAndType(path, dataType);
			viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(viewIntent);
		}catch(ActivityNotFoundException noapp){
			
		}catch(IllegalArgumentException notresolved){
			
		}
	}

	/**
	 * Stores the folder in AppSettings before starting the activity, because onCreate reads
	 * folderPath and folderName from there rather than from intent extras.
	 */
	public static void openFolder(String path,String name,Context c){

		AppSettings.setFolder(path,name,c);
		
		c.startActivity(new Intent(c,ActividadArchivos.class));
		
	}

	/**
	 * Case-insensitive substring test for ".jpg", ".png", ".gif" or ".jpeg" anywhere in the name,
	 * so "a.JPG" and "x.png.bak" both count as images.
	 */
	public static boolean isImageFile(String name){

		String n = name.toLowerCase();

		for (int i = 0; i < imageExtensions().length; i++) {

			if(n.contains("."+imageExtensions()[i])){

				return true;

			}

		}

		return false;

	}
	
	static String[] imageExtensions() {
		
		return new String[]{"jpg", "png", "gif","jpeg"};
		
	}
	
	/**
	 * Returns an ARGB color for an extension badge. Known extensions map to fixed colors by the
	 * same first-match substring tests as openFile. Any other extension gets a color derived from
	 * its letters: they are turned into a digit string, and six hex digits are read from that
	 * string under a fixed alpha of 94. For example "md" becomes "#94d4d4d4", traced in the steps
	 * below.
	 */
	public static int extensionColor(String ext_){
		
		String ext = "."+ext_.toLowerCase();
		
		String colorString = "#ffffff";
		
		if(ext.toString().contains(".doc") || ext.toString().contains(".docx")) {
			// Word document
			// DOCUMENTO
			
			colorString = "#3F51B5";
			
		} else if(ext.toString().contains(".pdf")) {
			// PDF file
			// PDF
			
			colorString = "#EF5350";
			
		} else if(ext.toString().contains(".ppt") || ext.toString().contains(".pptx")) {
			// Powerpoint file
			// POWERPOINT
			
			colorString = "#4DB6AC";
			
		} else if(ext.toString().contains(".xls") || ext.toString().contains(".xlsx")) {
			// Excel file
			// EXCEL
			
			colorString = "#4CAF50";
			
		} else if(ext.toString().contains(".zip") || ext.toString().contains(".rar")) {
			// ZIP
			
			colorString = "#7E57C2";
			
		} else if(ext.toString().contains(".rtf")) {
			// RTF file
			// RTF
			
			colorString = "#FFCA28";
			
		} else if(ext.toString().contains(".wav") || ext.toString().contains(".mp3")) {
			// WAV audio file
			// AUDIO
			
			colorString = "#795548";
			
		} else if(ext.toString().contains(".gif")) {
			// GIF file
			
			colorString = "#78909C";
			
		} else if(ext.toString().contains(".jpg") || ext.toString().contains(".jpeg") || ext.toString().contains(".png")) {
			// JPG file
			// IMAGEN
			
			colorString = "#009688";
			
		} else if(ext.toString().contains(".txt")) {
			// Text file
			// TEXTO
			
			colorString = "#CDDC39";
			
		} else if(ext.toString().contains(".3gp") || ext.toString().contains(".mpg")) {
			// Video files
			// VIDEO
			
			colorString = "#EC407A";
			
		} else {

			// Derive a color from the letters of the extension
			
			String filterLetters = "abcdefghijklmnopqrstuvwxyz0123456789";
			
			// Repeats ext until it has at least 6 characters. For "md", ".md" becomes ".md.md".
			while(ext.length() < 6){
				
				ext+=ext;
				
			}
			
			String digits = "";
			
			// Keeps only ASCII lowercase letters and digits, dropping dots and any other
			// characters. For ".md.md" this leaves "mdmd".
			for (int i = 0; i < ext.length(); i++) {
				
				char ch = ext.charAt(i);
				
				if(filterLetters.contains(""+ch)){
					
					digits+=ext.charAt(i);
					
				}
				
			}

			// An extension with no letters or digits, such as an empty one, falls back to a fixed
			// word so the later charAt calls always have text to read.
			if(digits.length() == 0){
				
				digits = "rolando";
				
			}
			
			// Each letter becomes its two-digit alphabet position, so a result holds only digits.
			// The replacements insert digits, never letters, so later steps cannot rewrite earlier
			// output. "mdmd" becomes "13041304".
			digits = digits.replace("a", "01");
			digits = digits.replace("b", "02");
			digits = digits.replace("c", "03");
			digits = digits.replace("d", "04");
			digits = digits.replace("e", "05");
			digits = digits.replace("f", "06");
			digits = digits.replace("g", "07");
			digits = digits.replace("h", "08");
			digits = digits.replace("i", "09");
			digits = digits.replace("j", "10");
			digits = digits.replace("k", "11");
			digits = digits.replace("l", "12");
			digits = digits.replace("m", "13");
			digits = digits.replace("n", "14");
			digits = digits.replace("o", "15");
			digits = digits.replace("p", "16");
			digits = digits.replace("q", "17");
			digits = digits.replace("r", "18");
			digits = digits.replace("s", "19");
			digits = digits.replace("t", "20");
			digits = digits.replace("u", "21");
			digits = digits.replace("v", "22");
			digits = digits.replace("w", "23");
			digits = digits.replace("x", "24");
			digits = digits.replace("y", "25");
			digits = digits.replace("z", "26");
			
			// Doubling until the length is at least 20 guarantees indexes 0 through 11 exist for
			// the six pairs below. "13041304" grows to 32 characters.
			while(digits.length() < 20){
				
				digits+=digits;
				
			}
			
			int nibble1 = 0;
			int nibble2 = 0;
			int nibble3 = 0;
			int nibble4 = 0;
			int nibble5 = 0;
			int nibble6 = 0;

			// Each nibble reads a fixed pair of positions. If the two digits form a number from 0
			// to 15, the pair is used; otherwise only the first digit is. For "13041304…" the
			// pairs "13" and "04" give 13 and 4, repeated three times. A pair such as "27" gives
			// just 2.
			if( (parseDigits(""+digits.charAt(0)) == 0 || parseDigits(""+digits.charAt(0)) == 1) && parseDigits(""+digits.charAt(1)) <= 5 ){

				nibble1 = parseDigits(""+digits.charAt(0)+""+digits.charAt(1));

			}else{
				
				nibble1 = parseDigits(""+""+digits.charAt(0)+""+"");
				
			}

			if( (parseDigits(""+digits.charAt(2)) == 0 || parseDigits(""+digits.charAt(2)) == 1) && parseDigits(""+digits.charAt(3)) <= 5 ){
				
				nibble2 = parseDigits(""+digits.charAt(2)+""+digits.charAt(3));
				
			}else{
				
				nibble2 = parseDigits(""+""+digits.charAt(2)+""+"");
				
			}
			
			if( (parseDigits(""+digits.charAt(4)) == 0 || parseDigits(""+digits.charAt(4)) == 1) && parseDigits(""+digits.charAt(5)) <= 5 ){
				
				nibble3 = parseDigits(""+digits.charAt(4)+""+digits.charAt(5));
				
			}else{
				
				nibble3 = parseDigits(""+""+digits.charAt(4)+""+"");
				
			}
			
			if( (parseDigits(""+digits.charAt(6)) == 0 || parseDigits(""+digits.charAt(6)) == 1) && parseDigits(""+digits.charAt(7)) <= 5 ){
				
				nibble4 = parseDigits(""+digits.charAt(6)+""+digits.charAt(7));
				
			}else{
				
				nibble4 = parseDigits(""+""+digits.charAt(6)+""+"");
				
			}
			
			if( (parseDigits(""+digits.charAt(8)) == 0 || parseDigits(""+digits.charAt(8)) == 1) && parseDigits(""+digits.charAt(9)) <= 5 ){
				
				nibble5 = parseDigits(""+digits.charAt(8)+""+digits.charAt(9));
				
			}else{
				
				nibble5 = parseDigits(""+""+digits.charAt(8)+""+"");
				
			}
			
			if( (parseDigits(""+digits.charAt(10)) == 0 || parseDigits(""+digits.charAt(10)) == 1) && parseDigits(""+digits.charAt(11)) <= 5 ){
				
				nibble6 = parseDigits(""+digits.charAt(10)+""+digits.charAt(11));
				
			}else{
				
				nibble6 = parseDigits(""+""+digits.charAt(10)+""+"");
				
			}
			
			String hex1 = toHexDigit(nibble1);
			String hex2 = toHexDigit(nibble2);
			String hex3 = toHexDigit(nibble3);
			String hex4 = toHexDigit(nibble4);
			String hex5 = toHexDigit(nibble5);
			String hex6 = toHexDigit(nibble6);
			
			String hex = ""+hex1+""+hex2+""+hex3+""+hex4+""+hex5+""+hex6;

			// A "#" plus eight hex digits is parsed by Color.parseColor as AARRGGBB, so every
			// derived badge has alpha 0x94. The md example gives d4d4d4 under that alpha.
			colorString = "#"+"94"+hex;
			
		}
		
		return Color.parseColor(colorString);
		
	}
	
	/**
	 * Maps 0–15 to a single lowercase hex digit. Values above 15 fall through to "0".
	 */
	public static String toHexDigit(int number){
		
		if(number <= 9){
			
			return ""+number+"";
			
		}else if(number == 10){
			
			return "a";
			
		}else if(number == 11){
			
			return "b";
			
		}else if(number == 12){
			
			return "c";
			
		}else if(number == 13){
			
			return "d";
			
		}else if(number == 14){
			
			return "e";
			
		}else if(number == 15){
			
			return "f";
			
		}else{
			
			return "0";
			
		}
		
	}
	
	/**
	 * Strips non-digit characters unless the string is exactly one non-digit character, then
	 * parses the rest as an int. The input must therefore hold at least one digit, or
	 * Integer.parseInt throws NumberFormatException. extensionColor only passes characters that
	 * are already digits.
	 */
	public static int parseDigits(String num){
		
		if(!(""+num).matches("[\\D]")) num = (""+num).replaceAll("[\\D]", "");
		
		return Integer.parseInt(num);
		
	}
	
	/**
	 * Returns the text after the last dot, e.g. "clip.tar.gz" gives "gz", and ".nomedia" gives
	 * "nomedia". String.split drops trailing empty parts, so "name." and a name with no dot both
	 * return "Archivo".
	 */
	public static String getExtension(String path){
		
		String[] pathExtension = path.split("[.]");
		
		if(pathExtension.length > 1){
			
			return pathExtension[pathExtension.length - 1];
			
		}else{
			
			return "Archivo";
			
		}
		
	}
	
	/**
	 * Posts one append plus a full notifyDataSetChanged to the UI thread. The loader thread can
	 * call this safely because the list is only touched inside the posted Runnable.
	 */
	void addFile(final ChatMessage message){
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				files.add(message);
				
				adapter.notifyDataSetChanged();

			}
			
		});
		
	}
	
	/**
	 * Does nothing, and shows no spinner, when storage permission is missing. Otherwise it
	 * rebuilds the RecyclerView setup on each call, so pull-to-refresh also gets a fresh adapter
	 * over the same files list, and then scans the folder on a new thread.
	 */
	void loadFiles(){
		
		if(NotificationListenerMensaje.hasStoragePermissions(activityContext)){
			
			if(swipeRefresh != null){
				
				swipeRefresh.setRefreshing(true);
				
			}
			
			recyclerView = (RecyclerView) findViewById(R.id.rv_images);
			
			recyclerView.setHasFixedSize(true);
			// Two columns per row.
			layoutManager = new MediaGridLayoutManager(activityContext,2);
			recyclerView.setHasFixedSize(true);
			recyclerView.setLayoutManager(layoutManager);
			adapter = new MediaAdapter(activityContext,files);
			recyclerView.setAdapter(adapter);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			
			Thread t = new Thread(new Runnable() {
				 
				@Override
				public void run() {

					// Absolute folder path: external storage root plus the stored relative path,
					// joined without adding a separator.
					String path = Environment.getExternalStorageDirectory().toString()+folderPath;

					ArrayList<ChatMessage> fileset = new ArrayList<>();

					File directory = new File(path);

					// listFiles returns null when the path is not a readable directory. The null
					// check then leaves fileset empty, so the grid ends up cleared.
					File[] files = directory.listFiles();

					if(files != null){

						for (int i = 0; i < files.length; i++) {

							String s = files[i].getName();

							// Skips any entry whose name contains ".nomedia".
							if(!s.contains(".nomedia")){

								// The file name is stored as the message text, which later code
								// reads back with getText. The last-modified time in milliseconds
								// is stored as a string, and the sort below reads it as
								// getTimestamp.
								ChatMessage fileMessage = new ChatMessage("","",s,"",""+new Date(files[i].lastModified()).getTime(),0);

								fileset.add(fileMessage);

							}

						}

					}

					// Descending by timestamp, so the newest file comes first: timestamps 200 and
					// 100 sort as 200, 100.
					Collections.sort(fileset,new Comparator<ChatMessage>() {
						@Override
						public int compare(ChatMessage type1, ChatMessage type2) {

							return Long.compare(type2.getTimestamp(), type1.getTimestamp());

						}
					});

					// runOnUiThread from a background thread queues the Runnable on the main
					// looper in call order. So this clear runs before the notify and before every
					// addFile post that follows.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							recyclerView.getRecycledViewPool().clear();

							ActividadArchivos.this.files.clear();

						}

					});

					if(adapter != null){
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {

								adapter.notifyDataSetChanged();

							}
							
						});
						
					}

					// One UI post per file, each appending and notifying, so the grid fills item
					// by item in the sorted order.
					for (int i = 0; i < fileset.size(); i++) {

						addFile(fileset.get(i));

					}

					// Queued after all the adds, so the spinner stops only once every item has
					// been appended.
					if(swipeRefresh != null){

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								swipeRefresh.setRefreshing(false);

							}

						});

					}

				}

			});
			
			t.start();
			
		}
		
	}
	
	/**
	 * GridLayoutManager whose supportsPredictiveItemAnimations returns false, so RecyclerView runs
	 * no predictive layout pass when items change.
	 */
	private static class MediaGridLayoutManager extends GridLayoutManager {
		
		public MediaGridLayoutManager(Context context, int spanCount){
			
			super(context, spanCount);
			
		}
		
		@Override
		public boolean supportsPredictiveItemAnimations(){
			
			return false;
			
		}
		
	}
	
	/**
	 * Adapter over the activity's files list. It reads folderPath and activityContext from the
	 * enclosing activity when building paths and starting other screens.
	 */
	private class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder>{
		
		private ArrayList<ChatMessage> items = new ArrayList<>();
		private Context context;
		
		MediaAdapter(Context context,ArrayList<ChatMessage> items) {
			super();
			this.context = context;
			// Keeps the caller's list reference rather than a copy, so changes the activity makes
			// to files are what getItemCount and binding see.
			this.items = items;
		}
		
		@Override
		public int getItemCount() {
			return items.size();
		}
		
		@Override
		public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent,viewType);
			
		}
		
		@Override
		public void onBindViewHolder(MediaViewHolder holder, int position) {
			bindItem(holder,position);
		}
		
		public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			private ImageView thumbnail,shareButton;
			private ThumbnailLoader thumbnailTask;
			private RelativeLayout extensionBox;
			private TextView extensionText;
			private RelativeLayout spacer;
			
			MediaViewHolder(View itemView ){
				super(itemView);

				thumbnail = (ImageView) itemView.findViewById(R.id.imagen);
				extensionBox = (RelativeLayout) itemView.findViewById(R.id.extension);
				extensionText = (TextView) itemView.findViewById(R.id.extension_texto);
				shareButton = (ImageView) itemView.findViewById(R.id.compartir);
				spacer = (RelativeLayout) itemView.findViewById(R.id.espacio);
				
				this.itemView.setOnClickListener(this);
				
			}
			
			@Override
			public void onClick(View v) {
				
				// NO_POSITION is returned while the item is being removed or the adapter is
				// pending a change, so such taps are ignored.
				int position = getAdapterPosition();
				
				if (position != RecyclerView.NO_POSITION) {
					
					try{
						
						ChatMessage message = items.get(position);
						
						// Passes the path relative to the storage root (folderPath plus file name)
						// to the viewer. Any exception from the lookup or the start is swallowed.
						ActividadMostrarArchivo.startViewer(new ChatMessage("","",folderPath+message.getText(),"",""+System.currentTimeMillis(),1), null, false, activityContext);

					}catch(Exception e){
						
					}
				}
			}
			
		}
		
		/**
		 * Chooses one of three looks per item: an image thumbnail, a video frame thumbnail, or a
		 * colored extension badge. It also sets the share action for the bound file.
		 */
		public void bindItem(final MediaViewHolder holder ,int position){
			
			final ChatMessage message = items.get(position);
			
			try{
				// Only the last item shows the spacer view, which adds room below the final row.
				if (position == items.size() - 1) {
					holder.spacer.setVisibility(View.VISIBLE);
				} else {
					holder.spacer.setVisibility(View.GONE);
				}
			}catch(Exception e){}

			// A recycled holder may still have a loader running for its previous item. Cancelling
			// it keeps a stale image from landing on the reused view.
			if(holder.thumbnailTask != null){
				holder.thumbnailTask.cancel(true);
			}
			
			if(ActividadArchivos.isImageFile(message.getText())){
				
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.extensionBox.setVisibility(View.GONE);
				
				// Shows a placeholder icon until the loader delivers the thumbnail.
				holder.thumbnail.setImageResource(R.drawable.icono);
				
				// For images the full path goes in the first ImageRequest argument and the second
				// is empty. The video branch swaps them, which is how the two requests are told
				// apart.
				ImageRequest calculateRequest = new ImageRequest((Environment.getExternalStorageDirectory().toString()+folderPath+message.getText()).replace("//","/"),"");
				
				holder.thumbnailTask = new ThumbnailLoader(holder.thumbnail,context);
			
				holder.thumbnailTask.execute(calculateRequest);
				
			}else{
				
				if(FileDeleter.isVideo(message.getText())){

					holder.thumbnail.setVisibility(View.VISIBLE);
					holder.extensionBox.setVisibility(View.GONE);
					
					holder.thumbnail.setImageResource(R.drawable.icono);

					ImageRequest calculateRequest = new ImageRequest("",(Environment.getExternalStorageDirectory().toString()+folderPath+message.getText()).replace("//","/"));
					
					holder.thumbnailTask = new ThumbnailLoader(holder.thumbnail,context);
					
					holder.thumbnailTask.execute(calculateRequest);
					
				}else{
					
					// INVISIBLE rather than GONE keeps the thumbnail's space in the layout while
					// the badge is shown over it.
					holder.thumbnail.setVisibility(View.INVISIBLE);
					holder.extensionBox.setVisibility(View.VISIBLE);
					
					holder.extensionBox.setBackgroundColor(extensionColor(getExtension(message.getText())));
					holder.extensionText.setText(getExtension(message.getText()));
					
				}
				
			}
			
			// Reset on every bind so the listener captures this position's message rather than
			// whatever the recycled holder showed before.
			holder.shareButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					FileShareHelper.shareFile(new File(Environment.getExternalStorageDirectory().toString()+folderPath+message.getText()), false, activityContext);
					
				}
			});

		}

		public MediaViewHolder createHolder(ViewGroup parent, int viewType){
			
			View itemLayoutView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.actividad_archivos_elemento, parent, false);
			
			return new MediaViewHolder(itemLayoutView);
			
		}
		
	}

	/**
	 * Finishes explicitly before the default back handling.
	 */
	@Override
	public void onBackPressed() {
		
		finish();
		
		super.onBackPressed();
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// setTheme has to run before setContentView inflates views, or the inflated layout keeps
		// the default theme.
		if(AppSettings.isDarkTheme(this)){

			setTheme(R.style.AppTheme_Dark);

		}

		setContentView(R.layout.actividad_archivos);

		Window window = getWindow();

		WindowStyler.style(window,window.getDecorView(),this);
		
		if(AppSettings.isDarkTheme(this)){
			
			RelativeLayout contenedorActividadDetalle = findViewById(R.id.uno);
			
			contenedorActividadDetalle.setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
			
		}

		// Returns early when checkAuthenticity has finished the activity, before any folder state
		// is read or views are wired.
		checkAuthenticity();

		if(isFinishing()) return;

		activityContext = this;

		// Values written by openFolder before this activity was started.
		folderPath = AppSettings.getFolderPath(activityContext);

		folderName = AppSettings.getFolderName(activityContext);

		// A blank folder path would point the scan and the delete at the storage root, so the
		// screen backs out instead.
		if(folderPath.trim().length() == 0){

			onBackPressed();

		}
		
		RelativeLayout volver = findViewById(R.id.volver);
		
		volver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				onBackPressed();
				
			}
		});

		String chatPath = folderPath;
		
		TextView nombre = findViewById(R.id.nombre);
		nombre.setText(folderName);
		
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		
		swipeRefresh.setColorSchemeResources(
				
				R.color.refresh_progress_1,
				R.color.refresh_progress_2,
				R.color.refresh_progress_3
				
				);

		// Pull-to-refresh reruns the full scan and rebuilds the adapter.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


			@Override
			public void onRefresh() {

				loadFiles();


			}
		});
		
		// Empties the field before the first scan.
		files.clear();
		
		loadFiles();

		RelativeLayout borrar = findViewById(R.id.borrar);
		
		borrar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// On Yes, deletes the whole folder when storage permission is present, then closes
				// the screen even if the delete threw. No leaves the screen as it is.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which){
							case DialogInterface.BUTTON_POSITIVE:
								//Yes button clicked

								try{

									if(NotificationListenerMensaje.hasStoragePermissions(activityContext)){

										// Absolute folder path with a doubled slash collapsed, so
										// a folderPath starting with "/" does not produce "//"
										// after the root.
										String pathToDelete = (Environment.getExternalStorageDirectory().getAbsolutePath()+folderPath).replace("//","/");

										File pathToDeleteFile = new File(pathToDelete);

										// delete receives the folder itself, and cleanUp then runs
										// as a separate call after it.
										CacheCleaner.delete(pathToDeleteFile);

										CacheCleaner.cleanUp();

									}

								}catch(Exception e){}

								finish();

								break;

							case DialogInterface.BUTTON_NEGATIVE:
								//No button clicked
								break;
						}

					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(activityContext,5);

				// Yes and No share one listener, which tells the buttons apart by the which
				// argument.
				builder.setMessage(getResources().getString(R.string.quieres_borrar_todo)).setPositiveButton(getResources().getString(R.string.yes),dialogClickListener).setNegativeButton(getResources().getString(R.string.no),dialogClickListener).show();
				
			}
		});
		
	}
	
}

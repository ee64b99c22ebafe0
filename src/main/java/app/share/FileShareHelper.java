/*
 * Hands local files and text to other apps through Android intents. openFileWithApp and shareFile
 * first prepare the FileDirs share directory and put a copy of the source there. They expose that
 * copy through a FileProvider URI whose authority is the package name plus ".provider", and pick a
 * MIME type by substring checks on the file name. shareFile can instead write a watermarked PNG
 * copy of an image, and shareText fills a string template. The two file methods report any
 * Throwable to the application reporter instead of throwing.
 */
package app.share;

import app.setup.WatermarkProvider;

import imaging.BitmapUtil;

import app.storage2.FileDeleter;
import app.storage2.FileDirs;

import color.dev.com.whatsremoved.R;

import es.torrivex.api.application.ApplicationBase;

import logging.LogLevel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileShareHelper {
	/**
	 * Opens a copy of the file in a viewer app. The copy keeps the original name, so an earlier
	 * copy with that name in the share directory is overwritten.
	 */
	public static void openFileWithApp(File filename,Context ctx) {
		try{
			Context context = ctx;
			FileDirs.prepareShareDir(context);
			File directorioShare = FileDirs.getShareDir(context);

			File originalFile;
			originalFile = filename;

			File newFile = new File(directorioShare,originalFile.getName());
			FileInputStream inputStream = new FileInputStream(originalFile);
			OutputStream outputStream = new FileOutputStream(newFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			// Cerramos Flujos
			inputStream.close();
			outputStream.close();

			// A failed URI lookup is reported but not fatal; the intent is still sent, with null
			// data.
			Uri obtenerURI = null;
			try {
				obtenerURI = FileProvider.getUriForFile(context, context.getPackageName()+".provider", newFile);
			} catch (Throwable t) {
				ApplicationBase.findReporter(context)
						.log(LogLevel.ERROR, null, t);
			}
			Intent openIntent = new Intent(Intent.ACTION_VIEW);
			// Tipos de archivos
			String nombre = newFile.getName();
			// The checks use contains, not an end match, and run in order, so the first hit wins:
			// "report.pdf.txt" matches ".pdf" before ".txt" and is typed application/pdf. The
			// ".doc" test already covers ".docx", and the same holds for ".ppt" and ".xls".
			if (nombre.contains(".doc") || nombre.contains(".docx")) {
				openIntent.setDataAndType(obtenerURI, "application/msword");
			} else if (nombre.contains(".pdf")) {
				openIntent.setDataAndType(obtenerURI, "application/pdf");
			} else if (nombre.contains(".ppt") || nombre.contains(".pptx")) {
				openIntent.setDataAndType(obtenerURI, "application/vnd.ms-powerpoint");
			} else if (nombre.contains(".xls") || nombre.contains(".xlsx")) {
				openIntent.setDataAndType(obtenerURI, "application/vnd.ms-excel");
			} else if (nombre.contains(".zip") || nombre.contains(".rar")) {
				openIntent.setDataAndType(obtenerURI, nombre.contains(".zip") ? "application/zip" : "application/x-rar-compressed");
			} else if (nombre.contains(".rtf")) {
				openIntent.setDataAndType(obtenerURI, "application/rtf");
			} else if (nombre.contains(".wav") || nombre.contains(".mp3")) {
				openIntent.setDataAndType(obtenerURI, "audio/x-wav");
			} else if (nombre.contains(".gif")) {
				openIntent.setDataAndType(obtenerURI, "image/gif");
			} else if (nombre.contains(".jpg") || nombre.contains(".jpeg") || nombre.contains(".png")) {
				openIntent.setDataAndType(obtenerURI, "image/jpeg");
			} else if (nombre.contains(".txt")) {
				openIntent.setDataAndType(obtenerURI, "text/plain");
			} else if (nombre.contains(".ogg")) {
				openIntent.setDataAndType(obtenerURI, "audio/ogg");
			} else if (nombre.contains(".opus")) {
				openIntent.setDataAndType(obtenerURI, "audio/opus");
			} else if (nombre.contains(".3gp") || nombre.contains(".mpg") || nombre.contains(".mpeg") || nombre.contains(".mpe") || nombre.contains(".mp4") || nombre.contains(".avi")) {
				openIntent.setDataAndType(obtenerURI, "video/*");
			} else {
				openIntent.setDataAndType(obtenerURI, "*/*");
			}
			//Añade los Flag necesarios una vez añadidos los Tipos de archivos
			openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			//Nos ingresa a la activity
			ctx.startActivity(openIntent);
		}catch(Throwable t){
			ApplicationBase.findReporter(ctx)
					.log(LogLevel.ERROR, null, t);
		}
	}


	/**
	 * Shares a copy of the file through a chooser. When addWatermark is set and
	 * FileDeleter.isImage accepts the name, the copy is a re-encoded image with a watermark near
	 * the lower right; otherwise it is a plain byte copy.
	 */
	public static void shareFile(File filename, boolean addWatermark,Context ctx){
		try{
			Context context = ctx;
			FileDirs.prepareShareDir(context);
			File directorioShare = FileDirs.getShareDir(context);

			File originalFile;
			originalFile = filename;

			File newFile = new File(directorioShare, originalFile.getName());

			// Si se deben agregar marcas de agua y el archivo es una imagen
			if (addWatermark && FileDeleter.isImage(originalFile.getName())) {
				try{
				Bitmap bmapOriginal = BitmapFactory.decodeFile(originalFile.getAbsolutePath());
				Bitmap bmap = BitmapUtil.toMutable(bmapOriginal);
				WatermarkProvider watermarkProvider = new WatermarkProvider();
				//Reducimos la anchura y altura de la marca de agua
				int safeWidth = bmap.getWidth() / 4;
				int safeHeight = bmap.getHeight() / 4;

				Bitmap wmBitmapOrig = watermarkProvider.buildWatermark(safeWidth, true).render(safeWidth, safeHeight, context);
				// If no watermark bitmap comes back, nothing is written here and the method goes
				// on to share newFile as it stands.
				if (wmBitmapOrig != null) {
					Bitmap wmBitmap = BitmapUtil.toMutable(wmBitmapOrig);

					// The margin is one twentieth of the image width and is used on both axes. For
					// an 800 by 400 image with a 200 by 50 watermark, the margin is 40 and the
					// watermark is drawn at x = 800 - 240 = 560, y = 400 - 90 = 310.
					int marginPixelEst = bmap.getWidth() / 20;

					int desplazamientoW = (bmap.getWidth() - (wmBitmap.getWidth()+marginPixelEst));
					int desplazamientoH = (bmap.getHeight() - (wmBitmap.getHeight()+marginPixelEst));

					Canvas canvas = new Canvas(bmap);

					canvas.drawBitmap(wmBitmap, desplazamientoW, desplazamientoH, null);
					// La imagen con la marca de agua se guarda en el nuevo archivo
					try (FileOutputStream fileOutputStream = new FileOutputStream(newFile)) {
						// PNG ignores the quality value. Because the copy keeps the original name,
						// a ".jpg" name can hold PNG bytes.
						int compressQuality = 100;
						Bitmap.CompressFormat bitmapFormat = Bitmap.CompressFormat.PNG;
						bmap.compress(bitmapFormat, compressQuality, fileOutputStream);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			catch(Exception e){
				// Any Exception while decoding or watermarking retries the whole share without a
				// watermark, which takes the byte-copy path. The return keeps this call from
				// sharing a second time.
				shareFile(filename,false,ctx);
				return;
			}
			}else{
				//Se insertan los datos al archivo de salida
				FileInputStream inputStream = new FileInputStream(originalFile);
				OutputStream outputStream = new FileOutputStream(newFile);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, length);
				}
				// Cerramos Flujos
				inputStream.close();
				outputStream.close();
			}
			// As in openFileWithApp, a failed lookup leaves the URI null and the chooser still
			// opens.
			Uri obtenerURI = null;
			try {
				obtenerURI = FileProvider.getUriForFile(context, context.getPackageName()+".provider", newFile);

			} catch (Throwable t) {
				ApplicationBase.findReporter(context)
						.log(LogLevel.ERROR, null, t);
			}
			Intent openIntent = new Intent(Intent.ACTION_SEND);
			openIntent.setType("*/*");
			openIntent.putExtra(Intent.EXTRA_STREAM, obtenerURI);
			//Añade los Flag necesarios
			openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Tipos de archivos
			String nombre = newFile.getName();
			if (nombre.contains(".doc") || nombre.contains(".docx")) {

				openIntent.setDataAndType(obtenerURI, "application/msword");
			} else if (nombre.contains(".pdf")) {

				openIntent.setDataAndType(obtenerURI, "application/pdf");
			} else if (nombre.contains(".ppt") || nombre.contains(".pptx")) {

				openIntent.setDataAndType(obtenerURI, "application/vnd.ms-powerpoint");
			} else if (nombre.contains(".xls") || nombre.contains(".xlsx")) {

				openIntent.setDataAndType(obtenerURI, "application/vnd.ms-excel");
			} else if (nombre.contains(".zip") || nombre.contains(".rar")) {

				openIntent.setDataAndType(obtenerURI, nombre.contains(".zip") ? "application/zip" : "application/x-rar-compressed");
			} else if (nombre.contains(".rtf")) {

				openIntent.setDataAndType(obtenerURI, "application/rtf");
			} else if (nombre.contains(".wav") || nombre.contains(".mp3")) {

				openIntent.setDataAndType(obtenerURI, "audio/x-wav");
			} else if (nombre.contains(".gif")) {


				openIntent.setDataAndType(obtenerURI, "image/gif");
			} else if (nombre.contains(".jpg") || nombre.contains(".jpeg") || nombre.contains(".png")) {

				openIntent.setDataAndType(obtenerURI, "image/jpeg");
			} else if (nombre.contains(".txt")) {

				openIntent.setDataAndType(obtenerURI, "text/plain");
			} else if (nombre.contains(".ogg")) {

				openIntent.setDataAndType(obtenerURI, "audio/ogg");
			} else if (nombre.contains(".opus")) {

				openIntent.setDataAndType(obtenerURI, "audio/opus");
			} else if (nombre.contains(".3gp") || nombre.contains(".mpg") || nombre.contains(".mpeg") || nombre.contains(".mpe") || nombre.contains(".mp4") || nombre.contains(".avi")) {
				openIntent.setDataAndType(obtenerURI, "video/*");
			} else {

				openIntent.setDataAndType(obtenerURI, "*/*");
			}

			ctx.startActivity(Intent.createChooser(openIntent, context.getResources().getString(R.string.compartido_con)));
		}catch(Throwable t){
			ApplicationBase.findReporter(ctx)
					.log(LogLevel.ERROR, null, t);
		}
	}
	/**
	 * Does nothing for null text. Otherwise it replaces %mensaje in the compartir_texto template
	 * with the text and appends " app.example". If reading the template throws, the bare text is
	 * used.
	 */
	public static void shareText(String text,Context ctx){
		if(text!=null){
			String mensaje = text;
			try{
				String plantilla = ctx.getResources().getString(R.string.compartir_texto);
				mensaje = plantilla.replace("%mensaje", text);
				mensaje +=" app.example";
			}catch(Exception e){
				mensaje = text;
			}
			String value = mensaje;
			// Falls back to the bare text when the result no longer contains it. For example, a
			// template without %mensaje yields only the template plus the suffix.
			if(!mensaje.contains(text)){
				value = text;
			}
			Intent txintent = new Intent(Intent.ACTION_SEND);
			txintent.setType("text/plain");
			txintent.putExtra(Intent.EXTRA_TEXT, value);

			// There is no NEW_TASK flag and no catch here, so ctx needs to be an Activity; from
			// another Context, startActivity throws to the caller.
			ctx.startActivity(Intent.createChooser(txintent, ctx.getResources().getString(R.string.compartir_con)));
		}
	}
}

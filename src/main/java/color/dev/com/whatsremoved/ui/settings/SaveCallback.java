/*
 * Receives FileSaver's result for one SaveThread. A cancel shows the save button again; a created
 * file has its stream written by WriteHtmlTask on a fresh thread, keeping writeHtml off the
 * calling thread.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.net.Uri;

import color.dev.com.whatsremoved.R;

import java.io.OutputStream;

import saver.FileSaver;

class SaveCallback implements FileSaver.SaveCallback {
    final SaveThread thread;
    SaveCallback(final SaveThread thread){
        this.thread = thread;
    }
    @Override
    public void onCancelled(){
        thread.activity.setViewVisible(R.id.button_guardar_archivo, true);
    }
    @Override
    public void onFileCreated(final Uri uri, final OutputStream out){
        new Thread(new WriteHtmlTask(this, out, uri)).start();
    }
}

/*
 * Posted to the UI thread after writing ends, passing the written file's uri to onFileSaved.
 */
package color.dev.com.whatsremoved.ui.settings;

class NotifyFileSavedTask implements Runnable {

    final WriteHtmlTask task;

    NotifyFileSavedTask(final WriteHtmlTask task){
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.thread.activity.onFileSaved(task.uri);
    }
}

package app.export;

import app.removed.MessageStore;

class ProgressForwarder implements MessageStore.ProgressListener {
    final ExportWorker worker;

    ProgressForwarder(ExportWorker w) {
        worker = w;
    }

    // maps the HTML writing progress onto the second half of the overall progress
    @Override
    public void onProgress(int percent) {
        // HTML progress p becomes 50 + p/2 with integer division; for example 37 maps to 68.
        worker.handler.callback.onProgress(50 + (percent * 50 / 100));
    }
}

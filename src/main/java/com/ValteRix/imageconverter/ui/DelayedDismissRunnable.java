/*
 * Runnable that, when run, starts a background thread which waits three seconds and then, on the
 * compressing activity's UI thread, closes the task's progress dialog and shows a toast reporting
 * either failure or the saved file's location. The task's failed flag and output names are read
 * only at that later moment, so the toast reflects their values three seconds after run is called.
 */
package com.ValteRix.imageconverter.ui;

import android.widget.Toast;

public class DelayedDismissRunnable implements Runnable{
    public final ImageCompress.CompressTask compressTask;

    public DelayedDismissRunnable(ImageCompress.CompressTask compressTask) {
        this.compressTask = compressTask;
    }

    @Override
    public void run() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep (3000);
                } catch (InterruptedException e) {
                } finally {
                    compressTask.imageCompress.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            compressTask.progressDialog.dismiss();
                            Toast.makeText(compressTask.imageCompress, compressTask.failed ? "Compress failed" : "Compressing Successfully\nLocation :" + compressTask.outputDirPath + "/" + compressTask.outputFileName, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        thread.start();
    }
}

package com.ValteRix.imageconverter.ui;

import android.widget.Toast;

/**
 * Finishes a single resize: waits three seconds off the calling thread, then closes the dialog and
 * reports the saved location, or the failure.
 */
public class ResizeToastRunner implements Runnable {

    public final ImageResize.ResizeTask task;

    public ResizeToastRunner(ImageResize.ResizeTask resizeTask) {
        task = resizeTask;
    }

    @Override
    public void run() {

        Thread thread = new Thread() {

            @Override
            public void run() {

                try {

                    Thread.sleep(3000);
                }
                catch (InterruptedException exception) {

                    // the completion is still posted from finally
                }
                finally {

                    // Dialog and toast calls must run on the UI thread, so they are posted back to
                    // the activity.
                    task.imageResize.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            task.progressDialog.dismiss();

                            Toast.makeText(
                                    task.imageResize,
                                    task.failed ? "Resize failed" : "Resize Successfully" + "\n" + "Location :" + task.outputDir + "/" + task.fileName,
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    });
                }
            }
        };

        thread.start();
    }
}

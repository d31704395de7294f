/*
 * Finishes a BMP conversion. A background thread waits 3000 ms, then posts one step to the UI
 * thread. That step dismisses the task's progress dialog, deletes the file at the activity's
 * imagePath if it exists, toasts the location built from the task's directory and fileName, and
 * closes the activity. Each way the wait can end posts that same step once.
 */
package com.ValteRix.imageconverter.ui;

import android.widget.Toast;

import java.io.File;

public class BmpConvertFinisher implements Runnable {
    /**
     * The finished conversion task. Its directory, fileName, progress dialog and outer activity
     * are read from the background thread.
     */
    public final ImageConverter.BmpConvertTask task;

    public BmpConvertFinisher(ImageConverter.BmpConvertTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The wait runs on its own thread so the UI thread stays free. Dialog, file and Toast work
        // is posted back because views and Toasts belong to the main thread.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(3000);     //1000 = 1 sec

                } catch (InterruptedException e) {
                    task.outer.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            task.progressDialog.dismiss();

                            if(new File(task.outer.imagePath).exists()){
                                new File(task.outer.imagePath).delete();
                            }
                            Toast.makeText(task.outer, "Converted Successfully\nLocation :" + task.directory + "/" + task.fileName, Toast.LENGTH_SHORT).show();

                            task.outer.finish();
                        }
                    });
                    // Returning here keeps the post at the end from running as well, so an
                    // interrupted wait still finishes only once.
                    return;
                } catch (Throwable t) {
                    task.outer.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            task.progressDialog.dismiss();

                            if(new File(task.outer.imagePath).exists()){
                                new File(task.outer.imagePath).delete();
                            }
                            Toast.makeText(task.outer, "Converted Successfully\nLocation :" + task.directory + "/" + task.fileName, Toast.LENGTH_SHORT).show();

                            task.outer.finish();
                        }
                    });
                    // After the finishing step is posted, the throwable is rethrown and ends this
                    // thread.
                    throw t;
                }
                // Normal path after the full wait: the same step as in the handlers above.
                task.outer.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        task.progressDialog.dismiss();
                        if(new File(task.outer.imagePath).exists()){
                            new File(task.outer.imagePath).delete();
                        }
                        Toast.makeText(task.outer, "Converted Successfully\nLocation :" + task.directory + "/" + task.fileName, Toast.LENGTH_SHORT).show();

                        task.outer.finish();
                    }
                });
            }
        }.start();
    }
}

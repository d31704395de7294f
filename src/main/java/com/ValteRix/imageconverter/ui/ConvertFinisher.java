/*
 * Finishes a conversion run by ConvertTask. A background thread sleeps 3000 ms, then posts one
 * step to the UI thread. That step closes the task's progress dialog, removes the file at the
 * activity's imagePath when present, toasts the task's directory plus "/" plus fileName, and
 * finishes the activity. Whether the sleep ends normally, is interrupted or throws, that step is
 * posted exactly once.
 */
package com.ValteRix.imageconverter.ui;

import android.widget.Toast;

import java.io.File;

public class ConvertFinisher implements Runnable {
    /**
     * The conversion task being finished. Its fields and outer activity are read from the
     * background thread after the wait.
     */
    public final ImageConverter.ConvertTask task;

    public ConvertFinisher(ImageConverter.ConvertTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Sleeping on a separate thread keeps the UI thread responsive. All UI changes go back
        // through runOnUiThread, since views and Toasts must be touched on the main thread.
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
                    // The return skips the post after the try, so an interrupt triggers the
                    // finishing step once, not twice.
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
                    // The same finishing step is queued first, then the throwable is rethrown and
                    // this thread ends with it.
                    throw t;
                }
                // Reached only when the sleep completes; it queues the step the handlers above
                // would have queued.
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

/*
 * Finishes a GIF conversion run by GifConvertTask. A new thread pauses 3000 ms, then posts one
 * step to the UI thread. That step dismisses the progress dialog, deletes the file at the
 * activity's imagePath if it exists, toasts the output path made from directory and fileName, and
 * closes the activity. The interrupt handler, the throwable handler and the normal path each post
 * this step once.
 */
package com.ValteRix.imageconverter.ui;

import android.widget.Toast;

import java.io.File;

public class GifConvertFinisher implements Runnable {
    /**
     * The GIF task whose directory, fileName, progress dialog and outer activity the finishing
     * step uses.
     */
    public final ImageConverter.GifConvertTask task;

    public GifConvertFinisher(ImageConverter.GifConvertTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The pause runs off the UI thread. The dialog, file deletion and Toast are posted back,
        // because UI objects must be used on the main thread.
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
                    // Returning keeps the post after the try from also running, so the step runs
                    // once when the pause is interrupted.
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
                    // With the finishing step already queued, the throwable is rethrown and the
                    // thread terminates.
                    throw t;
                }
                // The uninterrupted path posts the same step as the handlers.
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

/*
 * Ends one step of a batch compression and starts the next. After a 3000 ms wait on a background
 * thread, the UI thread dismisses the task's progress dialog and toasts either failure or the
 * output location. It then removes the head of the activity's imagePaths, which is the image just
 * handled. If entries remain, it shows the new head's width, height and size and runs a fresh
 * CompressTask for it; once the list is empty, it closes the activity. imagePaths must be
 * non-empty when this runs.
 */
package com.ValteRix.imageconverter.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.File;

public class CompressFinisher implements Runnable {

    /**
     * The task that just ended. Its failed flag, output names, progress dialog and outer activity
     * are read from the background thread.
     */
    public final ImageMultipleCompress.CompressTask task;

    public CompressFinisher(ImageMultipleCompress.CompressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The wait happens off the UI thread. Every view and Toast change is posted back with
        // runOnUiThread because those objects belong to the main thread.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(3000);     //1000 = 1 sec

                } catch (InterruptedException e) {
                    task.outer.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            task.progressDialog.dismiss();
                            // The conditional covers the whole concatenated string. A failed task
                            // shows only "Compress failed"; otherwise the message ends with
                            // outputDirPath + "/" + outputFileName, for example
                            // dir/1700000000000.jpg.
                            Toast.makeText(task.outer, task.failed ? "Compress failed" : "Compressing Successfully\nLocation :" + task.outputDirPath + "/" + task.outputFileName, Toast.LENGTH_SHORT).show();

                            // The head of the list is the image this task handled. Removing it
                            // makes the next image the head, so each get(0) below refers to the
                            // image about to be compressed.
                            task.outer.imagePaths.remove(0);
                            if(task.outer.imagePaths.size() > 0){
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // decodeFile returns null for a file it cannot decode; its size
                                // then shows as 0 and its task reports the failure.
                                Bitmap bitmap = BitmapFactory.decodeFile(task.outer.imagePaths.get(0).toString(), options);
                                final int width = bitmap == null ? 0 : bitmap.getWidth();
                                final int height = bitmap == null ? 0 : bitmap.getHeight();
                                // The width, height and size labels are refreshed to describe the
                                // next image before its task starts, for example "W = 1920 Pixel".
                                task.outer.widthText.setText("W = " + String.valueOf(width) + " Pixel");
                                task.outer.heightText.setText("H = " + String.valueOf(height) + " Pixel");
                                task.outer.sizeText.setText(task.outer.formatFileSize(new File(task.outer.imagePaths.get(0).toString())));

                                // The next file name's extension, with the dot (empty when it has
                                // none), names the next output file as epoch milliseconds plus that
                                // extension.
                                String extension = task.outer.imagePaths.get(0).lastIndexOf(".") > task.outer.imagePaths.get(0).lastIndexOf("/") ? task.outer.imagePaths.get(0).substring(task.outer.imagePaths.get(0).lastIndexOf(".")) : "";
                                String fileName=String.format("%d"+extension,System.currentTimeMillis());
                                // The directory comes from the activity's outputDir, so every
                                // image of the batch is written to the same place.
                                String outputDirPath=task.outer.outputDir.getAbsoluteFile().toString();
                                // Building and executing a new CompressTask for the new head is
                                // what moves the batch forward, one image per task.
                                task.outer.new CompressTask(task.outer,outputDirPath,fileName,extension).execute();
                            }else{

                                // No entries remain, so the batch is done and the activity closes.
                                task.outer.finish();
                            }
                        }
                    });
                    // Returning prevents the post after the try from running too, so an
                    // interrupted wait advances the batch once, not twice.
                    return;
                } catch (Throwable t) {
                    // Any other throwable gets the same finishing step, including the advance to
                    // the next image, before it is rethrown.
                    task.outer.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            task.progressDialog.dismiss();
                            Toast.makeText(task.outer, task.failed ? "Compress failed" : "Compressing Successfully\nLocation :" + task.outputDirPath + "/" + task.outputFileName, Toast.LENGTH_SHORT).show();

                            task.outer.imagePaths.remove(0);
                            if(task.outer.imagePaths.size() > 0){
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                Bitmap bitmap = BitmapFactory.decodeFile(task.outer.imagePaths.get(0).toString(), options);
                                final int width = bitmap == null ? 0 : bitmap.getWidth();
                                final int height = bitmap == null ? 0 : bitmap.getHeight();
                                task.outer.widthText.setText("W = " + String.valueOf(width) + " Pixel");
                                task.outer.heightText.setText("H = " + String.valueOf(height) + " Pixel");
                                task.outer.sizeText.setText(task.outer.formatFileSize(new File(task.outer.imagePaths.get(0).toString())));

                                String extension = task.outer.imagePaths.get(0).lastIndexOf(".") > task.outer.imagePaths.get(0).lastIndexOf("/") ? task.outer.imagePaths.get(0).substring(task.outer.imagePaths.get(0).lastIndexOf(".")) : "";
                                String fileName=String.format("%d"+extension,System.currentTimeMillis());
                                String outputDirPath=task.outer.outputDir.getAbsoluteFile().toString();
                                task.outer.new CompressTask(task.outer,outputDirPath,fileName,extension).execute();
                            }else{

                                task.outer.finish();
                            }
                        }
                    });
                    // Rethrowing ends this background thread with the original throwable. The step
                    // already posted still runs on the UI thread.
                    throw t;
                }
                // Normal path after the full wait: the same step as in the handlers above.
                task.outer.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        task.progressDialog.dismiss();
                        Toast.makeText(task.outer, task.failed ? "Compress failed" : "Compressing Successfully\nLocation :" + task.outputDirPath + "/" + task.outputFileName, Toast.LENGTH_SHORT).show();

                        task.outer.imagePaths.remove(0);
                        if(task.outer.imagePaths.size() > 0){
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            Bitmap bitmap = BitmapFactory.decodeFile(task.outer.imagePaths.get(0).toString(), options);
                            final int width = bitmap == null ? 0 : bitmap.getWidth();
                            final int height = bitmap == null ? 0 : bitmap.getHeight();
                            task.outer.widthText.setText("W = " + String.valueOf(width) + " Pixel");
                            task.outer.heightText.setText("H = " + String.valueOf(height) + " Pixel");
                            task.outer.sizeText.setText(task.outer.formatFileSize(new File(task.outer.imagePaths.get(0).toString())));

                            String extension = task.outer.imagePaths.get(0).lastIndexOf(".") > task.outer.imagePaths.get(0).lastIndexOf("/") ? task.outer.imagePaths.get(0).substring(task.outer.imagePaths.get(0).lastIndexOf(".")) : "";
                            String fileName=String.format("%d"+extension,System.currentTimeMillis());
                            String outputDirPath=task.outer.outputDir.getAbsoluteFile().toString();
                            task.outer.new CompressTask(task.outer,outputDirPath,fileName,extension).execute();
                        }else{

                            task.outer.finish();
                        }
                    }
                });
            }
        }.start();
    }
}

package com.ValteRix.imageconverter.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.File;

/**
 * Finishes one resize in a batch: after a fixed delay it closes the dialog, reports the saved
 * file or the failure, drops the finished path and either starts the next resize or closes the screen.
 */
public class ResizeCompletionRunner implements Runnable {

    public final ImageMultipleResize.ResizeTask task;

    public ResizeCompletionRunner(ImageMultipleResize.ResizeTask resizeTask) {
        task = resizeTask;
    }

    @Override
    public void run() {

        // The delay runs on its own thread so the caller's thread is never blocked for the three
        // seconds.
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

                    // Dialog, toast and view updates must happen on the UI thread, so the whole
                    // completion is posted back to the activity.
                    task.imageMultipleResize.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            task.progressDialog.dismiss();

                            Toast.makeText(
                                    task.imageMultipleResize,
                                    task.failed ? "Resize failed" : "Resize Successfully" + "\n" + "Location :" + task.outputDirPath + "/" + task.outputFileName,
                                    Toast.LENGTH_SHORT
                            ).show();

                            // Index 0 is taken to be the image just resized; removing it makes the
                            // next pending image the new head of the list.
                            task.imageMultipleResize.imagePaths.remove(0);

                            if (task.imageMultipleResize.imagePaths.size() > 0) {

                                BitmapFactory.Options options = new BitmapFactory.Options();

                                // The head path is decoded only to read its pixel size for the
                                // labels; this loads the full bitmap because the default options
                                // decode everything. A file that does not decode shows size 0,
                                // and its task reports the failure.
                                Bitmap bitmap = BitmapFactory.decodeFile(task.imageMultipleResize.imagePaths.get(0).toString(), options);

                                int width = bitmap == null ? 0 : bitmap.getWidth();

                                int height = bitmap == null ? 0 : bitmap.getHeight();

                                task.imageMultipleResize.widthText.setText("W = " + width + " Pixel");

                                task.imageMultipleResize.heightText.setText("H = " + height + " Pixel");

                                task.imageMultipleResize.sizeText.setText(task.imageMultipleResize.formatFileSize(new File(task.imageMultipleResize.imagePaths.get(0).toString())));

                                // The extension is kept with its dot, e.g. "photo.png" gives
                                // ".png"; a file name with no dot gives an empty one.
                                String extension = task.imageMultipleResize.imagePaths.get(0).lastIndexOf(".") > task.imageMultipleResize.imagePaths.get(0).lastIndexOf("/") ? task.imageMultipleResize.imagePaths.get(0).substring(task.imageMultipleResize.imagePaths.get(0).lastIndexOf(".")) : "";
                                // Output name is the current time in milliseconds plus the
                                // extension, e.g. "1700000000000.png".
                                String fileName = String.format("%d" + extension, System.currentTimeMillis());
                                String outputDirPath = task.imageMultipleResize.outputDir.getAbsoluteFile().toString();
                                // Each finished task starts the next one, so the batch runs one
                                // image at a time until the list is empty.
                                task.imageMultipleResize.new ResizeTask(task.imageMultipleResize, outputDirPath, fileName, extension).execute();
                            }
                            else {
                                // An empty list means every image is done, so the screen is
                                // closed.
                                task.imageMultipleResize.finish();
                            }
                        }
                    });
                }
            }
        };

        thread.start();
    }
}

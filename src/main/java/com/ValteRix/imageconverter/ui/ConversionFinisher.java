package com.ValteRix.imageconverter.ui;

import android.widget.Toast;

import java.io.File;

/**
 * This class finishes one queued conversion: it waits, dismisses the progress dialog, deletes the
 * source image of a conversion that did not fail, reports the output location or the failure, and then either starts the task for the next image or
 * closes the activity.
 */
public class ConversionFinisher implements Runnable {

    /**
     * The finished conversion, which carries what this class reads: the converter activity with
     * its imagePaths list and format string, the progress dialog, the failed flag, and the
     * outputDir and fileName used in the result message.
     */
    public final MultiImageConverter.ImageTask task;

    /**
     * Only stores the task; the wait and the follow-up work begin when run() is called, so
     * building a finisher has no side effects.
     */
    public ConversionFinisher(MultiImageConverter.ImageTask task) {
        this.task = task;
    }

    /**
     * Returns at once after starting a background thread, so whichever thread calls run() is never
     * held up by the wait below.
     */
    @Override
    public void run() {
        // A plain thread carries the sleep so the activity's UI thread stays responsive during the
        // pause; all UI work is later posted back with runOnUiThread.
        new Thread() {
            public void run() {
                // wait before reporting the result and starting the next queued conversion
                try {
                    // A fixed 3000 ms pause keeps the progress dialog on screen for three seconds
                    // before it is dismissed and the next image is started.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // an interrupted wait still reports the result below
                } catch (Throwable throwable) {
                    // For any throwable other than an interrupt, the same finishing work is posted
                    // to the UI thread before the throwable is rethrown, so the queue still
                    // advances.
                    task.converter.runOnUiThread(new Runnable() {
                        public void run() {
                            task.progressDialog.dismiss();
                            // imagePaths.get(0) is the source image of the conversion just
                            // finished; it must be read before remove(0) below, and it throws
                            // IndexOutOfBoundsException if the list is already empty.
                            if (!task.failed && new File(task.converter.imagePaths.get(0)).exists()) {
                                new File(task.converter.imagePaths.get(0)).delete();
                            }
                            Toast.makeText(task.converter, task.failed ? "Conversion failed" : "Converted Successfully\nLocation :" + task.outputDir + "/" + task.fileName, Toast.LENGTH_SHORT).show();
                            // Dropping the head shrinks the queue by one per finished image, which
                            // is what makes the size check below reach zero.
                            task.converter.imagePaths.remove(0);
                            if (task.converter.imagePaths.size() > 0) {
                                if (task.converter.format.equals("png")) {
                                    // The new name is the current time in milliseconds plus the
                                    // extension, for example 123456 gives "123456.png", so images
                                    // started in different milliseconds get different names.
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.png", System.currentTimeMillis()), "png").execute();
                                } else if (task.converter.format.equals("jpg")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.jpg", System.currentTimeMillis()), "jpg").execute();
                                } else if (task.converter.format.equals("jpeg")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.jpeg", System.currentTimeMillis()), "jpeg").execute();
                                } else if (task.converter.format.equals("bmp")) {
                                    // bmp and gif are the only formats that start a task class
                                    // other than ImageTask.
                                    task.converter.new BmpTask(task.converter, MultiImageConverter.outputDir, String.format("%d.bmp", System.currentTimeMillis()), "bmp").execute();
                                } else if (task.converter.format.equals("gif")) {
                                    task.converter.new GifTask(task.converter, MultiImageConverter.outputDir, String.format("%d.gif", System.currentTimeMillis()), "gif").execute();
                                } else if (task.converter.format.equals("webp")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.webp", System.currentTimeMillis()), "webp").execute();
                                } else if (task.converter.format.equals("svg")) {
                                    // no follow-up task is started for svg
                                } else if (task.converter.format.equals("heic")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.heic", System.currentTimeMillis()), "heic").execute();
                                } else if (task.converter.format.equals("html")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.html", System.currentTimeMillis()), "html").execute();
                                } else if (task.converter.format.equals("pdf")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.pdf", System.currentTimeMillis()), "pdf").execute();
                                } else if (task.converter.format.equals("txt")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.txt", System.currentTimeMillis()), "txt").execute();
                                } else if (task.converter.format.equals("rgb")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.rgb", System.currentTimeMillis()), "rgb").execute();
                                } else if (task.converter.format.equals("eps")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.eps", System.currentTimeMillis()), "eps").execute();
                                } else if (task.converter.format.equals("wbmp")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.wbmp", System.currentTimeMillis()), "wbmp").execute();
                                } else if (task.converter.format.equals("jp2")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.jp2", System.currentTimeMillis()), "jp2").execute();
                                } else if (task.converter.format.equals("psd")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.psd", System.currentTimeMillis()), "psd").execute();
                                } else if (task.converter.format.equals("ai")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.ai", System.currentTimeMillis()), "ai").execute();
                                } else if (task.converter.format.equals("tif")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.tif", System.currentTimeMillis()), "tif").execute();
                                } else if (task.converter.format.equals("tiff")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.tiff", System.currentTimeMillis()), "tiff").execute();
                                } else if (task.converter.format.equals("tga")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.tga", System.currentTimeMillis()), "tga").execute();
                                } else if (task.converter.format.equals("rgba")) {
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.rgba", System.currentTimeMillis()), "rgba").execute();
                                }
                            } else task.converter.finish();
                        }
                    });
                    // Rethrowing ends this background thread with the same throwable after the
                    // finishing work has been posted.
                    throw throwable;
                }
                // Normal path after the wait or an interrupt: the work runs on the UI thread
                // because it dismisses a dialog, shows a Toast and may finish the activity.
                task.converter.runOnUiThread(new Runnable() {
                    public void run() {
                        // The dialog is dismissed first so it is gone before the message appears
                        // and before the next task can show its own dialog.
                        task.progressDialog.dismiss();
                        // The source is deleted only when the conversion did not fail and the file
                        // still exists; the boolean result of delete() is ignored, so a file that
                        // cannot be removed leaves no trace in the message.
                        if (!task.failed && new File(task.converter.imagePaths.get(0)).exists()) {
                            new File(task.converter.imagePaths.get(0)).delete();
                        }
                        // A failure shows only "Conversion failed"; a success shows the task's own
                        // outputDir and fileName joined by a slash, for example a file named
                        // 123456.png in directory d is reported as d/123456.png.
                        Toast.makeText(task.converter, task.failed ? "Conversion failed" : "Converted Successfully\nLocation :" + task.outputDir + "/" + task.fileName, Toast.LENGTH_SHORT).show();
                        // Runs whether or not the conversion failed, so a failed image is skipped
                        // rather than retried.
                        task.converter.imagePaths.remove(0);
                        // With three queued paths, the first finish leaves two and starts a task,
                        // the second leaves one and starts another, and the third leaves zero, so
                        // the else branch calls finish() and closes the activity.
                        if (task.converter.imagePaths.size() > 0) {
                            // The format string is compared with equals, so it must not be null;
                            // matching is exact and case-sensitive, so "PNG" matches no branch.
                            if (task.converter.format.equals("png")) {
                                // New tasks take the static MultiImageConverter.outputDir, while
                                // the message above reads the finished task's own outputDir field.
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.png", System.currentTimeMillis()), "png").execute();
                            } else if (task.converter.format.equals("jpg")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.jpg", System.currentTimeMillis()), "jpg").execute();
                            } else if (task.converter.format.equals("jpeg")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.jpeg", System.currentTimeMillis()), "jpeg").execute();
                            } else if (task.converter.format.equals("bmp")) {
                                // bmp is handed to BmpTask with the same four arguments the other
                                // branches pass to ImageTask.
                                task.converter.new BmpTask(task.converter, MultiImageConverter.outputDir, String.format("%d.bmp", System.currentTimeMillis()), "bmp").execute();
                            } else if (task.converter.format.equals("gif")) {
                                // gif is handed to GifTask with the same four arguments the other
                                // branches pass to ImageTask.
                                task.converter.new GifTask(task.converter, MultiImageConverter.outputDir, String.format("%d.gif", System.currentTimeMillis()), "gif").execute();
                            } else if (task.converter.format.equals("webp")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.webp", System.currentTimeMillis()), "webp").execute();
                            } else if (task.converter.format.equals("svg")) {
                                // no follow-up task is started for svg
                            } else if (task.converter.format.equals("heic")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.heic", System.currentTimeMillis()), "heic").execute();
                            } else if (task.converter.format.equals("html")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.html", System.currentTimeMillis()), "html").execute();
                            } else if (task.converter.format.equals("pdf")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.pdf", System.currentTimeMillis()), "pdf").execute();
                            } else if (task.converter.format.equals("txt")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.txt", System.currentTimeMillis()), "txt").execute();
                            } else if (task.converter.format.equals("rgb")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.rgb", System.currentTimeMillis()), "rgb").execute();
                            } else if (task.converter.format.equals("eps")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.eps", System.currentTimeMillis()), "eps").execute();
                            } else if (task.converter.format.equals("wbmp")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.wbmp", System.currentTimeMillis()), "wbmp").execute();
                            } else if (task.converter.format.equals("jp2")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.jp2", System.currentTimeMillis()), "jp2").execute();
                            } else if (task.converter.format.equals("psd")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.psd", System.currentTimeMillis()), "psd").execute();
                            } else if (task.converter.format.equals("ai")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.ai", System.currentTimeMillis()), "ai").execute();
                            } else if (task.converter.format.equals("tif")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.tif", System.currentTimeMillis()), "tif").execute();
                            } else if (task.converter.format.equals("tiff")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.tiff", System.currentTimeMillis()), "tiff").execute();
                            } else if (task.converter.format.equals("tga")) {
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.tga", System.currentTimeMillis()), "tga").execute();
                            } else if (task.converter.format.equals("rgba")) {
                                // When the list is not empty but the format matches none of these
                                // strings, or is svg, no task is started and finish() is not
                                // called, so the activity stays open with the remaining paths
                                // still queued.
                                task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, String.format("%d.rgba", System.currentTimeMillis()), "rgba").execute();
                            }
                        } else task.converter.finish();
                    }
                });
            }
        }.start();
    }

}

/*
 * After a BMP conversion finishes, waits three seconds on a background thread, then on the UI
 * thread dismisses the task's progress dialog, deletes the head of the converter's shared
 * imagePaths list on success, reports the result in a toast and removes that head entry. If paths
 * remain, it starts the next conversion for the converter's chosen format under a timestamp file
 * name; otherwise it closes the converter activity. The queue advances one image per run, so the
 * list head must be the image that task just converted.
 */
package com.ValteRix.imageconverter.ui;

import android.widget.Toast;

import java.io.File;

/**
 * Calling run returns at once; the delay and all follow-up work happen on a newly started thread
 * and then on the converter's UI thread.
 */
public class ConversionFinishWatcher implements Runnable {
    /**
     * Supplies everything read later: the converter with its imagePaths queue and format, the
     * progress dialog, the failed flag, and the output directory and file name for the toast.
     */
    public final MultiImageConverter.BmpTask task;
    public ConversionFinishWatcher(MultiImageConverter.BmpTask task) {this.task = task;}
    public void run() {
        new Thread() {
            public void run() {
                try {
                    // This is Thread.sleep on the anonymous thread, so only that thread waits
                    // three seconds and the UI stays responsive.
                    sleep(3000);
                } catch (InterruptedException e) {
                    // an interrupted wait still finishes the conversion step below
                } finally {
                    // Placing this in finally means the queue still advances if the sleep is
                    // interrupted; the dialog, file and toast work is posted to the UI thread
                    // because Android views must be touched there.
                    task.converter.runOnUiThread(new Runnable() {
                        public void run() {
                            task.progressDialog.dismiss();
                            // The source is deleted only when conversion succeeded and the file
                            // still exists, so a failed image keeps its original.
                            if (!task.failed && new File(task.converter.imagePaths.get(0)).exists()) {
                                new File(task.converter.imagePaths.get(0)).delete();
                            }
                            // On success the text ends with the output directory, a slash and the
                            // file name, for example "out/123.bmp" for outputDir "out" and
                            // fileName "123.bmp".
                            Toast.makeText(task.converter, task.failed ? "Conversion failed" : "Converted Successfully\nLocation :" + task.outputDir + "/" + task.fileName, Toast.LENGTH_SHORT).show();
                            // Removal comes after the delete and toast because both read get(0);
                            // imagePaths must hold at least one entry when this runs.
                            task.converter.imagePaths.remove(0);
                            // A non-empty list starts the next conversion; an empty one ends the
                            // activity.
                            if (task.converter.imagePaths.size() > 0) {
                                // Formats are matched with exact, case-sensitive equals, and a
                                // format matching no branch starts nothing and does not finish the
                                // activity either.
                                if (task.converter.format.equals("png")) {
                                    // Each new output name is the current time in milliseconds
                                    // plus the extension, for example 1234.png.
                                    String filePath = String.format("%d.png", System.currentTimeMillis());
                                    // ImageTask is an inner class of the converter, created with
                                    // converter.new, and receives the static
                                    // MultiImageConverter.outputDir rather than this task's
                                    // outputDir.
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "png").execute();
                                } else if (task.converter.format.equals("jpg")) {
                                    String filePath = String.format("%d.jpg", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "jpg").execute();
                                } else if (task.converter.format.equals("jpeg")) {
                                    String filePath = String.format("%d.jpeg", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "jpeg").execute();
                                } else if (task.converter.format.equals("bmp")) {
                                    String filePath = String.format("%d.bmp", System.currentTimeMillis());
                                    // Only bmp and gif use dedicated task classes; every other
                                    // listed format goes through ImageTask with its extension as
                                    // the last argument.
                                    task.converter.new BmpTask(task.converter, MultiImageConverter.outputDir, filePath, "bmp").execute();
                                } else if (task.converter.format.equals("gif")) {
                                    String filePath = String.format("%d.gif", System.currentTimeMillis());
                                    // GIF output is handled by GifTask with the same directory,
                                    // name and extension arguments as the other tasks.
                                    task.converter.new GifTask(task.converter, MultiImageConverter.outputDir, filePath, "gif").execute();
                                } else if (task.converter.format.equals("webp")) {
                                    String filePath = String.format("%d.webp", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "webp").execute();
                                } else if (task.converter.format.equals("svg")) {
                                    // svg starts no further conversion
                                }  else if (task.converter.format.equals("heic")) {
                                    String filePath = String.format("%d.heic", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "heic").execute();
                                }else if (task.converter.format.equals("html")) {
                                    String filePath = String.format("%d.html", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "html").execute();
                                } else if (task.converter.format.equals("pdf")) {
                                    String filePath = String.format("%d.pdf", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "pdf").execute();
                                } else if (task.converter.format.equals("txt")) {
                                    String filePath = String.format("%d.txt", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "txt").execute();
                                } else if (task.converter.format.equals("rgb")) {
                                    String filePath = String.format("%d.rgb", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "rgb").execute();
                                } else if (task.converter.format.equals("eps")) {
                                    String filePath = String.format("%d.eps", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "eps").execute();
                                } else if (task.converter.format.equals("wbmp")) {
                                    String filePath = String.format("%d.wbmp", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "wbmp").execute();
                                } else if (task.converter.format.equals("jp2")) {
                                    String filePath = String.format("%d.jp2", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "jp2").execute();
                                } else if (task.converter.format.equals("psd")) {
                                    String filePath = String.format("%d.psd", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "psd").execute();
                                } else if (task.converter.format.equals("ai")) {
                                    String filePath = String.format("%d.ai", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "ai").execute();
                                } else if (task.converter.format.equals("tif")) {
                                    String filePath = String.format("%d.tif", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "tif").execute();
                                } else if (task.converter.format.equals("tiff")) {
                                    String filePath = String.format("%d.tiff", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "tiff").execute();
                                } else if (task.converter.format.equals("tga")) {
                                    String filePath = String.format("%d.tga", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "tga").execute();
                                } else if (task.converter.format.equals("rgba")) {
                                    String filePath = String.format("%d.rgba", System.currentTimeMillis());
                                    task.converter.new ImageTask(task.converter, MultiImageConverter.outputDir, filePath, "rgba").execute();
                                }
                            } else {
                                // With no paths left the converter activity is closed, ending the
                                // batch.
                                task.converter.finish();
                            }
                        }
                    });
                }
            }
        }.start();
    }
}

/*
 * Finishes one step of a multi-image conversion queue kept by a MultiImageConverter activity, then
 * starts the next step. Calling run() starts a background thread that waits three seconds and then
 * posts work to the activity's UI thread, so the wait does not block the caller's thread. That UI
 * work dismisses the task's progress dialog, deletes the source image at the head of the
 * converter's imagePaths list when the conversion did not fail, shows a toast, and removes that
 * head entry. If paths remain, it builds a timestamp file name and starts a new conversion task
 * picked by the converter's format string. When the list is empty it closes the activity.
 */
package com.ValteRix.imageconverter.ui;

import android.widget.Toast;

import java.io.File;

/**
 * Holds the finished conversion task so its result fields and its converter can be read later on
 * the UI thread. The class does all of its work when run() is called, not when it is built.
 */
public class ConversionCompletionTask implements Runnable {
    /**
     * Supplies every value the completion step reads: failed, progressDialog, outputDir, fileName
     * and converter, whose imagePaths list and format string decide what happens next. The field
     * is final, so one instance always reports on the same task.
     */
    public final MultiImageConverter.GifTask task;

    /**
     * Stores the task as given without checks, so a null task only fails later, with a
     * NullPointerException on the background thread when it first reads task.converter.
     */
    public ConversionCompletionTask(MultiImageConverter.GifTask task) {
        this.task = task;
    }

    /**
     * Returns at once: the wait and all later work happen on a new thread started at the end of
     * this method, so calling run() from the UI thread does not freeze it.
     */
    @Override
    public void run() {
        // This is an anonymous Thread subclass, so the sleep() call below is the inherited static
        // Thread.sleep and pauses only this new thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Delays the completion step by 3000 milliseconds, which is three seconds,
                    // measured on this background thread.
                    sleep(3000L);
                } catch (InterruptedException e) {
                    // an interrupted wait still goes on to finish the current image below
                } catch (Throwable throwable) {
                    // This is reached only when something other than InterruptedException escapes
                    // the wait. The same completion work is still posted to the UI thread, so the
                    // queue still moves on before the throwable is thrown again.
                    ConversionCompletionTask.this.task.converter.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is closed first, and it closes whether the conversion
                            // failed or not.
                            ConversionCompletionTask.this.task.progressDialog.dismiss();
                            // The head of imagePaths is taken as the source of the image just
                            // handled. The list must hold at least one path here, or get(0) throws
                            // IndexOutOfBoundsException on the UI thread.
                            String sourcePath = ConversionCompletionTask.this.task.converter.imagePaths.get(0);
                            File sourceFile = new File(sourcePath);
                            // The source is deleted only after a successful conversion, and only
                            // if it is still on disk; after a failure it is kept. The boolean
                            // returned by File.delete() is not checked, so a delete that does not
                            // happen is not reported.
                            if (!ConversionCompletionTask.this.task.failed && sourceFile.exists()) {
                                sourceFile.delete();
                            }
                            // The path shown uses this task's own outputDir and fileName.
                            Toast.makeText(ConversionCompletionTask.this.task.converter, ConversionCompletionTask.this.task.failed ? "Conversion failed" : "Converted Successfully\nLocation :" + ConversionCompletionTask.this.task.outputDir + "/" + ConversionCompletionTask.this.task.fileName, Toast.LENGTH_SHORT).show();
                            // Removing the head after the delete and the toast keeps get(0) above
                            // pointing at the image just handled. After the removal, size() counts
                            // only the images still waiting. With three paths queued, this leaves
                            // two and a next task starts; the third completion leaves zero and
                            // closes the activity.
                            ConversionCompletionTask.this.task.converter.imagePaths.remove(0);
                            // A path still in the list means one more conversion starts. The
                            // format checks below run in order and each match returns, so at most
                            // one task is started per completion.
                            if (ConversionCompletionTask.this.task.converter.imagePaths.size() > 0) {
                                // format is read from the converter and compared with equals, so a
                                // null format would throw NullPointerException here. The
                                // comparison is case-sensitive.
                                if (ConversionCompletionTask.this.task.converter.format.equals("png")) {
                                    // The name is the current time in milliseconds followed by the
                                    // extension. For example, if currentTimeMillis() returned
                                    // 12345, the name is 12345.png. Two names made in the same
                                    // millisecond would be the same.
                                    String fileName = String.format("%d.png", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    // A new inner ImageTask is created on the converter and
                                    // started. It gets the static MultiImageConverter.outputDir,
                                    // not the finished task's own outputDir.
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "png").execute();
                                    return;
                                }
                                // jpg and jpeg are matched separately, so each keeps its own
                                // extension in both the file name and the format argument.
                                if (ConversionCompletionTask.this.task.converter.format.equals("jpg")) {
                                    String fileName = String.format("%d.jpg", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "jpg").execute();
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("jpeg")) {
                                    String fileName = String.format("%d.jpeg", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "jpeg").execute();
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("bmp")) {
                                    String fileName = String.format("%d.bmp", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    // Only "bmp" goes to BmpTask; the other formats except "gif"
                                    // and "svg" go to ImageTask.
                                    converter.new BmpTask(converter, MultiImageConverter.outputDir, fileName, "bmp").execute();
                                    return;
                                }
                                // gif starts a GifTask, the same type that this class wraps.
                                if (ConversionCompletionTask.this.task.converter.format.equals("gif")) {
                                    String fileName = String.format("%d.gif", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new GifTask(converter, MultiImageConverter.outputDir, fileName, "gif").execute();
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("webp")) {
                                    String fileName = String.format("%d.webp", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "webp").execute();
                                    return;
                                }
                                // For svg no task is started and finish() is skipped too, so the
                                // remaining paths stay in the list and the activity stays open.
                                if (ConversionCompletionTask.this.task.converter.format.equals("svg")) {
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("heic")) {
                                    String fileName = String.format("%d.heic", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "heic").execute();
                                    return;
                                }
                                // html, pdf and txt also go through ImageTask, with the extension
                                // passed as the format argument; what gets written for them
                                // depends on ImageTask.
                                if (ConversionCompletionTask.this.task.converter.format.equals("html")) {
                                    String fileName = String.format("%d.html", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "html").execute();
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("pdf")) {
                                    String fileName = String.format("%d.pdf", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "pdf").execute();
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("txt")) {
                                    String fileName = String.format("%d.txt", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "txt").execute();
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("rgb")) {
                                    String fileName = String.format("%d.rgb", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "rgb").execute();
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("eps")) {
                                    String fileName = String.format("%d.eps", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "eps").execute();
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("wbmp")) {
                                    String fileName = String.format("%d.wbmp", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "wbmp").execute();
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("jp2")) {
                                    String fileName = String.format("%d.jp2", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "jp2").execute();
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("psd")) {
                                    String fileName = String.format("%d.psd", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "psd").execute();
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("ai")) {
                                    String fileName = String.format("%d.ai", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "ai").execute();
                                    return;
                                }
                                // tif and tiff are separate branches, so the extension chosen in
                                // format carries over to the new file name unchanged.
                                if (ConversionCompletionTask.this.task.converter.format.equals("tif")) {
                                    String fileName = String.format("%d.tif", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "tif").execute();
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("tiff")) {
                                    String fileName = String.format("%d.tiff", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "tiff").execute();
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("tga")) {
                                    String fileName = String.format("%d.tga", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "tga").execute();
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("rgba")) {
                                    String fileName = String.format("%d.rgba", System.currentTimeMillis());
                                    MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                    converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "rgba").execute();
                                    return;
                                }
                                // A format that matches none of the strings above ends here. No
                                // task is started and finish() is not called, so the activity
                                // stays open with paths still queued.
                                return;
                            }
                            // Reached only when the removed path was the last one: the converter
                            // activity is closed once the whole queue is done.
                            ConversionCompletionTask.this.task.converter.finish();
                        }
                    });
                    // After the work is posted, the throwable is thrown again and ends this
                    // background thread uncaught. The posted runnable still runs later on the UI
                    // thread.
                    throw throwable;
                }
                // This is the normal path, also taken after an interrupted wait. The work is
                // handed to the converter's UI thread because the dialog, the toast and finish()
                // are used there.
                ConversionCompletionTask.this.task.converter.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runnable repeats the one in the catch branch step for step. A
                        // change made to one copy has to be made to the other, or the two ways out
                        // of the wait will behave differently.
                        ConversionCompletionTask.this.task.progressDialog.dismiss();
                        // Index 0 must still be the image this task converted. The list is only
                        // shortened further down, after the delete.
                        String sourcePath = ConversionCompletionTask.this.task.converter.imagePaths.get(0);
                        File sourceFile = new File(sourcePath);
                        // failed is read here, on the UI thread, three seconds after run() was
                        // called, so it reflects the task's state at that moment rather than when
                        // this object was built.
                        if (!ConversionCompletionTask.this.task.failed && sourceFile.exists()) {
                            sourceFile.delete();
                        }
                        // The message reports the output of the finished task: its outputDir, a
                        // slash, then its fileName.
                        Toast.makeText(ConversionCompletionTask.this.task.converter, ConversionCompletionTask.this.task.failed ? "Conversion failed" : "Converted Successfully\nLocation :" + ConversionCompletionTask.this.task.outputDir + "/" + ConversionCompletionTask.this.task.fileName, Toast.LENGTH_SHORT).show();
                        // Removing index 0 shifts every remaining path down one place. The next
                        // path becomes the new head that get(0) reads on the next completion.
                        ConversionCompletionTask.this.task.converter.imagePaths.remove(0);
                        // An empty list skips every branch below and falls through to finish().
                        if (ConversionCompletionTask.this.task.converter.imagePaths.size() > 0) {
                            // Because the match uses equals, an upper-case value such as PNG
                            // matches none of these branches and ends at the final return.
                            if (ConversionCompletionTask.this.task.converter.format.equals("png")) {
                                // Each branch builds its own name from the clock when it runs, so
                                // the new file's name does not depend on the name of the file just
                                // finished.
                                String fileName = String.format("%d.png", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "png").execute();
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("jpg")) {
                                String fileName = String.format("%d.jpg", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "jpg").execute();
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("jpeg")) {
                                String fileName = String.format("%d.jpeg", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "jpeg").execute();
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("bmp")) {
                                String fileName = String.format("%d.bmp", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                // "bmp" uses BmpTask and "gif" uses GifTask; every other listed
                                // extension, "svg" aside, uses ImageTask with that
                                // extension as its format argument.
                                converter.new BmpTask(converter, MultiImageConverter.outputDir, fileName, "bmp").execute();
                                return;
                            }
                            // A GifTask is started with the static output directory and the new
                            // timestamp name.
                            if (ConversionCompletionTask.this.task.converter.format.equals("gif")) {
                                String fileName = String.format("%d.gif", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new GifTask(converter, MultiImageConverter.outputDir, fileName, "gif").execute();
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("webp")) {
                                String fileName = String.format("%d.webp", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "webp").execute();
                                return;
                            }
                            // As in the branch above, svg starts nothing and does not reach
                            // finish().
                            if (ConversionCompletionTask.this.task.converter.format.equals("svg")) {
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("heic")) {
                                String fileName = String.format("%d.heic", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "heic").execute();
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("html")) {
                                String fileName = String.format("%d.html", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "html").execute();
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("pdf")) {
                                String fileName = String.format("%d.pdf", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "pdf").execute();
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("txt")) {
                                String fileName = String.format("%d.txt", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "txt").execute();
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("rgb")) {
                                String fileName = String.format("%d.rgb", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "rgb").execute();
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("eps")) {
                                String fileName = String.format("%d.eps", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "eps").execute();
                                return;
                            }
                            // wbmp is its own branch, separate from bmp, so it goes to ImageTask
                            // and not to BmpTask.
                            if (ConversionCompletionTask.this.task.converter.format.equals("wbmp")) {
                                String fileName = String.format("%d.wbmp", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "wbmp").execute();
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("jp2")) {
                                String fileName = String.format("%d.jp2", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "jp2").execute();
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("psd")) {
                                String fileName = String.format("%d.psd", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "psd").execute();
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("ai")) {
                                String fileName = String.format("%d.ai", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "ai").execute();
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("tif")) {
                                String fileName = String.format("%d.tif", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "tif").execute();
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("tiff")) {
                                String fileName = String.format("%d.tiff", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "tiff").execute();
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("tga")) {
                                String fileName = String.format("%d.tga", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "tga").execute();
                                return;
                            }
                            // rgba is the last format listed; anything after it is treated as
                            // unmatched.
                            if (ConversionCompletionTask.this.task.converter.format.equals("rgba")) {
                                String fileName = String.format("%d.rgba", System.currentTimeMillis());
                                MultiImageConverter converter = ConversionCompletionTask.this.task.converter;
                                converter.new ImageTask(converter, MultiImageConverter.outputDir, fileName, "rgba").execute();
                                return;
                            }
                            // No task and no finish() here either, so an unlisted format halts the
                            // queue with the activity still open.
                            return;
                        }
                        // Runs once imagePaths is empty, and closes the converter activity after
                        // the final toast has been shown.
                        ConversionCompletionTask.this.task.converter.finish();
                    }
                });
            }
        }.start();
    }
}

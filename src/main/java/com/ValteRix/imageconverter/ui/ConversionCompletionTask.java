package com.ValteRix.imageconverter.ui;

import android.widget.Toast;

import java.io.File;

/**
 * Runs after a GifTask finishes: waits 3 seconds off the UI thread, then on the UI thread removes
 * the finished image from the converter's queue and either starts the conversion of the next
 * queued image or closes the converter screen.
 */
public class ConversionCompletionTask implements Runnable {
    public final MultiImageConverter.GifTask task;

    /**
     * The given task supplies the converter activity, its progress dialog and the output location
     * shown in the message.
     */
    public ConversionCompletionTask(MultiImageConverter.GifTask converter) {
        this.task = converter;
    }

    @Override
    public void run() {
        // The wait runs on a new thread so the 3 second pause never blocks the UI thread; all
        // later UI and queue work is posted back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Fixed 3000 ms delay between one image's completion and the handling of the
                    // next one.
                    sleep(3000L);
                } catch (InterruptedException e) {
                    // an interrupted wait still goes on to finish the current image below
                } catch (Throwable th) {
                    // On any other throwable, the same completion steps are posted to the UI
                    // thread and the throwable is then rethrown on this worker thread, so the
                    // queue still advances.
                    ConversionCompletionTask.this.task.converter.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed first so it is gone before the message shows
                            // and before the next task, if any, starts.
                            ConversionCompletionTask.this.task.progressDialog.dismiss();
                            // Precondition: imagePaths must hold at least one entry, the image
                            // just converted; an empty list makes get(0) throw on the UI thread.
                            String str = ConversionCompletionTask.this.task.converter.imagePaths.get(0);
                            File file2 = new File(str);
                            // The exists check keeps a missing file from being deleted; the entry
                            // is still removed from the queue below either way.
                            if (!ConversionCompletionTask.this.task.failed && file2.exists()) {
                                String str2 = ConversionCompletionTask.this.task.converter.imagePaths.get(0);
                                File file3 = new File(str2);
                                file3.delete();
                            }
                            // The path shown uses this task's own outputDir and fileName; a
                            // duration of 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(ConversionCompletionTask.this.task.converter, ConversionCompletionTask.this.task.failed ? "Conversion failed" : "Converted Successfully\nLocation :" + ConversionCompletionTask.this.task.outputDir + "/" + ConversionCompletionTask.this.task.fileName, 0).show();
                            // Removal comes after get(0) and the delete; reversing the order would
                            // delete and report the next queued image instead of the finished one.
                            ConversionCompletionTask.this.task.converter.imagePaths.remove(0);
                            // The size check comes after the removal, so a queue that held only
                            // the finished image ends in finish() below.
                            if (ConversionCompletionTask.this.task.converter.imagePaths.size() > 0) {
                                // Format matching uses equals, so it is case-sensitive: "PNG"
                                // matches none of the branches. A null format throws here.
                                if (ConversionCompletionTask.this.task.converter.format.equals("png")) {
                                    // New file name is the current time in milliseconds plus the
                                    // extension, e.g. 1234567890123 gives "1234567890123.png"; two
                                    // starts within the same millisecond would get the same name.
                                    String format = String.format("%d.png", Long.valueOf(System.currentTimeMillis()));
                                    // The next task reads the static
                                    // MultiImageConverter.outputDir, not the instance outputDir
                                    // used in the message above.
                                    String str3 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter2 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter3 = ConversionCompletionTask.this.task.converter;
                                    // Each branch starts exactly one next task and returns, so the
                                    // activity stays open while that task runs.
                                    converter2.new ImageTask(converter3, str3, format, "png").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("jpg")) {
                                    String format2 = String.format("%d.jpg", Long.valueOf(System.currentTimeMillis()));
                                    String str4 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter4 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter5 = ConversionCompletionTask.this.task.converter;
                                    converter4.new ImageTask(converter5, str4, format2, "jpg").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("jpeg")) {
                                    String format3 = String.format("%d.jpeg", Long.valueOf(System.currentTimeMillis()));
                                    String str5 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter6 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter7 = ConversionCompletionTask.this.task.converter;
                                    converter6.new ImageTask(converter7, str5, format3, "jpeg").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("bmp")) {
                                    String format4 = String.format("%d.bmp", Long.valueOf(System.currentTimeMillis()));
                                    String str6 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter8 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter9 = ConversionCompletionTask.this.task.converter;
                                    // Only "bmp" goes to BmpTask; the other formats except "gif"
                                    // and "svg" go to ImageConvertTask.
                                    converter8.new BmpTask(converter9, str6, format4, "bmp").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("gif")) {
                                    String format5 = String.format("%d.gif", Long.valueOf(System.currentTimeMillis()));
                                    String str7 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter10 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter11 = ConversionCompletionTask.this.task.converter;
                                    // "gif" starts another GifTask, which ends with this same
                                    // completion step again, so the queue is worked through one
                                    // image at a time.
                                    converter10.new GifTask(converter11, str7, format5, "gif").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("webp")) {
                                    String format6 = String.format("%d.webp", Long.valueOf(System.currentTimeMillis()));
                                    String str8 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter12 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter13 = ConversionCompletionTask.this.task.converter;
                                    converter12.new ImageTask(converter13, str8, format6, "webp").execute(new Void[0]);
                                    return;
                                }
                                // For "svg" no next task is started and finish() is not reached,
                                // so the remaining entries stay queued and the screen stays open.
                                if (ConversionCompletionTask.this.task.converter.format.equals("svg")) {
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("heic")) {
                                    String format7 = String.format("%d.heic", Long.valueOf(System.currentTimeMillis()));
                                    String str9 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter14 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter15 = ConversionCompletionTask.this.task.converter;
                                    converter14.new ImageTask(converter15, str9, format7, "heic").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("html")) {
                                    String format8 = String.format("%d.html", Long.valueOf(System.currentTimeMillis()));
                                    String str10 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter16 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter17 = ConversionCompletionTask.this.task.converter;
                                    converter16.new ImageTask(converter17, str10, format8, "html").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("pdf")) {
                                    String format9 = String.format("%d.pdf", Long.valueOf(System.currentTimeMillis()));
                                    String str11 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter18 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter19 = ConversionCompletionTask.this.task.converter;
                                    converter18.new ImageTask(converter19, str11, format9, "pdf").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("txt")) {
                                    String format10 = String.format("%d.txt", Long.valueOf(System.currentTimeMillis()));
                                    String str12 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter20 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter21 = ConversionCompletionTask.this.task.converter;
                                    converter20.new ImageTask(converter21, str12, format10, "txt").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("rgb")) {
                                    String format11 = String.format("%d.rgb", Long.valueOf(System.currentTimeMillis()));
                                    String str13 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter22 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter23 = ConversionCompletionTask.this.task.converter;
                                    converter22.new ImageTask(converter23, str13, format11, "rgb").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("eps")) {
                                    String format12 = String.format("%d.eps", Long.valueOf(System.currentTimeMillis()));
                                    String str14 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter24 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter25 = ConversionCompletionTask.this.task.converter;
                                    converter24.new ImageTask(converter25, str14, format12, "eps").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("wbmp")) {
                                    String format13 = String.format("%d.wbmp", Long.valueOf(System.currentTimeMillis()));
                                    String str15 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter26 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter27 = ConversionCompletionTask.this.task.converter;
                                    converter26.new ImageTask(converter27, str15, format13, "wbmp").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("jp2")) {
                                    String format14 = String.format("%d.jp2", Long.valueOf(System.currentTimeMillis()));
                                    String str16 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter28 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter29 = ConversionCompletionTask.this.task.converter;
                                    converter28.new ImageTask(converter29, str16, format14, "jp2").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("psd")) {
                                    String format15 = String.format("%d.psd", Long.valueOf(System.currentTimeMillis()));
                                    String str17 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter30 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter31 = ConversionCompletionTask.this.task.converter;
                                    converter30.new ImageTask(converter31, str17, format15, "psd").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("ai")) {
                                    String format16 = String.format("%d.ai", Long.valueOf(System.currentTimeMillis()));
                                    String str18 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter32 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter33 = ConversionCompletionTask.this.task.converter;
                                    converter32.new ImageTask(converter33, str18, format16, "ai").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("tif")) {
                                    String format17 = String.format("%d.tif", Long.valueOf(System.currentTimeMillis()));
                                    String str19 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter34 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter35 = ConversionCompletionTask.this.task.converter;
                                    converter34.new ImageTask(converter35, str19, format17, "tif").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("tiff")) {
                                    String format18 = String.format("%d.tiff", Long.valueOf(System.currentTimeMillis()));
                                    String str20 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter36 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter37 = ConversionCompletionTask.this.task.converter;
                                    converter36.new ImageTask(converter37, str20, format18, "tiff").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("tga")) {
                                    String format19 = String.format("%d.tga", Long.valueOf(System.currentTimeMillis()));
                                    String str21 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter38 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter39 = ConversionCompletionTask.this.task.converter;
                                    converter38.new ImageTask(converter39, str21, format19, "tga").execute(new Void[0]);
                                    return;
                                }
                                if (ConversionCompletionTask.this.task.converter.format.equals("rgba")) {
                                    String format20 = String.format("%d.rgba", Long.valueOf(System.currentTimeMillis()));
                                    String str22 = MultiImageConverter.outputDir;
                                    MultiImageConverter converter40 = ConversionCompletionTask.this.task.converter;
                                    MultiImageConverter converter41 = ConversionCompletionTask.this.task.converter;
                                    converter40.new ImageTask(converter41, str22, format20, "rgba").execute(new Void[0]);
                                    return;
                                }
                                // A format matching none of the branches also returns without
                                // starting a task or calling finish().
                                return;
                            }
                            // Reached only when the queue is empty after the removal.
                            ConversionCompletionTask.this.task.converter.finish();
                        }
                    });
                    // The throwable is rethrown only after posting the UI work, so the queue still
                    // advances while the error still reaches the thread.
                    throw th;
                }
                // Normal path after the wait, including after an interrupted wait. It runs the
                // same steps as the throwable path above, so a change to one should be made to
                // both.
                ConversionCompletionTask.this.task.converter.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissing first ensures the dialog never stays up over the message or
                        // over the screen's finish.
                        ConversionCompletionTask.this.task.progressDialog.dismiss();
                        // Precondition: the queue must not be empty here; the head entry is the
                        // image whose conversion just completed.
                        String str = ConversionCompletionTask.this.task.converter.imagePaths.get(0);
                        File file2 = new File(str);
                        // A missing source file is skipped without error, but its entry is still
                        // removed below.
                        if (!ConversionCompletionTask.this.task.failed && file2.exists()) {
                            String str2 = ConversionCompletionTask.this.task.converter.imagePaths.get(0);
                            File file3 = new File(str2);
                            file3.delete();
                        }
                        // The message reports the output of the finished task: its outputDir, a
                        // slash, then its fileName. Duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(ConversionCompletionTask.this.task.converter, ConversionCompletionTask.this.task.failed ? "Conversion failed" : "Converted Successfully\nLocation :" + ConversionCompletionTask.this.task.outputDir + "/" + ConversionCompletionTask.this.task.fileName, 0).show();
                        // This is the only place on this path where the queue shrinks, and it runs
                        // on the UI thread, so the list is changed from one thread only.
                        ConversionCompletionTask.this.task.converter.imagePaths.remove(0);
                        // After the removal, a list that held one image is empty and the activity
                        // finishes; with more images the next one is converted.
                        if (ConversionCompletionTask.this.task.converter.imagePaths.size() > 0) {
                            // Branches are tested in order and each ends in return; only the first
                            // case-sensitive match runs, and a null format throws.
                            if (ConversionCompletionTask.this.task.converter.format.equals("png")) {
                                // The timestamp name makes each output file distinct per
                                // millisecond, e.g. 1234567890123 gives "1234567890123.png".
                                String format = String.format("%d.png", Long.valueOf(System.currentTimeMillis()));
                                // The output folder for the next image comes from the static
                                // MultiImageConverter.outputDir.
                                String str3 = MultiImageConverter.outputDir;
                                MultiImageConverter converter2 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter3 = ConversionCompletionTask.this.task.converter;
                                // The converter is passed both as the enclosing instance and as
                                // the first argument of the new task.
                                converter2.new ImageTask(converter3, str3, format, "png").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("jpg")) {
                                String format2 = String.format("%d.jpg", Long.valueOf(System.currentTimeMillis()));
                                String str4 = MultiImageConverter.outputDir;
                                MultiImageConverter converter4 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter5 = ConversionCompletionTask.this.task.converter;
                                converter4.new ImageTask(converter5, str4, format2, "jpg").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("jpeg")) {
                                String format3 = String.format("%d.jpeg", Long.valueOf(System.currentTimeMillis()));
                                String str5 = MultiImageConverter.outputDir;
                                MultiImageConverter converter6 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter7 = ConversionCompletionTask.this.task.converter;
                                converter6.new ImageTask(converter7, str5, format3, "jpeg").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("bmp")) {
                                String format4 = String.format("%d.bmp", Long.valueOf(System.currentTimeMillis()));
                                String str6 = MultiImageConverter.outputDir;
                                MultiImageConverter converter8 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter9 = ConversionCompletionTask.this.task.converter;
                                // "bmp" uses BmpTask and "gif" uses GifTask; every other listed
                                // extension, "svg" aside, uses ImageConvertTask with that
                                // extension as its format argument.
                                converter8.new BmpTask(converter9, str6, format4, "bmp").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("gif")) {
                                String format5 = String.format("%d.gif", Long.valueOf(System.currentTimeMillis()));
                                String str7 = MultiImageConverter.outputDir;
                                MultiImageConverter converter10 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter11 = ConversionCompletionTask.this.task.converter;
                                // A GifTask started here leads back to this completion step, so
                                // each image gets the 3 second wait before the next one starts.
                                converter10.new GifTask(converter11, str7, format5, "gif").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("webp")) {
                                String format6 = String.format("%d.webp", Long.valueOf(System.currentTimeMillis()));
                                String str8 = MultiImageConverter.outputDir;
                                MultiImageConverter converter12 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter13 = ConversionCompletionTask.this.task.converter;
                                converter12.new ImageTask(converter13, str8, format6, "webp").execute(new Void[0]);
                                return;
                            }
                            // "svg" starts nothing and skips finish(), so processing stops here
                            // with entries still queued and the activity left open.
                            if (ConversionCompletionTask.this.task.converter.format.equals("svg")) {
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("heic")) {
                                String format7 = String.format("%d.heic", Long.valueOf(System.currentTimeMillis()));
                                String str9 = MultiImageConverter.outputDir;
                                MultiImageConverter converter14 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter15 = ConversionCompletionTask.this.task.converter;
                                converter14.new ImageTask(converter15, str9, format7, "heic").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("html")) {
                                String format8 = String.format("%d.html", Long.valueOf(System.currentTimeMillis()));
                                String str10 = MultiImageConverter.outputDir;
                                MultiImageConverter converter16 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter17 = ConversionCompletionTask.this.task.converter;
                                converter16.new ImageTask(converter17, str10, format8, "html").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("pdf")) {
                                String format9 = String.format("%d.pdf", Long.valueOf(System.currentTimeMillis()));
                                String str11 = MultiImageConverter.outputDir;
                                MultiImageConverter converter18 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter19 = ConversionCompletionTask.this.task.converter;
                                converter18.new ImageTask(converter19, str11, format9, "pdf").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("txt")) {
                                String format10 = String.format("%d.txt", Long.valueOf(System.currentTimeMillis()));
                                String str12 = MultiImageConverter.outputDir;
                                MultiImageConverter converter20 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter21 = ConversionCompletionTask.this.task.converter;
                                converter20.new ImageTask(converter21, str12, format10, "txt").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("rgb")) {
                                String format11 = String.format("%d.rgb", Long.valueOf(System.currentTimeMillis()));
                                String str13 = MultiImageConverter.outputDir;
                                MultiImageConverter converter22 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter23 = ConversionCompletionTask.this.task.converter;
                                converter22.new ImageTask(converter23, str13, format11, "rgb").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("eps")) {
                                String format12 = String.format("%d.eps", Long.valueOf(System.currentTimeMillis()));
                                String str14 = MultiImageConverter.outputDir;
                                MultiImageConverter converter24 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter25 = ConversionCompletionTask.this.task.converter;
                                converter24.new ImageTask(converter25, str14, format12, "eps").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("wbmp")) {
                                String format13 = String.format("%d.wbmp", Long.valueOf(System.currentTimeMillis()));
                                String str15 = MultiImageConverter.outputDir;
                                MultiImageConverter converter26 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter27 = ConversionCompletionTask.this.task.converter;
                                converter26.new ImageTask(converter27, str15, format13, "wbmp").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("jp2")) {
                                String format14 = String.format("%d.jp2", Long.valueOf(System.currentTimeMillis()));
                                String str16 = MultiImageConverter.outputDir;
                                MultiImageConverter converter28 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter29 = ConversionCompletionTask.this.task.converter;
                                converter28.new ImageTask(converter29, str16, format14, "jp2").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("psd")) {
                                String format15 = String.format("%d.psd", Long.valueOf(System.currentTimeMillis()));
                                String str17 = MultiImageConverter.outputDir;
                                MultiImageConverter converter30 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter31 = ConversionCompletionTask.this.task.converter;
                                converter30.new ImageTask(converter31, str17, format15, "psd").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("ai")) {
                                String format16 = String.format("%d.ai", Long.valueOf(System.currentTimeMillis()));
                                String str18 = MultiImageConverter.outputDir;
                                MultiImageConverter converter32 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter33 = ConversionCompletionTask.this.task.converter;
                                converter32.new ImageTask(converter33, str18, format16, "ai").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("tif")) {
                                String format17 = String.format("%d.tif", Long.valueOf(System.currentTimeMillis()));
                                String str19 = MultiImageConverter.outputDir;
                                MultiImageConverter converter34 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter35 = ConversionCompletionTask.this.task.converter;
                                converter34.new ImageTask(converter35, str19, format17, "tif").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("tiff")) {
                                String format18 = String.format("%d.tiff", Long.valueOf(System.currentTimeMillis()));
                                String str20 = MultiImageConverter.outputDir;
                                MultiImageConverter converter36 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter37 = ConversionCompletionTask.this.task.converter;
                                converter36.new ImageTask(converter37, str20, format18, "tiff").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("tga")) {
                                String format19 = String.format("%d.tga", Long.valueOf(System.currentTimeMillis()));
                                String str21 = MultiImageConverter.outputDir;
                                MultiImageConverter converter38 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter39 = ConversionCompletionTask.this.task.converter;
                                converter38.new ImageTask(converter39, str21, format19, "tga").execute(new Void[0]);
                                return;
                            }
                            if (ConversionCompletionTask.this.task.converter.format.equals("rgba")) {
                                String format20 = String.format("%d.rgba", Long.valueOf(System.currentTimeMillis()));
                                String str22 = MultiImageConverter.outputDir;
                                MultiImageConverter converter40 = ConversionCompletionTask.this.task.converter;
                                MultiImageConverter converter41 = ConversionCompletionTask.this.task.converter;
                                converter40.new ImageTask(converter41, str22, format20, "rgba").execute(new Void[0]);
                                return;
                            }
                            // An unmatched format also leaves the remaining queue untouched and
                            // the activity open.
                            return;
                        }
                        // Finishing the activity only when no images remain ends the batch after
                        // the last conversion.
                        ConversionCompletionTask.this.task.converter.finish();
                    }
                });
            }
        }.start();
    }
}

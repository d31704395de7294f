package com.ValteRix.imageconverter.ui;

import com.ValteRix.imageconverter.R;

/**
 * Ad callback for the multiple-resize screen; a() starts resizing the first entry of imagePaths.
 */
public class MultipleResizeAction extends g4.i_2{
	public final ImageMultipleResize activity;

	public MultipleResizeAction(ImageMultipleResize activity){
		this.activity = activity;
	}

	@Override
	public void a() {

		g4.e_2.a_2 builder = new g4.e_2.a_2();
		g4.e_2 adRequest = new g4.e_2(builder);
		p4.a_2.a(activity, activity.getResources().getString(R.string.intrestial), adRequest,new p4.b_2() {
			@Override
			public void b(Object interstitialAd) {
				// The interstitialAd reference will be null until
				// an ad is loaded.
				activity.interstitialAd = (p4.a_2) interstitialAd;

			}

			@Override
			public void a(g4.j_2 loadAdError) {
				activity.interstitialAd = null;
			}
		});
		// imagePaths must be non-empty and its first path must contain a dot; the extension keeps
		// the dot, so the output is named like 1700000000000.png.
		String extension = activity.imagePaths.get(0).substring(activity.imagePaths.get(0).lastIndexOf("."));
		String fileName=String.format("%d"+extension,System.currentTimeMillis());
		String outputDirPath=activity.outputDir.getAbsoluteFile().toString();
		new ImageMultipleResize.ResizeTask(activity,outputDirPath,fileName,extension).execute();
	}

	@Override
	public void c() {

		activity.interstitialAd = null;

	}

	@Override
	public void b(g4.a_2 adError) {
	}
}

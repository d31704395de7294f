package com.ValteRix.imageconverter.ui;

import com.ValteRix.imageconverter.R;

public class ImageCompressInterstitialTask extends g4.i_2 {
    public final  ImageCompress compressor;
    @Override
    public void a() {
        g4.e_2.a_2 builder = new g4.e_2.a_2();
        g4.e_2 adRequest = new g4.e_2(builder);
        p4.a_2.a(compressor, compressor.getResources().getString(R.string.intrestial), adRequest,new p4.b_2() {
            @Override
            public void b(Object loadedAd) {
                p4.a_2 interstitialAd = (p4.a_2) loadedAd;
                compressor.interstitialAd = interstitialAd;

            }

            @Override
            public void a(g4.j_2 loadAdError) {
                compressor.interstitialAd = null;
            }
        });

        String ext = compressor.imagePath.substring(compressor.imagePath.lastIndexOf("."));
        String outputFileName = String.format("%d" + ext, System.currentTimeMillis());
        String outputDirPath = compressor.compressDir.getAbsoluteFile().toString();
        compressor.new CompressTask(compressor,outputDirPath,outputFileName,ext).execute();


    }

    public ImageCompressInterstitialTask(ImageCompress compressor) {
        this.compressor = compressor;
    }

    @Override
    public void b(g4.a_2 adError) {

    }

    @Override
    public void c() {
        compressor.interstitialAd=null;
    }
}

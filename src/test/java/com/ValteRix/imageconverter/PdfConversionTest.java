package com.ValteRix.imageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import com.ValteRix.imageconverter.ui.ImageConverter;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Converting a picture to pdf on the single-image conversion screen writes a PDF that holds the picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfConversionTest {

    @Test
    public void pdfHoldsThePicture() throws Exception {
        Host.device(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageConverter.class)
                .putExtra("path", Host.picture("sample.png", 40, 30));
        ImageConverter screen = Robolectric.buildActivity(ImageConverter.class, intent).setup().get();
        ((Spinner) screen.findViewById(R.id.format)).setSelection(9);
        Host.settle(100); // the selection reaches the listener and the interstitial loads
        assertEquals("pdf", screen.selectedFormat);
        screen.findViewById(R.id.convert).performClick();
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            Host.settle(100); // the ad is dismissed, the conversion runs and the screen closes when done
        }
        assertTrue(screen.isFinishing());

        File[] pdfs = new File(ImageConverter.outputDir).listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        assertEquals(1, reader.getNumberOfPages());
        PdfDictionary xObjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        assertNotNull(xObjects);
        PdfDictionary image = (PdfDictionary) PdfReader.getPdfObject(xObjects.get(xObjects.getKeys().iterator().next()));
        assertEquals(PdfName.IMAGE, image.getAsName(PdfName.SUBTYPE));
        assertEquals(40, image.getAsNumber(PdfName.WIDTH).intValue());
        assertEquals(30, image.getAsNumber(PdfName.HEIGHT).intValue());
        reader.close();
    }
}

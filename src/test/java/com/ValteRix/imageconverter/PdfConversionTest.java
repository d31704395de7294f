/*
 * Converts a drawn 40x30 picture to PDF through the single-image conversion helper and opens the
 * result with iText, checking that it holds one page whose resources carry that picture as an
 * image XObject at its pixel size.
 */
package com.ValteRix.imageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Converting a picture to pdf on the single-image conversion screen writes a PDF that holds the picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfConversionTest {

    @Test
    public void pdfHoldsThePicture() throws Exception {
        Host.device(true);
        File[] pdfs = ConversionTest.convert(Host.picture("sample.png", 40, 30), "pdf", true);
        assertEquals(1, pdfs.length);
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        assertEquals(1, reader.getNumberOfPages());
        PdfDictionary xObjects = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        assertNotNull(xObjects);
        // The first XObject key is resolved through getPdfObject, since the entry may be an
        // indirect reference.
        PdfDictionary image = (PdfDictionary) PdfReader.getPdfObject(xObjects.get(xObjects.getKeys().iterator().next()));
        assertEquals(PdfName.IMAGE, image.getAsName(PdfName.SUBTYPE));
        // The image must be embedded at its own 40x30 pixels, not rescaled to the page.
        assertEquals(40, image.getAsNumber(PdfName.WIDTH).intValue());
        assertEquals(30, image.getAsNumber(PdfName.HEIGHT).intValue());
        reader.close();
    }
}

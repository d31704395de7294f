/*
 * Checks AffineMatrix and Point2D: concatenation applies the argument before the receiver,
 * transform maps arrays of points into existing or null slots, getType reports the type bits and
 * works them out again after concatenation and after deserialization, and equal values, signed
 * zeros included, give equal hashes.
 */
package com.ValteRix.imageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.geometry.AffineMatrix;
import app.geometry.Point2D;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * The rules of app/geometry: concatenation order, the type bits getType reports, point transforms, and equal
 * matrices and points hashing alike.
 */
public class GeometryTest {

    private static Point2D point(double x, double y) {
        Point2D p = new Point2D.DoublePoint();
        p.setLocation(x, y);
        return p;
    }

    @Test
    public void concatenateAppliesTheArgumentFirstAndTransformMapsPoints() {
        AffineMatrix m = new AffineMatrix(1, 0, 0, 1, 10, 0);
        m.concatenate(new AffineMatrix(2, 0, 0, 3, 0, 0));
        // Argument first: (1,1) is scaled to (2,3), then moved to (12,3), which is what the
        // expected matrix (2,0,0,3,10,0) does.
        assertEquals(new AffineMatrix(2, 0, 0, 3, 10, 0), m);

        // Scaled rotation with translation: x' = 3x - 4y + 10, y' = 4x + 3y + 20; a null slot gets the source's kind.
        AffineMatrix r = new AffineMatrix(3, 4, -4, 3, 10, 20);
        Point2D[] src = {point(1, 2), new Point2D.FloatPoint(0, 1)};
        Point2D[] dst = new Point2D[2];
        r.transform(src, 0, dst, 0, 2);
        assertEquals(point(5, 30), dst[0]);
        assertTrue(dst[0] instanceof Point2D.DoublePoint);
        assertEquals(new Point2D.FloatPoint(6, 23), dst[1]);
        assertTrue(dst[1] instanceof Point2D.FloatPoint);
        // In place, both coordinates are read before either is written.
        r.transform(src, 0, src, 0, 1);
        assertEquals(point(5, 30), src[0]);
    }

    @Test
    public void getTypeReportsTheDocumentedBitsAndIsRecomputedAfterConcatenateAndReading() throws Exception {
        assertEquals(0, new AffineMatrix().getType());
        assertEquals(1, new AffineMatrix(1, 0, 0, 1, 3, 4).getType());
        assertEquals(2, new AffineMatrix(2, 0, 0, 2, 0, 0).getType());
        assertEquals(4, new AffineMatrix(2, 0, 0, 3, 0, 0).getType());
        // Mirroring x alone is expected to report the flip bit together with the quadrant-rotation
        // bit, 72 in all.
        assertEquals(64 | 8, new AffineMatrix(-1, 0, 0, 1, 0, 0).getType());
        assertEquals(8, new AffineMatrix(0, 1, -1, 0, 0, 0).getType());
        // (3,4,-4,3) is a rotation times a uniform scale of 5, since 3*3+4*4=25, so both 16 and 2
        // are set.
        assertEquals(16 | 2, new AffineMatrix(3, 4, -4, 3, 0, 0).getType());
        // A shear fits none of the narrower cases and gives the general bit 32.
        assertEquals(32, new AffineMatrix(1, 0, 1, 1, 0, 0).getType());

        AffineMatrix m = new AffineMatrix();
        m.concatenate(new AffineMatrix(1, 0, 0, 1, 5, 0));
        assertEquals(1, m.getType());

        // The cached type is not serialized: a matrix read back works its type out again.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new AffineMatrix(2, 0, 0, 3, 0, 0));
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals(4, ((AffineMatrix) in.readObject()).getType());
        }
    }

    @Test
    public void equalMatricesAndPointsHashAlike() {
        AffineMatrix a = new AffineMatrix(1.5, 0.0, 2, 3, 4, 5);
        AffineMatrix b = new AffineMatrix(1.5, -0.0, 2, 3, 4, 5);
        assertEquals(a, b);
        // 0.0 and -0.0 compare equal as doubles yet differ in their bits, so equal hashes here
        // require the hash not to depend on the sign of a zero.
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new AffineMatrix(1.5, 0, 2, 3, 4, 6));

        Point2D f = new Point2D.FloatPoint(1.5f, 0f);
        Point2D d = point(1.5, -0.0);
        // 1.5 and 0 are exact in float, so a FloatPoint can equal a DoublePoint holding the same
        // values.
        assertEquals(f, d);
        assertEquals(f.hashCode(), d.hashCode());
        assertNotEquals(f, point(1.5, 0.1));
    }
}

/*
 * Holds a 2D affine transform as six doubles, laid out as the rows [scaleX, shearX, translateX]
 * and [shearY, scaleY, translateY], and applies it to arrays of points. concatenate overwrites
 * this matrix with the product this × other, so a point goes through the other matrix first and
 * this one second. getType classifies the matrix into bit flags and trusts cachedType whenever it
 * is not -1; concatenate, the coefficient constructor and deserialization all set it to -1.
 * Equality and hashing cover the six coefficients only.
 */
package app.geometry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import hash.HashCodeBuilder;

public class AffineMatrix implements Cloneable, Serializable {
    /**
     * -1 makes getType compute the flags from the coefficients; any other value is returned as is,
     * without checking them.
     */
    public transient int cachedType;
    public double scaleX;
    public double scaleY;
    public double shearX;
    public double shearY;
    public double translateX;
    public double translateY;

    public void concatenate(AffineMatrix affineMatrix) {
        double otherScaleX = affineMatrix.scaleX;
        double thisScaleX = this.scaleX;
        double otherShearY = affineMatrix.shearY;
        double thisShearX = this.shearX;
        double thisShearY = this.shearY;
        double thisScaleY = this.scaleY;
        double otherShearX = affineMatrix.shearX;
        double otherScaleY = affineMatrix.scaleY;
        double otherTranslateX = affineMatrix.translateX;
        double otherTranslateY = affineMatrix.translateY;
        // Each entry is a row of this matrix times a column of the other. Example: this
        // translating by (5, 0) and other scaling by 2 give scaleX 2 and translateX 5, so the
        // point (1, 0) goes to (2, 0) and then to (7, 0).
        AffineMatrix product = new AffineMatrix((otherScaleX * thisScaleX) + (otherShearY * thisShearX), (otherShearY * thisScaleY) + (otherScaleX * thisShearY), (otherScaleY * thisShearX) + (otherShearX * thisScaleX), (otherScaleY * thisScaleY) + (otherShearX * thisShearY), (thisShearX * otherTranslateY) + (thisScaleX * otherTranslateX) + this.translateX, (otherTranslateY * thisScaleY) + (otherTranslateX * thisShearY) + this.translateY);
        this.cachedType = -1;
        this.scaleX = product.scaleX;
        this.shearY = product.shearY;
        this.shearX = product.shearX;
        this.scaleY = product.scaleY;
        this.translateX = product.translateX;
        this.translateY = product.translateY;
    }

    public AffineMatrix() {
        // 0 is the identity's type, so getType answers at once for a fresh matrix.
        this.cachedType = 0;
        this.scaleY = 1.0d;
        this.scaleX = 1.0d;
        this.translateY = 0.0d;
        this.translateX = 0.0d;
        this.shearX = 0.0d;
        this.shearY = 0.0d;
    }

    public AffineMatrix(double scaleX, double shearY, double shearX, double scaleY, double translateX, double translateY) {
        this.cachedType = -1;
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public AffineMatrix(AffineMatrix affineMatrix) {
        this.cachedType = affineMatrix.cachedType;
        this.scaleX = affineMatrix.scaleX;
        this.shearY = affineMatrix.shearY;
        this.shearX = affineMatrix.shearX;
        this.scaleY = affineMatrix.scaleY;
        this.translateX = affineMatrix.translateX;
        this.translateY = affineMatrix.translateY;
    }

    // Bit flags describing the transform: translation, scaling, flip and rotation kinds
    public int getType() {
        int type = this.cachedType;
        if (type != -1) {
            return type;
        }
        double scaleX = this.scaleX;
        double shearX = this.shearX;
        double shearY = this.shearY;
        double scaleY = this.scaleY;
        // This is the dot product of the columns (scaleX, shearY) and (shearX, scaleY). When it is
        // non-zero the columns are not at right angles, and the matrix is reported as 32 with no
        // other flags.
        if (((shearY * scaleY) + (scaleX * shearX)) != 0.0d) {
            return 32;
        }
        type = 0;
        // A translation sets 1; with no translation, an exact identity returns 0 here.
        if (this.translateX == 0.0d && this.translateY == 0.0d) {
            if (scaleX == 1.0d && scaleY == 1.0d && shearX == 0.0d && shearY == 0.0d) {
                return 0;
            }
        } else {
            type = 1;
        }
        double diagonalProduct = scaleX * scaleY;
        double shearProduct = shearY * shearX;
        // A negative determinant means the transform mirrors, which is flagged as 64.
        if (diagonalProduct - shearProduct < 0.0d) {
            type |= 64;
        }
        double firstColumnSquared = (scaleX * scaleX) + (shearY * shearY);
        double secondColumnSquared = (shearX * shearX) + (scaleY * scaleY);
        // Unequal column lengths flag 4, and equal lengths other than 1 flag 2. Example: scaleX =
        // scaleY = 2 with translation (1, 0) gives squared lengths 4 and 4, so the result is 1 | 2
        // = 3.
        if (firstColumnSquared != secondColumnSquared) {
            type |= 4;
        } else if (firstColumnSquared != 1.0d) {
            type |= 2;
        }
        // A zero diagonal or a negative axis-aligned scale flags 8, and any other shear flags 16.
        // Example: scaleX = scaleY = 0, shearY = 1, shearX = -1 passes every earlier check
        // unflagged and returns 8.
        if ((scaleX == 0.0d && scaleY == 0.0d) || (shearY == 0.0d && shearX == 0.0d && (scaleX < 0.0d || scaleY < 0.0d))) {
            type |= 8;
        } else if (shearX != 0.0d || shearY != 0.0d) {
            type |= 16;
        }
        return type;
    }

    /**
     * Maps count points from src, starting at srcOffset, into dst, starting at dstOffset; a count
     * of zero or less does nothing. Each point's x and y are read before its destination is
     * written, so src and dst may be the same array with the same offset.
     */
    public void transform(Point2D[] src, int srcOffset, Point2D[] dst, int dstOffset, int count) {
        while (true) {
            int remaining = count - 1;
            if (count <= 0) {
                return;
            }
            Point2D srcPoint = src[srcOffset];
            double x = srcPoint.getX();
            double y = srcPoint.getY();
            Point2D dstPoint = dst[dstOffset];
            // An empty destination slot gets a new point of the source's kind. Any source that is
            // not a DoublePoint yields a FloatPoint, whose setLocation narrows the result to
            // float.
            if (dstPoint == null) {
                if (srcPoint instanceof Point2D.DoublePoint) {
                    dstPoint = new Point2D.DoublePoint();
                } else {
                    dstPoint = new Point2D.FloatPoint();
                }
            }
            dstPoint.setLocation((this.scaleX * x) + (this.shearX * y) + this.translateX, (x * this.shearY) + (y * this.scaleY) + this.translateY);
            dst[dstOffset] = dstPoint;
            srcOffset++;
            dstOffset++;
            count = remaining;
        }
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            throw new InternalError();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof AffineMatrix) {
            AffineMatrix affineMatrix = (AffineMatrix) obj;
            // Coefficients are compared with ==, so NaN entries never match and 0.0 equals -0.0;
            // the cached type is ignored.
            return this.scaleX == affineMatrix.scaleX && this.shearX == affineMatrix.shearX && this.translateX == affineMatrix.translateX && this.shearY == affineMatrix.shearY && this.scaleY == affineMatrix.scaleY && this.translateY == affineMatrix.translateY;
        }
        return false;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder(13);
        builder.append(this.scaleX);
        builder.append(this.shearX);
        builder.append(this.translateX);
        builder.append(this.shearY);
        builder.append(this.scaleY);
        builder.append(this.translateY);
        return builder.hashCode();
    }

    /** The cached type is not serialized, so a read matrix works its type out again. */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.cachedType = -1;
    }

    @Override
    public String toString() {
        return AffineMatrix.class.getName() + "[[" + this.scaleX + ", " + this.shearX + ", " + this.translateX + "], [" + this.shearY + ", " + this.scaleY + ", " + this.translateY + "]]";
    }
}

/*
 * Abstract 2D point with double and float storage. Equality and hashing use the coordinates read
 * through getX and getY, so a DoublePoint and a FloatPoint holding the same values are equal.
 * FloatPoint narrows on every setLocation, so a value may not read back as it was set: setting x
 * to 0.1 reads back as about 0.10000000149.
 */
package app.geometry;

import hash.HashCodeBuilder;

public abstract class Point2D implements Cloneable {
    public abstract double getX();

    public abstract double getY();

    public abstract void setLocation(double x, double y);

    @Override
    public Object clone() {
        try {
            // Shallow copy; Cloneable is implemented, so the catch cannot run.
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
        if (obj instanceof Point2D) {
            Point2D point2D = (Point2D) obj;
            // Exact == comparison: NaN coordinates never match, and 0.0 equals -0.0.
            return getX() == point2D.getX() && getY() == point2D.getY();
        }
        return false;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder(13);
        builder.append(getX());
        builder.append(getY());
        return builder.hashCode();
    }

    /**
     * No constructor is declared, so a new DoublePoint starts at (0, 0).
     */
    public static class DoublePoint extends Point2D {
        public double x;
        public double y;

        @Override
        public double getX() {
            return this.x;
        }

        @Override
        public double getY() {
            return this.y;
        }

        @Override
        public void setLocation(double x, double y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return DoublePoint.class.getName() + "[x=" + this.x + ",y=" + this.y + "]";
        }
    }

    public static class FloatPoint extends Point2D {
        public float x;
        public float y;

        @Override
        public double getX() {
            return this.x;
        }

        @Override
        public double getY() {
            return this.y;
        }

        public FloatPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Starts at (0, 0); AffineMatrix.transform uses it to fill empty destination slots.
         */
        public FloatPoint() {
        }

        @Override
        public void setLocation(double x, double y) {
            this.x = (float) x;
            this.y = (float) y;
        }

        @Override
        public String toString() {
            return FloatPoint.class.getName() + "[x=" + this.x + ",y=" + this.y + "]";
        }
    }
}

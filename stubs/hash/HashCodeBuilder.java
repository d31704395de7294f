package hash;

/**
 * Stand-in for the hash code builder that AffineMatrix and Point2D call (an outside library's class):
 * starts from a seed and folds in each double appended, so equal values give equal hashes (0.0 and -0.0
 * alike, as the callers' equals treats them).
 */
public class HashCodeBuilder {
    private int total;

    public HashCodeBuilder(int seed) {
        total = seed;
    }

    public void append(double value) {
        long bits = Double.doubleToLongBits(value + 0.0);
        total = total * 37 + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public int hashCode() {
        return total;
    }
}

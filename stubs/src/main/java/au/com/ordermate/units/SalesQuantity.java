// Stand-in for the platform's sales quantity: an immutable, signed decimal count of items
// (deletions and moves are negative). Whole numbers print without a decimal point.
package au.com.ordermate.units;

import java.io.Serializable;
import java.math.BigDecimal;

public final class SalesQuantity implements Serializable, Comparable<SalesQuantity> {

    public static final SalesQuantity ZERO = new SalesQuantity(BigDecimal.ZERO);

    private final BigDecimal value;

    private SalesQuantity(BigDecimal value) {
        this.value = value.stripTrailingZeros();
    }

    /** Reads the text written by toString (used for the database column). */
    public static SalesQuantity valueOf(String text) {
        return new SalesQuantity(new BigDecimal(text.trim()));
    }

    public SalesQuantity add(SalesQuantity other) {
        return new SalesQuantity(value.add(other.value));
    }

    public SalesQuantity subtract(SalesQuantity other) {
        return new SalesQuantity(value.subtract(other.value));
    }

    public SalesQuantity negate() {
        return new SalesQuantity(value.negate());
    }

    public boolean greaterThan(SalesQuantity other) {
        return compareTo(other) > 0;
    }

    public boolean greaterThan(long other) {
        return value.compareTo(BigDecimal.valueOf(other)) > 0;
    }

    public boolean lessThan(long other) {
        return value.compareTo(BigDecimal.valueOf(other)) < 0;
    }

    public boolean notEquals(long other) {
        return !equals(other);
    }

    public int compareTo(SalesQuantity other) {
        return value.compareTo(other.value);
    }

    /** Numeric equality with another quantity or with a whole number such as 0L. */
    @Override
    public boolean equals(Object other) {
        if (other instanceof SalesQuantity) {
            return value.compareTo(((SalesQuantity) other).value) == 0;
        }
        if (other instanceof Long) {
            return value.compareTo(BigDecimal.valueOf((Long) other)) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }
}

/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: its read-only list (a purchase flow's product params).
 */
package q5;

import java.util.AbstractList;
import java.util.Iterator;

/**
 * A list that cannot be changed; its iterator is an r_2.
 */
public class t_2 extends AbstractList<Object> {
    /** The iterator of an empty list. */
    public static final h_2 j = new r_2(new t_2());

    private final Object[] items;

    public t_2(Object... items) {
        this.items = items.clone();
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }

    @Override
    public Iterator<Object> iterator() {
        return new r_2(this);
    }
}

/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the iterator of its read-only list.
 */
package q5;

import java.util.List;

/**
 * Walks a list by index.
 */
public class r_2 extends h_2 {
    private final List<Object> list;
    private int index;

    public r_2(List<Object> list) {
        this.list = list;
    }

    @Override
    public boolean hasNext() {
        return index < list.size();
    }

    @Override
    public Object next() {
        return list.get(index++);
    }
}

/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: its read-only iterator type.
 */
package q5;

import java.util.Iterator;

/**
 * An iterator that cannot remove (Iterator's own remove refuses).
 */
public abstract class h_2 implements Iterator<Object> {
}

/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: its empty read-only list.
 */
package q5;

/**
 * Holds the empty list: a purchase flow without product params.
 */
public final class b_2 {
    public static final t_2 m = new t_2();

    private b_2() {
    }
}

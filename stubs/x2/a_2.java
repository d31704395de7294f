/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the parameters of an acknowledgement.
 */
package x2;

/**
 * Names the purchase to acknowledge by its token.
 */
public class a_2 {
    public String a;
}

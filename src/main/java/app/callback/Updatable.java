/*
 * Callback contract with one no-argument method, update, that returns nothing.
 */
package app.callback;

public interface Updatable {
    void update();
}

/*
 * Wraps one int fixed at construction, read back through getValue.
 */
package oona.mobile.event;

public class IntHolder {
    private int i;

    public IntHolder(int i) {
        this.i = i;
    }

    public int getValue() {
        return this.i;
    }
}

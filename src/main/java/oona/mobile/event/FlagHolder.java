/*
 * Carries one public boolean flag set at construction, writable afterwards.
 */
package oona.mobile.event;

public class FlagHolder {
    public boolean flag = false;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}

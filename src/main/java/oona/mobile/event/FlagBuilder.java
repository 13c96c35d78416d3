/*
 * Holds one boolean, false until set through a chainable setter.
 */
package oona.mobile.event;

public class FlagBuilder {
    private boolean flag = false;

    public FlagBuilder setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }
}

/*
 * Wraps one string in a public, mutable field that is set at construction.
 */
package oona.tv.event;

public class ValueHolder{
    public String value;

    public ValueHolder(String value) {
        this.value = value;
    }
}

/*
 * Holds a name fixed at creation; the private constructor makes the static create factory the only
 * entry point.
 */
package oona.mobile.event;

public class NameBuilder {
    private String name;

    private NameBuilder(String name) {
        this.name = name;
    }

    public static NameBuilder create(String name) {
        return new NameBuilder(name);
    }

    public String getName() {
        return this.name;
    }
}

/*
 * Holds one boxed Boolean flag, enabled, which is always true.
 */
package oona.tv;

public final class FeatureFlags {
    public static final Boolean enabled = true;
}

/*
 * An empty class: instances carry no data beyond their type.
 */
package oona.mobile.event;

public class EmptyTypeThree {
}

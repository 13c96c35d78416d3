/*
 * Empty class with no fields or methods; it carries no data.
 */
package oona.tv.model.placeholder;

public class PlaceholderModel {
}

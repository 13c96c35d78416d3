/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package oona.tv.event;

public class NoticeEvent {
}

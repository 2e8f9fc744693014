/*
 * A field-less marker type; an event carries only its type, no data.
 */
package top.backing.starter;

public class LoginEvent {
}

/*
 * Posted by MainActivity on back; reaching its subscriber there performs the real back press.
 */
package top.backing.starter;

public class BackPressedEvent {
}

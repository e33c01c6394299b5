/*
 * Carries no data; its type alone is the signal.
 */
package vchat.video;

public class ShutVideoEvent {
}

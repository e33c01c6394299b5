/*
 * Declares no fields or methods, so instances carry no state.
 */
package vchat.video;

public class EffectManager {
}

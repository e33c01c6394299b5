/*
 * IOException subtype adding no fields or constructors, told apart only by type.
 */
package vchat.core.network;

import java.io.IOException;

public class NoNetException extends IOException {
}

/*
 * Declares one int constant, _all, set to zero.
 */
package vchat.common;

public class BR {
  public static final int _all = 0;
}

/*
 * Holds a single public int constant, _all, fixed at zero; nothing else is declared.
 */
package vchat.faceme;

public class BR {
  public static final int _all = 0;

}

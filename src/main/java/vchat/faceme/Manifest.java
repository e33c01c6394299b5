/*
 * Two custom permission name strings, nested in a permission class, both built on the vchat.faceme
 * prefix.
 */
package vchat.faceme;

public final  class Manifest {
  public static final class permission {
    public static final String MESSAGE="vchat.faceme.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="vchat.faceme.permission.MIPUSH_RECEIVE";
  }
}

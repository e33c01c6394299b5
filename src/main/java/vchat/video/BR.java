/*
 * Data-binding id table holding only _all, the id 0.
 */
package vchat.video;

public class BR {
    public static final int _all = 0;
}

/*
 * Callback that receives the index of a selected item, one int per call.
 */
package vchat.common.widget.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

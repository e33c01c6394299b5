/*
 * Turns index-bar letter touches into scrolls of HomeActivity's contact list, using the
 * presenter's letter-to-position mapping and the activity's package-visible layout manager,
 * adapter and app bar state.
 */
package vchat.faceme.ui.home;

import vchat.contacts.widget.IndexBar;

class IndexBarTouchListener implements IndexBar.OnTouchingLetterChangeListener {
    final HomeActivity activity;

    IndexBarTouchListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position = activity.mPresent.getPositionByIndexBarStr(s);
        // -1 means no position for this letter, and nothing scrolls.
        if (position != -1) {
            if (activity.mLayoutManager.computeScrollVectorForPosition(position).y > 0) {
                // 向下滑动
                if (activity.mAppBarVerticalOffset == 0 && position + 2 > activity.mAdapter.getItemCount()) {
                    activity.mContactsShouldScrollToBottom = true;
                    activity.mAppBarLayout.setExpanded(false, true);
                } else {
                    activity.mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            } else {
                activity.mLayoutManager.scrollToPositionWithOffset(position, 0);
            }


        }
    }

    @Override
    public void onTouchingStart(String s) {
    }

    @Override
    public void onTouchingEnd(String s) {
        int position = activity.mPresent.getPositionByIndexBarStr(s);
        // After 16 ms, passes the released letter's position, which can be -1, to mPtlm.
        activity.mPtlm.postDelayed(() -> activity.mPtlm.setRvPosition(position), 16);
    }
}

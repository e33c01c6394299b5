/*
 * Fragment base that requires subclasses to report their scroll-to-bottom and horizontal-scroll
 * state.
 */
package vchat.common.base.view;

import androidx.fragment.app.Fragment;

public abstract class StartFragment extends Fragment {
    public abstract boolean isScrollToBottom();

    public abstract boolean isHorizontalScrollable();
}

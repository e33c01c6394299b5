/*
 * Robolectric tests of UpdateDialog: a helper builds an activity, opens the dialog with the given
 * content and a confirm listener that counts calls, and the tests read its views by id. A
 * cancelable dialog shows its close icon and is dismissed by confirm; a non-cancelable one hides
 * the icon and stays up after both confirm and back.
 */
package vchat.common.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import vchat.common.R;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private UpdateDialog show(String content, boolean cancelable, AtomicInteger confirms) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateDialog dialog = new UpdateDialog(activity).setContent(content)
                .addConfirmListener(confirms::incrementAndGet);
        // Both tests pass false as the first argument and vary only cancelable, which the
        // assertions tie to the close icon's visibility and to whether the dialog can be
        // dismissed.
        dialog.show(false, cancelable);
        return dialog;
    }

    @Test
    public void optionalUpdateShowsItsTextAndConfirmDismisses() {
        AtomicInteger confirms = new AtomicInteger();
        UpdateDialog dialog = show("new version", true, confirms);
        assertEquals("new version", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_close).getVisibility());

        dialog.findViewById(R.id.bt_update).performClick();
        // A click can post work to the main looper, so idling runs it before the counter and the
        // showing state are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, confirms.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateCannotBeClosed() {
        AtomicInteger confirms = new AtomicInteger();
        UpdateDialog dialog = show("must update", false, confirms);
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_close).getVisibility());

        dialog.findViewById(R.id.bt_update).performClick();
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(1, confirms.get());
        assertTrue(dialog.isShowing());
    }
}

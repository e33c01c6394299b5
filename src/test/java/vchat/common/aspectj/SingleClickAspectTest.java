/*
 * Checks the click filter woven into the app's listeners by clicking real views under Robolectric.
 * The invite dialog's close icon must drop a second click that comes straight after the first, but
 * pass one that comes 600 ms later. It must also let an exception thrown by its listener reach the
 * caller. The effect panel's AR button must act on every click, even twice in a row. Each test
 * builds its own activity and views.
 */
package vchat.common.aspectj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.faceunity.FURenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import vchat.contacts.InviteDialog;
import vchat.core.application.AppManager;
import vchat.video.R;
import vchat.video.view.EffectPanel;

/** The double-click filter, through the listeners that are given already woven. */
@RunWith(RobolectricTestRunner.class)
public class SingleClickAspectTest {

    /** An invite dialog on a new screen, shown, whose close runs onClose: its close icon. */
    private static View closeOfInviteDialog(Runnable onClose) {
        // The dialog is shown and the main looper idled before the icon is looked up, so the close
        // view exists when the test clicks it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InviteDialog dialog = new InviteDialog(activity, "10086");
        dialog.setOnInviteDialogListener(new InviteDialog.OnInviteDialogListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onClose() {
                onClose.run();
            }
        });
        dialog.show(false, true);
        ShadowLooper.idleMainLooper();
        return dialog.findViewById(R.id.iv_close);
    }

    @Test
    public void inviteDialogCloseRunsOnceForAQuickSecondClickAndAgainAfterHalfASecond() throws Exception {
        // A one-element array lets the lambda increment a count, since a captured local int must
        // stay effectively final.
        int[] closed = {0};
        View close = closeOfInviteDialog(() -> closed[0]++);

        close.performClick();
        // This second click comes straight after the first, well inside half a second, so the
        // filter drops it and the count stays at 1.
        close.performClick();
        assertEquals(1, closed[0]);

        // the filter reads System.currentTimeMillis()
        Thread.sleep(600);
        // 600 ms after the last click that passed, beyond the half second in the test's name, so
        // this click goes through and the count becomes 2.
        close.performClick();
        assertEquals(2, closed[0]);
    }

    @Test
    public void anErrorInAFilteredClickReachesTheCaller() {
        View close = closeOfInviteDialog(() -> {
            throw new IllegalStateException("close failed");
        });

        // performClick must give back the listener's exception unchanged, with the same type and
        // message, rather than the filter catching it.
        IllegalStateException error = assertThrows(IllegalStateException.class, close::performClick);
        assertEquals("close failed", error.getMessage());
    }

    @Test
    public void effectPanelClickMarkedDoubleClickEnableRunsEveryTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the panel names its report page after the current activity
        AppManager.getAppManager().addActivity(activity);
        LinearLayout container = new LinearLayout(activity);
        activity.getLayoutInflater().inflate(R.layout.video_effect_panel, container, true);
        new EffectPanel(container, new FURenderer.Builder(activity).build(), null);
        View ar = container.findViewById(R.id.view_ar);

        container.findViewById(R.id.iv_effect_ar).performClick();
        assertEquals(View.VISIBLE, ar.getVisibility());
        // Resetting the view to invisible makes the second click's effect visible. If the filter
        // dropped that click, the view would stay invisible and the assertion would fail.
        ar.setVisibility(View.INVISIBLE);
        container.findViewById(R.id.iv_effect_ar).performClick();
        assertEquals(View.VISIBLE, ar.getVisibility());
    }
}

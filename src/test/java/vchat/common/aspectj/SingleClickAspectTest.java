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

    @Test
    public void inviteDialogCloseRunsOnceForAQuickSecondClickAndAgainAfterHalfASecond() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InviteDialog dialog = new InviteDialog(activity, "10086");
        int[] closed = {0};
        dialog.setOnInviteDialogListener(new InviteDialog.OnInviteDialogListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onClose() {
                closed[0]++;
            }
        });
        dialog.show(false, true);
        ShadowLooper.idleMainLooper();
        View close = dialog.findViewById(R.id.iv_close);

        close.performClick();
        close.performClick();
        assertEquals(1, closed[0]);

        // the filter reads System.currentTimeMillis()
        Thread.sleep(600);
        close.performClick();
        assertEquals(2, closed[0]);
    }

    @Test
    public void anErrorInAFilteredClickReachesTheCaller() {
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
                throw new IllegalStateException("close failed");
            }
        });
        dialog.show(false, true);
        ShadowLooper.idleMainLooper();

        IllegalStateException error = assertThrows(IllegalStateException.class,
                () -> dialog.findViewById(R.id.iv_close).performClick());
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
        ar.setVisibility(View.INVISIBLE);
        container.findViewById(R.id.iv_effect_ar).performClick();
        assertEquals(View.VISIBLE, ar.getVisibility());
    }
}

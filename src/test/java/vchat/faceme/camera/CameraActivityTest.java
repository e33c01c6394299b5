/*
 * Robolectric tests of CameraActivity with native graphics; each test opens the screen with camera
 * and storage permissions granted and 600 × 800 in its extras. take presses the shutter and waits
 * for the picture. The tests check that the saved result is a JPEG at the content view's size, and
 * that a save with no drawing cache leaves the screen open while a later save still works. They
 * also check that the front camera's picture is mirrored and that retake restores the shutter
 * state.
 */
package vchat.faceme.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import com.google.android.cameraview.CameraView;
import com.google.android.cameraview.R;
import vchat.faceme.StandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    private CameraActivity camera;

    @Before
    public void open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("width", 600).putExtra("height", 800);
        camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    private View view(int id) {
        return camera.findViewById(id);
    }

    /** Taps the shutter and waits for the picture with its retake and save buttons. */
    private Bitmap take() throws InterruptedException {
        view(R.id.mIvCamera).performClick();
        // A dialog is up while the picture is taken, and it must be gone once the save button
        // shows.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waits up to 1000 rounds of 10 ms for the save button, the sign that the picture is
        // ready.
        StandIn.idleUntil(() -> view(R.id.mIvSave).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, view(R.id.mIvCamera).getVisibility());
        return ((BitmapDrawable) ((ImageView) view(R.id.mIvContent)).getDrawable()).getBitmap();
    }

    /** The same colour but for JPEG's small errors. */
    private static boolean near(int expected, int actual) {
        // Each channel may differ by at most 15. For an expected 255,140,0, an actual 245,150,10
        // passes, while 255,120,0 fails on green (20 off).
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    @Test
    public void takeAndSaveReturnsTheUprightPictureAsAJpegFile() throws Exception {
        Bitmap taken = take();
        // 1200 × 1600 is twice the 600 × 800 passed in the intent's extras.
        assertEquals(1200, taken.getWidth());
        assertEquals(1600, taken.getHeight());

        view(R.id.mIvSave).performClick();
        StandIn.idleUntil(() -> camera.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String path = shadowOf(camera).getResultIntent().getStringExtra("filePath");
        try (InputStream in = new FileInputStream(path)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the file is checked to be a JPEG
            // whatever its name.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        Bitmap saved;
        try (InputStream in = new FileInputStream(path)) {
            saved = BitmapFactory.decodeStream(in);
        }
        View content = view(R.id.mIvContent);
        // The saved file matches the content view's size, not the taken bitmap's 1200 × 1600.
        assertEquals(content.getWidth(), saved.getWidth());
        assertEquals(content.getHeight(), saved.getHeight());
    }

    @Test
    public void saveWithNoDrawingCacheLeavesALaterSaveWorking() throws Exception {
        take();
        View content = view(R.id.mIvContent);
        int width = content.getWidth();
        int height = content.getHeight();
        // a view with no size has no drawing cache
        content.layout(0, 0, 0, 0);
        view(R.id.mIvSave).performClick();
        // the save runs on the screen's background thread
        Thread.sleep(300);
        // A fixed 300 ms wait, not a poll, because the check is that the screen does not finish.
        assertFalse(camera.isFinishing());

        // Restoring the earlier size gives the view a drawing cache again, and the second save
        // must then finish with RESULT_OK.
        content.layout(0, 0, width, height);
        view(R.id.mIvSave).performClick();
        StandIn.idleUntil(() -> camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    }

    @Test
    public void frontCameraPictureIsMirroredAndRetakeStartsOver() throws Exception {
        view(R.id.mIvSwitch).performClick();
        assertEquals(CameraView.FACING_FRONT, ((CameraView) view(R.id.mCameraView)).getFacing());

        Bitmap taken = take();
        // the picture's top-left marker, turned by 270 degrees and mirrored, is at the bottom right
        assertTrue(near(Color.WHITE, taken.getPixel(taken.getWidth() - 10, taken.getHeight() - 10)));
        // The opposite corner holds the orange 255,140,0, within near's tolerance.
        assertTrue(near(Color.rgb(255, 140, 0), taken.getPixel(10, 10)));

        view(R.id.mIvReCamera).performClick();
        // Runs 300 ms of main-looper time so that delayed work posted by the retake runs before
        // the views are checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, view(R.id.mIvContent).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.mIvCamera).getVisibility());
        assertEquals(View.GONE, view(R.id.mIvSave).getVisibility());
        // The save button's translation must also be back at 0, not just its visibility.
        assertEquals(0f, view(R.id.mIvSave).getTranslationX(), 0f);

        view(R.id.mIvClose).performClick();
        assertTrue(camera.isFinishing());
    }
}

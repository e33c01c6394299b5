/*
 * Helper bound to a call Activity that does call-screen chores. It notifies the server, posts call
 * events over EventBus, toggles button tints, moves video views between full-screen, small
 * floating and side-by-side layouts, joins the RTC channel through VideoChatManager, and builds
 * and shares a combined screenshot. setBigViewParams saves a view's position and
 * setSmallViewParams restores it, so the two work as a pair. Methods that use the Activity must
 * not run after onDestroy clears it. The layout methods assume the view sits in a RelativeLayout.
 */
package vchat.video.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import vchat.common.greendao.contact.ContactBean;
import vchat.common.greendao.im.ImMessageBean;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.UserManager;
import vchat.common.util.BitmapUtils;
import vchat.video.R;
import vchat.video.faceunity.utils.VideoQualityUtily;

public class FaceVideoHelper {

    /**
     * Position of the view before it went full screen, saved by setBigViewParams and put back by
     * setSmallViewParams; all four fields are zero until the first save.
     */
    private float currentTranslationX;
    private float currentTranslationY;
    private float currentX;
    private float currentY;
    private Activity context;

    public FaceVideoHelper(Activity context) {
        this.context = context;

    }

    public void onDestroy() {
        context = null;
    }

    //通知server
    public void notifyServer(String telephone, String channelId) {
        RongyunUtily.getInstance().sendMessageRequest(3, telephone, channelId);
    }

    //通过EventBus发送通话事件
    public void sendChatEvent(String actionType, long time, ImMessageBean imMessageBean) {
        // Mutates the caller's bean in place before posting it, so subscribers receive that same
        // object.
        imMessageBean.setCallParams(actionType, time);
        EventBus.getDefault().post(imMessageBean);
    }

    public void sendChatEvent(String actionType, long time, ContactBean contactBean, int callType, String channelId) {
        // Builds a new bean, so the caller keeps no reference to the posted event.
        ImMessageBean imMessageBean = new ImMessageBean();
        imMessageBean.setCallParams(actionType, time, channelId, callType);
        imMessageBean.setCallUserInfo(contactBean);
        EventBus.getDefault().post(imMessageBean);

    }

    public void changeImageView(ImageView iv) {
        // Selected means untinted here; deselecting applies the blue multiply tint.
        // changeAudioImageView uses the opposite mapping.
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.setColorFilter(context.getResources().getColor(R.color.common_color_primary_blue), PorterDuff.Mode.MULTIPLY);
        } else {
            iv.setSelected(true);
            iv.clearColorFilter();
        }
    }

    public void changeAudioImageView(ImageView iv) {
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(context.getResources().getColor(R.color.common_color_primary_blue), PorterDuff.Mode.MULTIPLY);
        }
    }

    public void bringToFront(View... views) {
        for (View view : views) {
            view.bringToFront();
        }
    }

    public void setViewVisible(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setViewInVisible(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void setSmallViewParams(View view, int width, int height) {
        RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(width, height);
        smallParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        smallParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Margins are given in dp; at density 3, 16dp becomes 48px and 250dp becomes 750px.
        smallParams.rightMargin = convert(16);
        smallParams.topMargin = convert(250);

        view.setPadding(0, 0, 0, 0);
        // The Activity must implement View.OnTouchListener or this cast throws ClassCastException;
        // only the small layout gets the listener, and both other layouts remove it.
        view.setOnTouchListener((View.OnTouchListener) context);

        view.setLayoutParams(smallParams);

        // Restores the position saved by the last setBigViewParams call, both absolute x/y and
        // translation.
        view.setX(currentX);
        view.setY(currentY);
        view.setTranslationX(currentTranslationX);
        view.setTranslationY(currentTranslationY);

        // Asks the parent to lay out again so the new params take effect.
        view.getParent().requestLayout();
    }

    public int convert(int dp){
        // Converts dp to pixels and truncates with the int cast; for example, 250dp at density
        // 2.75 gives 687.5, stored as 687.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void setBigViewParams(View view) {
        // Saves the position before resetting it, so a later setSmallViewParams can put the view
        // back where it was.
        currentX = view.getX();
        currentY = view.getY();
        currentTranslationX = view.getTranslationX();
        currentTranslationY = view.getTranslationY();
        RelativeLayout.LayoutParams remoteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        remoteParams.rightMargin = 0;
        view.setPadding(0, 0, 0, 0);
        view.setOnTouchListener(null);
        view.setLayoutParams(remoteParams);

        // Zeroing left, top and translation places the view at the top-left at once, before the
        // next layout pass runs.
        view.setLeft(0);
        view.setTop(0);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.getParent().requestLayout();

    }
    //left true的话就是左边，右边反之
    public void setLeftRightViewParams(View view, boolean isLeft) {
        // Reuses the existing params, so they must already be RelativeLayout.LayoutParams. The
        // top-right rules from the small layout are removed so the half-width box is pinned only
        // to the chosen side.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height = convert(380);
        // For a 1080px-wide screen, the view becomes 540px wide and 380dp tall, centered
        // vertically.
        params.width = ScreenUtils.getScreenWidth() / 2;
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(isLeft ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);


        params.rightMargin = 0;
        view.setPadding(0, 0, 0, convert(80));
        view.setOnTouchListener(null);

        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setLayoutParams(params);

        view.getParent().requestLayout();

    }

    public void joinChannel(VideoChatManager videoChatManager, String channel, boolean isAudio) {

        // A null or empty channel ends the Activity instead of joining.
        if (TextUtils.isEmpty(channel)) {
            context.finish();
        }
        else {

            // Joins with a null token and uses the current user's id, cast to int, as the uid.
            videoChatManager.joinChannel(null, channel,
                    "", (int) UserManager.getInstance().getUser().userId);

            String userId = "";
            if (UserManager.getInstance().getUser() != null) {
                userId = String.valueOf(UserManager.getInstance().getUser().userId);
            }
            // Quality settings are applied after the join request; userId stays an empty string
            // when no user is logged in.
            VideoQualityUtily.quality(videoChatManager.getEngine(), userId);

        }

    }


    public void captureScreen(Bitmap bitmap, Bitmap remoteBm,View layoutShare) {
        // 合成图片，合成后回收这两个bitmap
        Bitmap resultBm = BitmapUtils.mergeBitmap_LR(bitmap, remoteBm, true);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (remoteBm != null && !remoteBm.isRecycled()) {
            remoteBm.recycle();
        }

        // View changes are posted to the UI thread, so this method can be called from any thread.
        context.runOnUiThread(() -> {

            ImageView imageView = layoutShare.findViewById(R.id.iv_share);
            imageView.setImageBitmap(resultBm);

            // The displayed bitmap is resultBm. Recycling it after sharing means the preview
            // cannot be shown again, so the layout is hidden.
            layoutShare.setOnClickListener(v -> {
                shareImage(resultBm);
                if (imageView == null) {
                    return;
                }
                Drawable drawable = imageView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap shownBitmap = bitmapDrawable.getBitmap();
                    if (shownBitmap != null && !shownBitmap.isRecycled()) {
                        shownBitmap.recycle();
                    }
                }
                layoutShare.setVisibility(View.GONE);
            });

            ViewGroup.LayoutParams layoutParams = layoutShare.getLayoutParams();
            // With a 1080px screen at density 3: width = 168 + 270 = 438px and height = 270 + 270
            // = 540px.
            layoutParams.width = (int) (convert(56) + ((float) ScreenUtils.getScreenWidth() * 0.25f));
            layoutParams.height = (int) (convert(90) + ((float) ScreenUtils.getScreenWidth() * 0.25f));
            layoutShare.setLayoutParams(layoutParams);

            layoutShare.setVisibility(View.VISIBLE);

            // The preview hides itself after 5 seconds; hiding this way does not recycle the
            // bitmap.
            layoutShare.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutShare.setVisibility(View.GONE);
                }
            }, 5000L);

        });
    }


    private void shareImage(Bitmap bitmap) {

        // Always uses the same file under external storage, so each share overwrites the previous
        // image.
        File photo = new File(Environment.getExternalStorageDirectory() + File.separator + "face", "share.png");

        // If the file cannot be created, the share is skipped silently.
        if (!FileUtils.createOrExistsFile(photo)) {
            return;
        }
        ImageUtils.save(bitmap, photo, Bitmap.CompressFormat.PNG);

        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType("image/*");
        share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        // Wraps the intent in a chooser so the user picks the target app.
        share_intent = Intent.createChooser(share_intent, "分享");
        context.startActivity(share_intent);
    }

}

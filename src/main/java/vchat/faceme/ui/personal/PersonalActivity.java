/*
 * Shows the signed-in user's nickname, id and round avatar, and sends taps on the screen's rows to
 * other /app/personal routes or to a help page. setupUserInfoView fills these views from
 * UserManager's current user at three points: once in init, again on every onResume, and whenever
 * a UserInfoUpdateEvent arrives. The activity registers with EventBus in init and unregisters in
 * onDestroy, so events reach it only in between. Slide animations are set when it opens and again
 * after finish.
 */
package vchat.faceme.ui.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.base.view.BaseActivity;
import vchat.common.event.UserInfoUpdateEvent;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.util.CharUtil;
import vchat.common.web.WebUtil;
import vchat.common.widget.textdrawable.TextDrawable;
import vchat.core.imageloader.ImageLoaderUtil;
import vchat.faceme.R;
import vchat.faceme.service.ConfigInitService;
import vchat.faceme.widget.TextViewHelper;
import vchat.support.utils.StatusBarUtil;

@Route(path = "/app/personal")
public class PersonalActivity extends BaseActivity {

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_id)
    TextView mTvId;
    @BindView(R.id.iv_avatar)
    AppCompatImageView mIvAvatar;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    protected int setStatusBarColor() {
        StatusBarUtil.setLightMode(this);
        // Pushes the content view down by the status bar's height so the layout starts below the
        // status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(android.R.id.content));
        //不做透明处理
        return R.color.common_white;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must be paired with the unregister in onDestroy; without it onEvent never receives
        // UserInfoUpdateEvent.
        EventBus.getDefault().register(this);

        // Called as the activity starts so the opening transition uses these slide animations
        // instead of the default one.
        overridePendingTransition(R.anim.support_anim_left_to_center,
                R.anim.support_anim_center_to_right);

        setupUserInfoView();

    }

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish() so these animations apply to the closing transition,
        // including the close button, which goes through finish.
        overridePendingTransition(R.anim.support_anim_right_to_center,
                R.anim.support_anim_center_to_left);
    }

    private void setupUserInfoView() {
        // getUser() is read several times here and must not be null; getNickname() must also be
        // non-null for getNicknameDrawable.
        mTvName.setText(UserManager.getInstance().getUser().getNickname());
        // The name's text size is adjusted against a 200dp width by TextViewHelper.
        new TextViewHelper().adjustTvTextSize(mTvName, SizeUtils.dp2px(200), UserManager.getInstance().getUser().getNickname());
        // common_id is a format string whose placeholder takes the numeric user id as text.
        mTvId.setText(String.format(getString(R.string.common_id), String.valueOf(UserManager.getInstance().getUser().userId)));
        // The round initial drawable goes to the image loader together with the avatar URL, and it
        // is rebuilt on each refresh.
        ImageLoaderUtil.getInstance().loadImageWithCircle(UserManager.getInstance().getUser().avatar, mIvAvatar, getNicknameDrawable());
    }

    /**
     * Builds a round blue badge showing the nickname's first character in bold white 40dp text.
     * For example, "Lily" is cut to "L", and if CharUtil says that character is neither Chinese
     * nor English, "#" is drawn instead. A one-character nickname is used as it is.
     */
    private Drawable getNicknameDrawable() {
        String nickname = UserManager.getInstance().getUser().getNickname();
        if (nickname.length() > 1) {
            nickname = nickname.substring(0, 1);
        }
        if (!CharUtil.isChineseOrEnglish(nickname)) {
            nickname = "#";
        }
        return TextDrawable.builder()
                .beginConfig()
                .fontSize(SizeUtils.dp2px(40))
                .textColor(Color.WHITE)
                .useFont(Typeface.DEFAULT_BOLD)
                .endConfig()
                .buildRound(nickname, ContextCompat.getColor(this, R.color.common_color_primary_blue));
    }

    /**
     * Each id listed here has its own case below; any other view falls to default and does
     * nothing.
     */
    @OnClick({R.id.iv_close, R.id.ll_avatar, R.id.ll_call, R.id.ll_secret, R.id.ll_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.ll_avatar:
                ARouter.getInstance().build("/app/personal/setting").navigation();
                break;
            case R.id.ll_call:
                ARouter.getInstance().build("/app/personal/call_setting").navigation();
                break;
            case R.id.ll_secret:
                ARouter.getInstance().build("/app/personal/secret").navigation();
                break;
            case R.id.ll_help:
                // Opens the FAQ page only when the loaded config has an h5 block with a non-empty
                // faq URL; h5 is checked for null first so that reading faq cannot throw.
                if (ConfigManager.getInstance().getConfigs().h5 != null && !TextUtils.isEmpty(ConfigManager.getInstance().getConfigs().h5.faq)) {
                    WebUtil.goWebView(context, getString(R.string.common_help_feedback), ConfigManager.getInstance().getConfigs().h5.faq);
                } else {
                    // With no FAQ URL, ConfigInitService is started and no page is opened from
                    // here on this tap.
                    Intent intent = new Intent(this, ConfigInitService.class);
                    startService(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes each time the screen comes back, so changes made on the setting pages show up;
        // on first launch this runs right after init's call, so the views are filled twice.
        setupUserInfoView();

    }

    /**
     * MAIN delivery runs the view updates on the UI thread even when the event is posted from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoUpdateEvent event) {
        setupUserInfoView();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from calling into a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

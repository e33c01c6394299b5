/*
 * Shows the personal-centre panel: the signed-in user's nickname, ID and round avatar, plus rows
 * that open the settings, privacy and call-settings screens or the help page. onCreateView looks
 * up every view, then onViewCreated wires the click handlers, registers with EventBus and fills in
 * the user data. The user section is redrawn from UserManager on every resume and whenever a
 * UserInfoUpdateEvent arrives, so edits made on other screens show up here. The close button does
 * not close anything itself; it posts a PersonalClickEvent(false) for whatever hosts the panel to
 * act on.
 */
package vchat.faceme.ui.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.event.PersonalClickEvent;
import vchat.common.event.UserInfoUpdateEvent;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.report.ReportUtily;
import vchat.common.util.CharUtil;
import vchat.common.web.WebUtil;
import vchat.common.widget.shadowdrawable.ShadowDrawable;
import vchat.common.widget.textdrawable.TextDrawable;
import vchat.core.imageloader.ImageLoaderUtil;
import vchat.faceme.R;
import vchat.faceme.service.ConfigInitService;
import vchat.faceme.widget.TextViewHelper;

@Keep
public class PersonalFragment extends Fragment {

    private AppCompatImageView mIvClose;
    private LinearLayout mLlAvatar;
    private LinearLayout mLlSecret;
    private LinearLayout mLlHelp;
    private LinearLayout mLlCall;
    private TextView mTvName;
    private TextView mTvId;
    private AppCompatImageView mIvAvatar;
    private LinearLayout mLlContent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view field is assigned here before onViewCreated uses it; inflating with a null
        // parent means the layout root's own layout_ attributes are not applied.
        View view = inflater.inflate(R.layout.fragment_personal, null);
        mIvClose = view.findViewById(R.id.mIvClose);
        mLlAvatar = view.findViewById(R.id.mLlAvatar);
        mLlSecret = view.findViewById(R.id.mLlSecret);
        mLlHelp = view.findViewById(R.id.mLlHelp);
        mLlCall = view.findViewById(R.id.mLlCall);
        mTvName = view.findViewById(R.id.mTvName);
        mTvId = view.findViewById(R.id.mTvId);
        mIvAvatar = view.findViewById(R.id.mIvAvatar);
        mLlContent = view.findViewById(R.id.mLlContent);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This registration is paired with the unregister in onDestroy; while it is registered,
        // onEvent receives UserInfoUpdateEvent.
        EventBus.getDefault().register(this);

        mIvClose.setOnClickListener(v -> {
            ReportUtily.setCustomerPa("personCenterPage", "personCenter_click_closeBtn");
            // Closing is delegated: the event carries false, and the receiver decides what happens
            // to the panel.
            EventBus.getDefault().post(new PersonalClickEvent(false));
        });
        mLlAvatar.setOnClickListener(v -> {
            ARouter.getInstance().build("/app/personal/setting")
                    .navigation();
        });
        mLlSecret.setOnClickListener(v -> {
            ReportUtily.setCustomerPa("personCenterPage", "personCenter_click_privacyBtn");
            ARouter.getInstance().build("/app/personal/secret")
                    .navigation();
        });
        mLlHelp.setOnClickListener(v -> {
            ReportUtily.setCustomerPa("personCenterPage", "personCenter_click_helpBtn");
            // Opens the FAQ page only when the loaded config has an h5 block with a non-empty faq
            // URL; otherwise no page opens on this tap and ConfigInitService is started instead.
            if (ConfigManager.getInstance().getConfigs().h5 != null && !TextUtils.isEmpty(ConfigManager.getInstance().getConfigs().h5.faq))
                WebUtil.goWebView(getContext(), getString(R.string.common_help_feedback), ConfigManager.getInstance().getConfigs().h5.faq);
            else
                getContext().startService(new Intent(getContext(), ConfigInitService.class));
        });
        mLlCall.setOnClickListener(v -> {
            ReportUtily.setCustomerPa("personCenterPage", "personCenter_click_whoCallBtn");
            ARouter.getInstance().build("/app/personal/call_setting").navigation();
        });

        // On API 19 and above, the close button's top margin becomes the status bar height plus 7
        // dp, so a 24 dp bar gives a 31 dp margin and the button sits below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mIvClose.getLayoutParams();
            lp.topMargin = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(7);
            mIvClose.setLayoutParams(lp);
        }
        setupUserInfoView();

        // Draws the content card on a white shadowed background; the dp sizes are converted to
        // pixels before they are passed in.
        ShadowDrawable.setShadowDrawable(mLlContent,
                Color.WHITE,
                SizeUtils.dp2px(10),
                ContextCompat.getColor(getActivity(), R.color.common_bg_transparent_10),
                SizeUtils.dp2px(20),
                SizeUtils.dp2px(0),
                SizeUtils.dp2px(10));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the fragment, for example after the settings screen has
        // saved a new nickname.
        setupUserInfoView();
    }

    /**
     * Reads the user from UserManager on each call instead of caching it, so each call shows the
     * latest saved values.
     */
    private void setupUserInfoView() {
        mTvName.setText(UserManager.getInstance().getUser().getNickname());
        // Passes a 200 dp width limit so a long nickname is fitted to that width by
        // TextViewHelper.
        new TextViewHelper().adjustTvTextSize(mTvName, SizeUtils.dp2px(200), UserManager.getInstance().getUser().getNickname());
        // userId is concatenated with "" to turn it into the string that the common_id format
        // string takes.
        mTvId.setText(String.format(getString(R.string.common_id), UserManager.getInstance().getUser().userId + ""));
        ImageLoaderUtil.getInstance().loadImageWithCircle(
                UserManager.getInstance().getUser().avatar, mIvAvatar, getNicknameDrawable());
    }

    /**
     * Builds a round blue badge holding the first character of the nickname in bold white 40 dp
     * text, so "Alice" gives "A"; when that character fails CharUtil.isChineseOrEnglish, "#" is
     * shown instead.
     */
    private Drawable getNicknameDrawable() {
        String nickname = UserManager.getInstance().getUser().getNickname();
        if (nickname.length() > 1) {
            nickname = nickname.substring(0, 1);
        }
        if (!CharUtil.isChineseOrEnglish(nickname)) {
            nickname = "#";
        }
        return TextDrawable.builder().beginConfig()
                .useFont(Typeface.DEFAULT_BOLD)
                .fontSize(SizeUtils.dp2px(40))
                .textColor(Color.WHITE)
                .endConfig()
                .buildRound(nickname, ContextCompat.getColor(getContext(), R.color.common_color_primary_blue));
    }

    /**
     * MAIN thread mode runs this handler on the UI thread, so it may update views even when the
     * event is posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoUpdateEvent event) {
        setupUserInfoView();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering further events to
        // this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Inflates the shared top bar layout once and holds its back, title and two right-hand button
 * views, with setters for icons, text, click handlers and visibility. Hiding a button also removes
 * its click listener, except for the second right button, which is only hidden.
 */
package vchat.common.web.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vchat.common.R;

public class WebTitleBarManager {
    View topbar;
    ImageView mBackImg;
    RelativeLayout mBackLayout;
    ImageView mRightIcon;
    TextView mTitleText;
    RelativeLayout mRightLayout;
    LayoutInflater layoutInflater = null;

    RelativeLayout mTwoRightLayout;
    ImageView mTwoRightIcon;
    Context mContext;

    public WebTitleBarManager(Context context) {
        this.mContext = context;

        layoutInflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the layout root's own layout params are not applied;
        // WebviewContainer sets the bar's height itself.
        topbar = layoutInflater.inflate(R.layout.common_layout_bar, null);
        LinearLayout layout_root = topbar.findViewById(R.id.layout_bar);
        mBackImg = topbar.findViewById(R.id.icon_left);//返回按钮
        mBackLayout = topbar.findViewById(R.id.layout_left);//返回按钮背景
        mTitleText = topbar.findViewById(R.id.text_title);//title
        mRightIcon = topbar.findViewById(R.id.icon_right);//右侧按钮
        mRightLayout = topbar.findViewById(R.id.layout_right);//右侧布局容器
        mRightIcon = topbar.findViewById(R.id.icon_right);//右侧第一按钮
        mTwoRightLayout = topbar.findViewById(R.id.layout_right_two);//右侧第二按钮容器
        mTwoRightIcon = topbar.findViewById(R.id.icon_right_two);//右侧第二按钮
        // Paints the bar's root white, whatever background the layout sets.
        layout_root.setBackgroundResource(R.color.common_white);
    }

    public void setBackImgSource(int resId) {
        mBackImg.setImageResource(resId);
    }

    public void setTitleText(String titleText) {
        mTitleText.setText(titleText);
    }

    public void setBackImg(int resId) {
        // Unlike setBackImgSource, this also makes the back area visible again after
        // hideLeftButton or hideLRButton.
        mBackLayout.setVisibility(View.VISIBLE);
        mBackImg.setImageResource(resId);
    }

    public void setRightBtn(int resId) {
        mRightLayout.setVisibility(View.VISIBLE);
        // The icon is set as the background, so it stretches to the view bounds; the right area is
        // made visible as well.
        mRightIcon.setBackgroundResource(resId);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mRightLayout.setOnClickListener(listener);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mBackLayout.setOnClickListener(listener);
    }

    public void hideRightButton() {
        mRightLayout.setVisibility(View.GONE);
        // The listener is cleared, so showing the button again with setRightBtn also needs a new
        // setRightClickListener call.
        mRightLayout.setOnClickListener(null);
    }

    public void hideRightTwo() {
        mTwoRightLayout.setVisibility(View.GONE);
    }

    public void setRightTwo(int resImg, View.OnClickListener listener) {
        mTwoRightLayout.setVisibility(View.VISIBLE);
        mTwoRightIcon.setBackgroundResource(resImg);
        mTwoRightLayout.setOnClickListener(listener);
    }


    //隐藏返回按钮区域
    public void hideLeftButton() {
        mBackLayout.setVisibility(View.GONE);
        mBackLayout.setOnClickListener(null);
    }

    public void hideLRButton() {
        mBackLayout.setVisibility(View.GONE);
        mRightLayout.setVisibility(View.GONE);
        mBackLayout.setOnClickListener(null);
        mRightLayout.setOnClickListener(null);
    }

    public void backPerformClick() {
        // Runs the back listener if one is set; after hideLeftButton or hideLRButton it has been
        // cleared, so nothing happens.
        mBackLayout.performClick();
    }

    public View getBarView() {
        return topbar;
    }
}

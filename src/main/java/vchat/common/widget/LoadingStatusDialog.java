/*
 * A centred 120dp dialog that shows a looping progress animation, then a success or failure icon,
 * each with its own status text, and closes itself one second after a result. notifyStatus stores
 * the status and posts it to a Handler bound to the thread that built the dialog, so all view
 * changes happen on that thread. Status texts come from a map keyed by the status constants,
 * filled with default strings when none is given. Going back to loading cancels a pending close.
 */
package vchat.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.blankj.utilcode.util.SizeUtils;

import java.util.HashMap;

import vchat.common.R;

/**
 * 这是一个加载状态对话框
 * 可以用来显示进度，成功，失败
 */

public class LoadingStatusDialog extends Dialog {
    private Context context = null;
    private LottieAnimationView lottieLoading;
    private AppCompatImageView ivLoading;
    private TextView tvStatus;
    /**
     * Status constant to display text; a status with no entry, or an empty one, leaves the current
     * text as it is.
     */
    private HashMap<Integer, String> mStatusString;
    public static final int STATUS_LOADING = 0;//加载状态（进度）
    public static final int STATUS_SUCCESS = 1;//加载状态（成功）
    public static final int STATUS_FAILED = -1;//加载状态（失败）
    /**
     * Also a message code, so notifyStatus(DISMISS) closes the dialog at once.
     */
    public static final int DISMISS = -2;//进入dismiss程序
    private int mStatus = STATUS_LOADING;//默认进入加载状态

    public LoadingStatusDialog(@NonNull Context context, int themeResId, HashMap<Integer, String> statusStrings) {
        super(context, themeResId);
        this.context = context;
        this.mStatusString = statusStrings;
        // Handler() binds to the calling thread's Looper, so the dialog must be built on a thread
        // that has one, usually the main thread.
        handler = new MHandler();

        // Defaults apply only when no map is given; a custom map keeps just its own entries.
        if (this.mStatusString == null) {
            this.mStatusString = new HashMap<>();
            this.mStatusString.put(STATUS_LOADING, context.getResources().getString(R.string.common_loading));
            this.mStatusString.put(STATUS_SUCCESS, context.getResources().getString(R.string.common_loading_success));
            this.mStatusString.put(STATUS_FAILED, context.getResources().getString(R.string.common_loading_failed));
        }


        View v = View.inflate(context, R.layout.common_dialog_loading_status, null);

        lottieLoading = v.findViewById(R.id.lottie_loading);
        ivLoading = v.findViewById(R.id.iv_loading);
        tvStatus = v.findViewById(R.id.tv_status);

        setContentView(v);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Only a back press or a status change can close it, not a tap outside.
        setCanceledOnTouchOutside(false);

    }

    public LoadingStatusDialog(@NonNull Context context) {
        this(context, R.style.core_CustomProgressDialog, null);
    }

    public LoadingStatusDialog(@NonNull Context context, HashMap<Integer, String> statusStrings) {
        this(context, R.style.core_CustomProgressDialog, statusStrings);
    }

    /**
     * 采用自定义的文案
     *
     * @param statusStrings 依次为加载中、成功、失败的文案
     */
    public LoadingStatusDialog(@NonNull Context context, String... statusStrings) {
        this(context, R.style.core_CustomProgressDialog, toStatusMap(statusStrings));
    }

    /**
     * 转换成HashMap
     */
    private static HashMap<Integer, String> toStatusMap(String... status) {
        HashMap<Integer, String> statusMap = new HashMap<>();
        // Only the first three strings are used, in the order loading, success, failure;
        // ("Saving", "Saved") sets no failure text, and any extra strings are ignored.
        for (int i = 0; i < status.length; i++) {
            switch (i) {
                case 0:
                    statusMap.put(STATUS_LOADING, status[0]);
                    break;
                case 1:
                    statusMap.put(STATUS_SUCCESS, status[1]);
                    break;
                case 2:
                    statusMap.put(STATUS_FAILED, status[2]);
                    break;
            }
        }

        return statusMap;
    }

    private MHandler handler;

    public void notifyStatus(int status) {
        this.mStatus = status;
        // The message code is the status, and the handler reads the text for mStatus when it runs,
        // so a later notifyStatus before then decides the text shown.
        handler.sendEmptyMessage(mStatus);
    }

    @SuppressLint("HandlerLeak")
    public class MHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Any other code falls through untouched apart from the call to super.
            if (msg.what == STATUS_LOADING) {
                // A dismiss left pending by an earlier success or failure must not close it.
                removeMessages(DISMISS);
                lottieLoading.setVisibility(View.VISIBLE);
                ivLoading.setVisibility(View.INVISIBLE);

                lottieLoading.setAnimation("loading_status_progress.json");
                lottieLoading.setRepeatCount(LottieDrawable.INFINITE);
                lottieLoading.playAnimation();

                if (!TextUtils.isEmpty(mStatusString.get(mStatus))) {
                    tvStatus.setText(mStatusString.get(mStatus));
                }
            } else if (msg.what == STATUS_SUCCESS || msg.what == STATUS_FAILED) {
                lottieLoading.setVisibility(View.INVISIBLE);
                ivLoading.setVisibility(View.VISIBLE);

                if (msg.what == STATUS_SUCCESS) {
                    ivLoading.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.common_icon_load_status_progress_success));
                } else {
                    ivLoading.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.common_icon_load_status_progress_failed));
                }

                if (!TextUtils.isEmpty(mStatusString.get(mStatus))) {
                    tvStatus.setText(mStatusString.get(mStatus));
                }
                // Closes the dialog one second after a success or failure unless a loading status
                // comes first.
                sendEmptyMessageDelayed(DISMISS, 1000);
            } else if (msg.what == DISMISS) {
                LoadingStatusDialog.this.dismiss();
            }

            super.handleMessage(msg);
        }
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // Set after super.show() so the 120dp by 120dp size applies to the window now on screen.
        layoutParams.width = SizeUtils.dp2px(120);
        layoutParams.height = SizeUtils.dp2px(120);
        this.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        // Any exception from stopping the animation or closing the window is printed and not
        // thrown to the caller.
        try {
            lottieLoading.cancelAnimation();
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

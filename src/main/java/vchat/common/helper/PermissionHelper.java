/*
 * Wraps PermissionUtils. requestPermission strips a group prefix from each name, requests the
 * result, and calls whichever listener the builder-style add methods have set. The text getters
 * turn a permission string into a localised group name by substring and format it into one of
 * three string templates. The lambda reads the listener fields when the answer arrives, so a
 * listener set after requestPermission but before that answer is still used.
 */
package vchat.common.helper;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

import vchat.common.R;

/**
 * Asks for permission groups (named as "android.permission-group.CAMERA" and so on) and reports
 * the answer; gives the texts that a screen shows for a denied permission.
 */
public class PermissionHelper {

    private static final String GROUP_PREFIX = "android.permission-group.";

    private final Activity mActivity;

    private PermissionSuccessListener mSuccessListener;

    private PermissionFailListener mFailListener;

    public interface PermissionSuccessListener {
        void play();
    }

    public interface PermissionFailListener {
        /**
         * @param isAlwaysDenied the user chose not to be asked again
         * @param permission     the first permission denied
         */
        void fail(boolean isAlwaysDenied, String permission);
    }

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public PermissionHelper addSuccessListener(PermissionSuccessListener listener) {
        mSuccessListener = listener;
        return this;
    }

    public PermissionHelper addFailListener(PermissionFailListener listener) {
        mFailListener = listener;
        return this;
    }

    public PermissionHelper requestPermission(String... permissionGroups) {
        String[] groups = new String[permissionGroups.length];
        for (int i = 0; i < permissionGroups.length; i++) {
            // E.g. "android.permission-group.CAMERA" becomes "CAMERA"; a name without the prefix
            // passes through unchanged.
            groups[i] = permissionGroups[i].replace(GROUP_PREFIX, "");
        }
        PermissionUtils.permission(groups).callback((isAllGranted, granted, deniedForever, denied) -> {
            if (isAllGranted) {
                if (mSuccessListener != null) {
                    mSuccessListener.play();
                }
            } else if (mFailListener != null) {
                // Forever-denied permissions win. E.g. denied [CAMERA] and deniedForever
                // [RECORD_AUDIO] report (true, RECORD_AUDIO); only when deniedForever is empty
                // does the first plain denial go out, with false.
                List<String> refused = deniedForever.isEmpty() ? denied : deniedForever;
                // get(0) needs at least one refused permission in the chosen list.
                mFailListener.fail(!deniedForever.isEmpty(), refused.get(0));
            }
        }).request();
        return this;
    }

    /** "... permission denied" for the permission's group. */
    public String getPermissionDenied(String permission) {
        return mActivity.getString(R.string.common_permission_denied, groupName(permission));
    }

    /** Why the app needs the permission's group. */
    public String getPermissionDesc(String permission) {
        return mActivity.getString(R.string.common_permission_desc, groupName(permission));
    }

    /** The text of the button that asks again. */
    public String getPermissionRequest(String permission) {
        return mActivity.getString(R.string.common_permission_request, groupName(permission));
    }

    /**
     * Tests run in order and the first substring match wins. "MICROPHONE" matches the group name
     * and "RECORD_AUDIO" the single permission. Anything unmatched, such as a location permission,
     * gets the phone text.
     */
    private String groupName(String permission) {
        if (permission.contains("CAMERA")) {
            return mActivity.getString(R.string.common_permission_camera);
        } else if (permission.contains("RECORD_AUDIO") || permission.contains("MICROPHONE")) {
            return mActivity.getString(R.string.common_permission_microphone);
        } else if (permission.contains("STORAGE")) {
            return mActivity.getString(R.string.common_permission_storage);
        } else if (permission.contains("CONTACTS")) {
            return mActivity.getString(R.string.common_permission_contacts);
        }
        return mActivity.getString(R.string.common_permission_phone);
    }
}

package vchat.common.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import vchat.common.BuildConfig;
import vchat.common.web.constant.WebConstant;
import vchat.common.web.view.WebActivity;

/**
 * Opens an in-app web page.
 */
public class WebUtil {

    public static void goWebView(Context context, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(WebConstant.key_url, url);
        bundle.putString(WebConstant.key_defaultwebtitle, title);
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebConstant.key_bundle, bundle);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Whether the page is on the app's own server (the system property "faceme.base_url", by
     * default BuildConfig.BASE_URL): same scheme, host and port. Only such a page gets the user's
     * token and the camera or microphone.
     */
    public static boolean isAppServer(Uri page) {
        Uri server = Uri.parse(System.getProperty("faceme.base_url", BuildConfig.BASE_URL));
        return page != null && TextUtils.equals(server.getScheme(), page.getScheme())
                && TextUtils.equals(server.getEncodedAuthority(), page.getEncodedAuthority());
    }
}

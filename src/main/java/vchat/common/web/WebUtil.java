package vchat.common.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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
}

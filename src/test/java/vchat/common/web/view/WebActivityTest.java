/*
 * Exercises WebActivity under Robolectric, where the WebView loads nothing, so the tests call the
 * WebViewClient and WebChromeClient the app set on it, as the engine would. Pages are opened
 * through WebUtil.goWebView, and the intent it starts is used to build WebActivity. The H5 links
 * come from ConfigInitService, and the backend from StandIn, which is shared by the whole class.
 * The tests cover the title and the token added to the app's own links, the loading and error
 * views and retry, and back navigation decided by the page through EventBridge. They also cover
 * camera access and the token given only to the app's server, and an album pick handed to the
 * page's chooser in both callback forms.
 */
package vchat.common.web.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import stubs.backend.BackendServer;
import vchat.faceme.StandIn;
import vchat.common.R;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.web.WebUtil;
import vchat.common.web.chromeclient.WebChromeClientImpl;
import vchat.common.web.event.EventBridge;
import vchat.common.web.event.EventType;
import vchat.faceme.service.ConfigInitService;
import vchat.faceme.ui.login.LoginMobileActivity;

/**
 * Robolectric's WebView loads nothing: each test plays the engine by calling the clients that the
 * app set on it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    /** Opens the page as the app's links do, and starts the screen that WebUtil asked for. */
    private static WebActivity open(String title, String url) {
        // A plain activity calls WebUtil the way the app's links do. The intent that call started
        // then builds WebActivity, so the screen gets exactly what WebUtil put in it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebUtil.goWebView(from, title, url);
        Intent intent = shadowOf(from).getNextStartedActivity();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Runs whatever setup left queued on the main looper before the test reads views or loaded
        // URLs.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static WebView webView(WebActivity activity) {
        return activity.mWebDelegate.getWebView();
    }

    private static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * A host-lookup failure. The test expects the error view to show "Network error" for it.
     */
    private static final WebResourceError HOST_LOOKUP = new WebResourceError() {
        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    /**
     * The config service's answer arrives later, so this waits until the h5 links are in
     * ConfigManager, where the other tests read them.
     */
    private static void loadConfig() throws InterruptedException {
        Robolectric.buildIntentService(ConfigInitService.class).handleIntent();
        StandIn.idleUntil(() -> ConfigManager.getInstance().getConfigs().h5 != null);
    }

    /** Plays the engine: the page starts and finishes loading. */
    private static void load(WebView webView, String url) {
        // Only page started and page finished are played, with no error in between, so the page
        // counts as loaded successfully.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void agreementLinkShowsItsTitleAndLoadsTheConfigsUrlWithTheToken() throws Exception {
        loadConfig();
        String url = ConfigManager.getInstance().getConfigs().h5.protocol;
        assertEquals(server.baseUrl() + "h5/protocol.html", url);
        // The token is set on the shared user after the config has loaded and before the page
        // opens, so the opened URL can carry it.
        UserManager.getInstance().getUser().token = "token-1";

        WebActivity activity = open("User agreement", url);

        assertEquals("User agreement", activity.text_title.getText().toString());
        // The app appends "#" and the token to its own server's link, for example protocol.html
        // becomes protocol.html#token-1.
        assertEquals(url + "#token-1", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void finishedPageHidesTheLoadingView() {
        String url = server.baseUrl() + "h5/faq.html";
        WebActivity activity = open("Help", url);
        // The loading view shows until the engine reports a finished page.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_loading).getVisibility());

        load(webView(activity), url);
        // The loading view is removed from the layout, not just hidden, so findViewById returns
        // null.
        assertNull(activity.findViewById(R.id.pb_loading));
    }

    @Test
    public void backOnTheAgreementPageAsksThePageWhichLeavesThroughTheGobackEvent() throws Exception {
        loadConfig();
        // The agreement page is reached from the sign-in screen's tv_agreement link, and the
        // intent that link starts opens WebActivity, as a user's tap would.
        LoginMobileActivity signIn = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
        signIn.findViewById(vchat.faceme.R.id.tv_agreement).performClick();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, shadowOf(signIn).getNextStartedActivity())
                .setup().get();
        WebView webView = webView(activity);
        // Plays the loading of whichever URL the activity asked the WebView to load.
        load(webView, shadowOf(webView).getLastLoadedUrl());

        activity.onBackPressed();
        // Back does not close the screen. Instead it loads javascript:goReferrer(), leaving the
        // page to decide.
        assertEquals("javascript:goReferrer()", shadowOf(webView).getLastLoadedUrl());
        // No JavaScript runs here: the page's goReferrer() is played through the app's interface.
        EventBridge page = (EventBridge) shadowOf(webView).getJavascriptInterface(EventBridge.NAME);
        // GOBACK_HOME with an empty object must leave the screen open. Only the GOBACK event below
        // finishes it.
        page.event(EventType.GOBACK_HOME.name(), "{}");
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        page.event(EventType.GOBACK.name(), "");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoadShowsTheErrorViewAndRetryLoadsAgain() {
        String url = server.baseUrl() + "h5/faq.html";
        WebActivity activity = open("Help", url);
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The error arrives between start and finish, as the engine orders them. The finish that
        // follows must not hide the error view.
        client.onPageStarted(webView, url, null);
        client.onReceivedError(webView, mainFrame(url), HOST_LOOKUP);
        client.onPageFinished(webView, url);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_error).getVisibility());
        assertEquals("Network error", ((TextView) activity.findViewById(R.id.tv_error)).getText().toString());

        // Retry must reload exactly once, show the loading view again and hide the error layout. A
        // normal load afterwards removes the loading view as before.
        activity.findViewById(R.id.bt_retry).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_error).getVisibility());

        load(webView, url);
        assertNull(activity.findViewById(R.id.pb_loading));
    }

    @Test
    public void aPageOffTheAppsServerGetsNeitherTheTokenNorTheCamera() {
        UserManager.getInstance().getUser().token = "token-1";
        // A host other than the app's server, so the token-1 set above must not be appended to its
        // URL.
        String url = "https://help.example.org/faq.html";
        WebActivity activity = open("Help", url);
        WebView webView = webView(activity);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        // The same client denies the camera to the outside origin but grants it to the origin of
        // the app's server.
        assertFalse(cameraGranted(client, "https://help.example.org/"));
        assertTrue(cameraGranted(client, server.baseUrl()));
    }

    /** A page of origin asks for the camera: whether the app grants it. */
    private static boolean cameraGranted(WebChromeClient client, String origin) {
        // granted only becomes true when grant is called. A request that is denied, or left
        // unanswered, reads as false.
        AtomicBoolean granted = new AtomicBoolean();
        client.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted.set(true); }
            public void deny() { }
        });
        return granted.get();
    }

    @Test
    public void uploadFromTheAlbumHandsThePickedFileToThePage() throws Exception {
        AtomicReference<Uri[]> upload = new AtomicReference<>();
        ValueCallback<Uri[]> callback = upload::set;
        File picked = pickFromTheAlbum((client, webView) -> client.onShowFileChooser(webView, callback, null));

        Uri[] uris = upload.get();
        assertEquals(1, uris.length);
        assertEquals("file", uris[0].getScheme());
        // The page gets a file URI with the same bytes as the picked file but a different path, so
        // the app hands over a copy rather than the picked file itself.
        assertNotEquals(picked.getPath(), uris[0].getPath());
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(uris[0].getPath()).toPath()));
    }

    @Test
    public void anOlderWebViewsFileChooserGetsThePickedFileToo() throws Exception {
        AtomicReference<Uri> upload = new AtomicReference<>();
        ValueCallback<Uri> callback = upload::set;
        // The single-Uri openFileChooser form exists only on WebChromeClientImpl, hence the cast.
        File picked = pickFromTheAlbum((client, webView) -> ((WebChromeClientImpl) client).openFileChooser(callback));

        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(upload.get().getPath()).toPath()));
    }

    /** The page opens the file chooser through chooser, and photo.jpg is picked in the album. */
    private static File pickFromTheAlbum(BiConsumer<WebChromeClient, WebView> chooser) throws Exception {
        // Camera and storage permissions are granted before the chooser is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebActivity activity = open("Help", server.baseUrl() + "h5/faq.html");
        WebView webView = webView(activity);
        chooser.accept(shadowOf(webView).getWebChromeClient(), webView);
        ShadowLooper.idleMainLooper();

        // The chooser shows a dialog. Tapping tv_album must start a GET_CONTENT pick for images
        // that expects a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        File picked = new File(activity.getFilesDir(), "photo.jpg");
        // A few arbitrary bytes written to the app's files folder act as the photo. The tests
        // compare the uploaded file's bytes with them.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        Files.write(picked.toPath(), bytes);
        // Delivering RESULT_OK with the file's URI completes the pick. Idling then lets the app
        // pass the result on to the page's callback.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowLooper.idleMainLooper();
        return picked;
    }
}

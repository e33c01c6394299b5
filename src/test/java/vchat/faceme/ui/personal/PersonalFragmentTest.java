/*
 * Hosts PersonalFragment in a plain AppCompatActivity, the way the home screen holds its drawer,
 * with a user logged in through UserManager before each test. It checks the name, the "ID" line
 * and the letter drawn on the avatar, and that a UserInfoUpdateEvent redraws them. The close icon
 * must post a PersonalClickEvent with expand false. Help must open the config's FAQ page, or start
 * ConfigInitService instead when no config is loaded. A BackendServer runs for the whole class and
 * supplies the config.
 */
package vchat.faceme.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;
import vchat.faceme.StandIn;
import vchat.common.entity.response.UserInfo;
import vchat.common.event.PersonalClickEvent;
import vchat.common.event.UserInfoUpdateEvent;
import vchat.common.manager.UserManager;
import vchat.common.web.constant.WebConstant;
import vchat.common.web.view.WebActivity;
import vchat.common.widget.textdrawable.TextDrawable;
import vchat.faceme.R;
import vchat.faceme.service.ConfigInitService;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    /**
     * The help test builds the expected FAQ URL from this server's base URL.
     */
    private static BackendServer server;
    /**
     * Filled by onEvent only while the test is registered.
     */
    private final List<PersonalClickEvent> clicks = new ArrayList<>();
    private AppCompatActivity home;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    @Before
    public void signedIn() {
        // Logged in before each test, so every drawer shows this user; id 10042 appears as "ID
        // 10042".
        UserInfo user = new UserInfo();
        user.userId = 10042;
        user.token = "token";
        user.nickname = "anna";
        UserManager.getInstance().login(user);
    }

    @Subscribe
    public void onEvent(PersonalClickEvent event) {
        clicks.add(event);
    }

    /** The drawer as the home screen holds it. */
    private void openDrawer() {
        home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views can be found as soon as this returns.
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PersonalFragment()).commitNow();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The letter on the round avatar that stands in for a picture. */
    private String initial() throws ReflectiveOperationException {
        // Reads the private field text by reflection, so the drawable must be a TextDrawable and
        // the field must keep that name.
        Drawable avatar = ((ImageView) home.findViewById(R.id.mIvAvatar)).getDrawable();
        Field text = TextDrawable.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(avatar);
    }

    @Test
    public void drawerShowsNameIdAndInitialAndFollowsProfileUpdates() throws Exception {
        openDrawer();
        assertEquals("anna", text(R.id.mTvName));
        assertEquals("ID 10042", text(R.id.mTvId));
        // The nickname "anna" gives the initial "a".
        assertEquals("a", initial());

        // Changes the stored user in place; posting the event makes the drawer read it again, and
        // "9 lives" starts with a digit, so the avatar shows "#".
        UserManager.getInstance().getUser().nickname = "9 lives";
        EventBus.getDefault().post(new UserInfoUpdateEvent());

        assertEquals("9 lives", text(R.id.mTvName));
        assertEquals("#", initial());
    }

    @Test
    public void closeAsksHomeToCloseTheDrawer() {
        openDrawer();
        // The event must arrive during the click, because the test unregisters before asserting.
        EventBus.getDefault().register(this);
        try {
            home.findViewById(R.id.mIvClose).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }

        assertEquals(1, clicks.size());
        assertFalse(clicks.get(0).expand);
    }

    @Test
    public void helpOpensTheFaqPageOfTheConfig() throws Exception {
        // The config is loaded before the drawer opens, so help uses its FAQ page: the server's
        // base URL plus h5/faq.html.
        SignedInUser.loadConfig();
        openDrawer();
        home.findViewById(R.id.mLlHelp).performClick();

        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        Bundle bundle = page.getBundleExtra(WebConstant.key_bundle);
        assertEquals(server.baseUrl() + "h5/faq.html", bundle.getString(WebConstant.key_url));
        assertEquals(home.getString(R.string.common_help_feedback), bundle.getString(WebConstant.key_defaultwebtitle));
    }

    @Test
    public void helpWithoutConfigLoadsTheConfig() {
        openDrawer();
        // With no config loaded, help must start ConfigInitService and open no page.
        home.findViewById(R.id.mLlHelp).performClick();

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ConfigInitService.class.getName(), service.getComponent().getClassName());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }
}

/*
 * Robolectric tests of contact search, the manual sync icon and the missing-permission view on
 * HomeActivity, built on the HomeScreen helpers. openSearch creates two synced accounts, opens
 * home, waits for the matched rows, and opens ContactsSearchActivity from the search bar; search
 * types into et_search and polls until the results list has laid out rows. The last two tests set
 * up their own phone: one signs in without the sync and drives the sync icon through its progress
 * dialog, and the other denies READ_CONTACTS and answers utilcode's permission screen with a
 * refusal.
 */
package vchat.faceme.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vchat.faceme.ui.home.HomeScreen.account;
import static vchat.faceme.ui.home.HomeScreen.click;
import static vchat.faceme.ui.home.HomeScreen.idleUntil;
import static vchat.faceme.ui.home.HomeScreen.newPhone;
import static vchat.faceme.ui.home.HomeScreen.open;
import static vchat.faceme.ui.home.HomeScreen.openHome;
import static vchat.faceme.ui.home.HomeScreen.preparePhone;
import static vchat.faceme.ui.home.HomeScreen.signIn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.UtilsTransActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import vchat.common.greendao.contact.ContactBean;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.widget.LoadingStatusDialog;
import vchat.contacts.search.ContactsSearchActivity;
import vchat.faceme.R;
import vchat.faceme.StandIn;
import vchat.faceme.TestFaceMeApplication;
import vchat.video.view.FaceVideoActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchAndSyncTest {

    @BeforeClass
    public static void startServer() throws Exception {
        HomeScreen.server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(HomeScreen.server);
    }

    /** Home with the synced accounts zhang (张伟) and bob, then its search bar tapped. */
    private static ContactsSearchActivity openSearch(String zhang, String bob) throws Exception {
        account(zhang);
        account(bob);
        preparePhone(new String[][]{{zhang, "张伟"}, {bob, "Bob"}});
        signIn(newPhone(), true);
        HomeActivity home = openHome();
        // The second condition waits until row 0 is matched to a server account, not merely read
        // from the phone book.
        idleUntil(() -> home.mAdapter.getData().size() == 2 && home.mAdapter.getData().get(0).userId != null);
        click(home.mClContactsSearch);
        return open(ContactsSearchActivity.class).get();
    }

    private static RecyclerView search(Activity screen, String word) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_search)).setText(word);
        // The poll below needs both counts: the adapter can hold results before the RecyclerView
        // has laid out children, and name() needs a bound view holder.
        RecyclerView results = screen.findViewById(R.id.rv_search);
        idleUntil(() -> results.getAdapter().getItemCount() > 0 && results.getChildCount() > 0);
        return results;
    }

    private static String name(RecyclerView results, int position) {
        return ((TextView) results.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name))
                .getText().toString();
    }

    @Test
    public void typingPinyinInitialsOrPartOfANumberListsTheMatchingContacts() throws Exception {
        String zhang = newPhone();
        String bob = newPhone();
        ContactsSearchActivity screen = openSearch(zhang, bob);

        // "zw" are the pinyin initials of 张伟, so only that contact matches.
        RecyclerView results = search(screen, "zw");
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("张伟", name(results, 0));

        // substring(4) is the middle and end of the number, for example 13700000002 gives
        // "0000002", which does not occur in zhang's number 13700000001.
        results = search(screen, bob.substring(4));
        // The adapter may still show the earlier "zw" row, so the test waits until row 0 is bound
        // to Bob.
        idleUntil(() -> "Bob".equals(name(screen.<RecyclerView>findViewById(R.id.rv_search), 0)));
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Bob", name(results, 0));
    }

    @Test
    public void videoOnAResultOpensTheCallScreen() throws Exception {
        String zhang = newPhone();
        String bob = newPhone();
        ContactsSearchActivity screen = openSearch(zhang, bob);
        RecyclerView results = search(screen, "bob");

        click(results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_call_video));
        // on mobile data the app asks first
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        Intent call = HomeScreen.nextScreen();
        assertNotNull(call);
        assertEquals(FaceVideoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(1, call.getSerializableExtra("type"));
        assertEquals(bob, ((ContactBean) call.getParcelableExtra("contact_bean")).telephone);
    }

    @Test
    public void aNewSearchWhileTheCalleeIsCheckedStillCallsTheContactTapped() throws Exception {
        String zhang = newPhone();
        String bob = newPhone();
        ContactsSearchActivity screen = openSearch(zhang, bob);
        RecyclerView results = search(screen, "bob");
        // calls on mobile data were allowed before
        ConfigManager.getInstance().setIgnoreWifiUser();

        // Calls on mobile data are allowed just before this, so no dialog comes up, and the tap is
        // sent without idling, which leaves the check of the callee pending.
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_call_video).performClick();
        // the user searches again before the server's answer is handled
        ((EditText) screen.findViewById(R.id.et_search)).setText("zw");
        // A real wait for the answer; the intent must still name Bob even though the results list
        // now shows the "zw" match.
        Thread.sleep(600);
        Intent call = HomeScreen.nextScreen();
        assertNotNull(call);
        assertEquals(bob, ((ContactBean) call.getParcelableExtra("contact_bean")).telephone);
    }

    @Test
    public void theSyncIconPushesThePhoneBookAndShowsProgressThenSuccess() throws Exception {
        String carol = newPhone();
        account(carol);
        // Carol has an account and Nobody does not, so only Carol should be listed after the sync.
        preparePhone(new String[][]{{carol, "Carol"}, {newPhone(), "Nobody"}});
        signIn(newPhone(), false);
        // a session restored at a later start: no first login any more
        UserManager.getInstance().getUser().firstLogin = 0;
        // With firstLogin 0 and no sync flag, the list starts empty and the sync icon is shown, as
        // the next two assertions check.
        HomeActivity home = openHome();
        assertEquals(View.VISIBLE, home.mIvSyncContact.getVisibility());
        assertEquals(0, home.mAdapter.getData().size());

        click(home.mIvSyncContact);
        // Confirming starts the sync and brings up a LoadingStatusDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof LoadingStatusDialog);
        TextView status = progress.findViewById(R.id.tv_status);
        // the dialog's first message, before the server's answer
        for (int task = 0; task < 20 && status.getText().length() == 0; task++) {
            // Main-looper tasks run one at a time, at most 20, stopping at the first non-empty
            // status, so the loading message is read before later tasks replace it.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(home.getString(R.string.common_bind_tk_loading), status.getText().toString());

        // Once Carol is listed, the status must read success and the icon must be hidden.
        idleUntil(() -> home.mAdapter.getData().size() == 1);
        assertEquals("Carol", home.mAdapter.getData().get(0).getShowTitle());
        assertEquals(home.getString(R.string.common_bind_tk_success), status.getText().toString());
        assertEquals(View.GONE, home.mIvSyncContact.getVisibility());
    }

    @Test
    public void withoutTheContactsPermissionTheListShowsTheMissingPermissionView() throws Exception {
        preparePhone(new String[][]{{newPhone(), "Dave"}});
        // Denied after preparePhone, which granted it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        signIn(newPhone(), false);
        HomeActivity home = openHome();

        // the contacts page comes up: the app asks for the permission, and it is refused
        click(home.findViewById(R.id.ll_slide_up));
        // Thirty steps of 16 ms, 480 ms in all, each followed by a manual computeScroll to move
        // the panel's scroll forward.
        for (int frame = 0; frame < 30; frame++) {
            // the frames that would draw the panel's scroll
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            home.mPtlm.computeScroll();
        }
        // The panel has scrolled at least the header pager's height, so the contacts page is fully
        // up.
        assertTrue(home.mPtlm.getScrollY() >= home.mHeadVp.getHeight());
        ShadowActivity.PermissionsRequest request = null;
        Activity asking = null;
        // Walks the started activities, building each utilcode screen (class name starting with
        // com.blankj.) until one has requested READ_CONTACTS; asking keeps that screen so the
        // refusal can be sent to it.
        for (Intent ask; request == null && (ask = TestFaceMeApplication.nextStartedActivity()) != null; ) {
            if (ask.getComponent() != null && ask.getComponent().getClassName().startsWith("com.blankj.")) {
                asking = Robolectric.buildActivity(UtilsTransActivity.class, ask).setup().get();
                ShadowActivity.PermissionsRequest last = shadowOf(asking).getLastRequestedPermission();
                if (last != null && Arrays.asList(last.requestedPermissions).contains(Manifest.permission.READ_CONTACTS)) {
                    request = last;
                }
            }
        }
        assertNotNull(request);
        // One DENIED for each requested permission, because the result array must line up with
        // requestedPermissions.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        ShadowLooper.idleMainLooper();

        View empty = home.mAdapter.getEmptyView();
        // With no data the adapter's single item is the empty view, in which the
        // missing-permission container shows and the empty-contacts one is hidden.
        assertEquals(1, home.mAdapter.getItemCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.miss_permission_container).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.empty_contacts_container).getVisibility());
    }
}

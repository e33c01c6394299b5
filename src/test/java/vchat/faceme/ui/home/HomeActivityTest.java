/*
 * Robolectric tests of HomeActivity's contact list. Most of them build a phone book with
 * HomeScreen.preparePhone, create server accounts, sign a user in, open home through its route,
 * and then poll until the adapter shows the expected rows. They cover pinyin sorting and the index
 * bar, the video button for contacts with and without an account, blocking by swipe and unblocking
 * from the blacklist screen, and standalone checks of HeaderViewPager and ContactListDiffCallback.
 * HomeScreen.server is static state that every helper shares, and newPhone's counter only rises,
 * so no number is handed out twice in a run.
 */
package vchat.faceme.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vchat.faceme.ui.home.HomeScreen.account;
import static vchat.faceme.ui.home.HomeScreen.click;
import static vchat.faceme.ui.home.HomeScreen.drag;
import static vchat.faceme.ui.home.HomeScreen.idleUntil;
import static vchat.faceme.ui.home.HomeScreen.newPhone;
import static vchat.faceme.ui.home.HomeScreen.open;
import static vchat.faceme.ui.home.HomeScreen.openHome;
import static vchat.faceme.ui.home.HomeScreen.post;
import static vchat.faceme.ui.home.HomeScreen.preparePhone;
import static vchat.faceme.ui.home.HomeScreen.signIn;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import vchat.common.entity.response.UserInfo;
import vchat.common.greendao.contact.ContactBean;
import vchat.common.greendao.contact.ContactsDatabaseUtils;
import vchat.common.widget.HeaderViewPager;
import vchat.common.widget.ScrollListener;
import vchat.contacts.InviteDialog;
import vchat.contacts.main.ContactListDiffCallback;
import vchat.contacts.main.ContactsListAdapter;
import vchat.faceme.R;
import vchat.faceme.StandIn;
import vchat.faceme.ui.personal.PersonalBlacklistActivity;
import vchat.video.view.FaceVideoActivity;
import vchat.video.view.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // This must be set before any helper runs, because account and post reach the server
        // through HomeScreen.server.
        HomeScreen.server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(HomeScreen.server);
    }

    /**
     * Builds the first letter of each row from getFirstEnglishName, in adapter order, so a test
     * can compare the whole sort as one list such as [A, B, …, Z, #].
     */
    private static List<String> initials(HomeActivity home) {
        List<String> initials = new ArrayList<>();
        for (ContactBean contact : home.mAdapter.getData()) {
            initials.add(contact.getFirstEnglishName());
        }
        return initials;
    }

    /**
     * True only when the list holds exactly count rows and each row has a userId; a row whose
     * userId is null has not been matched to a server account.
     */
    private static boolean allFromServer(HomeActivity home, int count) {
        if (home.mAdapter.getData().size() != count) return false;
        for (ContactBean contact : home.mAdapter.getData()) {
            if (contact.userId == null) return false;
        }
        return true;
    }

    /**
     * Returns a child view of the row bound at position; the holder is null when that row has not
     * been laid out, and the assertion turns that into a clear failure.
     */
    private static View row(HomeActivity home, int position, int id) {
        RecyclerView.ViewHolder holder = home.mRvContacts.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView.findViewById(id);
    }

    @Test
    public void syncedPhoneBookShowsTheAccountsSortedByPinyinWithHashLastAndTheIndexBarJumps() throws Exception {
        List<String[]> book = new ArrayList<>();
        // Twelve names, each with an account: 张伟 sorts under Z by pinyin, 阿明 under A, the
        // digit-led 007 falls under #, and the remaining nine names start with B.
        String[] names = {"张伟", "007", "阿明", "Bob", "Bea", "Ben", "Bill", "Bert", "Bud", "Buck", "Bo", "Bram"};
        for (String name : names) {
            String phone = newPhone();
            account(phone);
            // Each number is stored with a space after its first three digits, for example
            // 13700000001 becomes "137 00000001", and the test still expects every one of them to
            // be matched.
            book.add(new String[]{phone.substring(0, 3) + " " + phone.substring(3), name});
        }
        // This number has no account, so it must not be among the matched rows; that is why the
        // count checked is names.length and not book.size().
        book.add(new String[]{newPhone(), "Nobody"});
        preparePhone(book.toArray(new String[0][]));
        // With true, the sign-in posts BindTk and sets authorizePhone, which allows the phone-book
        // sync.
        signIn(newPhone(), true);

        HomeActivity home = openHome();
        boolean cameraShown = false;
        // The camera page is a HomeFragment, and the loop passes if any added fragment is one.
        for (androidx.fragment.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            cameraShown |= fragment instanceof HomeFragment && fragment.isAdded();
        }
        assertTrue(cameraShown);
        // first the phone book itself, then the accounts that the server relates to it
        idleUntil(() -> allFromServer(home, names.length));
        assertTrue(allFromServer(home, names.length));
        // The expected order is 阿明 under A, the nine B names, 张伟 under Z, and 007 last under #.
        List<String> expected = new ArrayList<>();
        expected.add("A");
        for (int i = 0; i < 9; i++) expected.add("B");
        expected.add("Z");
        expected.add("#");
        assertEquals(expected, initials(home));
        assertEquals("阿明", home.mAdapter.getData().get(0).getShowTitle());
        assertEquals("007", home.mAdapter.getData().get(names.length - 1).getShowTitle());
        List<String> letters = new ArrayList<>();
        letters.add("A");
        letters.add("B");
        letters.add("Z");
        letters.add("#");
        // The index bar lists each initial once, in list order, so it holds four letters.
        assertEquals(letters, home.mIndexBar.getNavigators());

        // a touch on "B" in the index bar brings B's first contact to the top
        float y = home.mIndexBar.getHeight() * 1.5f / 4;
        long time = SystemClock.uptimeMillis();
        // Assuming the four letters share the bar's height equally, y = 1.5/4 of the height lies
        // in the middle of the second slot, which is B; a 400-pixel bar, for example, gives y =
        // 150.
        home.mIndexBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, y, 0));
        home.mIndexBar.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 5, y, 0));
        // Idling lets the scroll posted by the touch take effect before the position is read.
        ShadowLooper.idleMainLooper();
        // Position 1 is the first B row, because row 0 is 阿明 under A.
        assertEquals(1, home.mLayoutManager.findFirstVisibleItemPosition());
    }

    @Test
    public void headerPagerTouchedBeforeItsFirstPageIsMadeGoesOn() {
        // The pager is built on its own, with a single HomeFragment page whose view has not been
        // created yet.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HeaderViewPager pager = new HeaderViewPager(activity);
        pager.setAdapter(new HeaderViewPager.HeadViewPagerAdapter(activity.getSupportFragmentManager(),
                new ArrayList<>(Collections.singletonList(new HomeFragment()))));
        List<Boolean> atBottom = new ArrayList<>();
        pager.setScrollListener(new ScrollListener() {
            public void onScroll(int distance) { }
            public void onScrollAtBottom(boolean scrollToBottom) { atBottom.add(scrollToBottom); }
            public void onScrollAtTop(boolean scrollToTop) { }
        });

        long time = SystemClock.uptimeMillis();
        // The test passes if this MOVE, sent with no DOWN and before the page exists, neither
        // throws nor reports a scroll at the bottom.
        pager.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 5, 5, 0));
        assertTrue(atBottom.isEmpty());
    }

    @Test
    public void videoToAnActiveContactOpensTheCallAndToAnInactiveOneTheInvite() throws Exception {
        String active = newPhone();
        account(active);
        String inactive = newPhone();
        // Dave has no account and Carol has one; Carol sorts first by name, so she is row 0 and
        // Dave is row 1.
        preparePhone(new String[][]{{inactive, "Dave"}, {active, "Carol"}});
        // Without the sync flag the test waits for both rows, the unmatched Dave included, instead
        // of using allFromServer.
        signIn(newPhone(), false);
        HomeActivity home = openHome();
        idleUntil(() -> home.mAdapter.getData().size() == 2);
        assertEquals("Carol", home.mAdapter.getData().get(0).getShowTitle());

        // on mobile data the app asks first; going on calls the active contact by video
        click(row(home, 0, R.id.iv_call_video));
        Dialog ask = ShadowDialog.getLatestDialog();
        click(ask.findViewById(R.id.tv_confirm));
        Intent call = HomeScreen.nextScreen();
        assertNotNull(call);
        assertEquals(FaceVideoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(1, call.getSerializableExtra("type"));
        assertEquals(active, ((ContactBean) call.getParcelableExtra("contact_bean")).telephone);

        // Row 1 is Dave, who has no account, so his video button must lead to the InviteDialog; it
        // appears later, hence the poll.
        click(row(home, 1, R.id.iv_call_video));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InviteDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSwipedBlockMovesTheContactToTheBlacklistAndUnblockBringsItBack() throws Exception {
        String erin = newPhone();
        account(erin);
        String frank = newPhone();
        account(frank);
        preparePhone(new String[][]{{erin, "Erin"}, {frank, "Frank"}});
        signIn(newPhone(), true);
        HomeActivity home = openHome();
        idleUntil(() -> allFromServer(home, 2));
        // Erin sorts first, so blockFirstRow acts on her.
        assertEquals("Erin", home.mAdapter.getData().get(0).getShowTitle());

        blockFirstRow(home);
        idleUntil(() -> home.mAdapter.getData().size() == 1);
        assertEquals("Frank", home.mAdapter.getData().get(0).getShowTitle());

        // The route is navigated as the app would do it, then open takes the started intent and
        // builds the blacklist screen from it.
        ARouter.getInstance().build("/app/personal/blacklist").navigation();
        PersonalBlacklistActivity blacklist = open(PersonalBlacklistActivity.class).get();
        RecyclerView rv = blacklist.findViewById(R.id.rv);
        ShadowLooper.idleMainLooper();
        assertEquals(1, rv.getAdapter().getItemCount());
        click(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_options));
        // The popup is the one opened by iv_options; its content view is clicked as a whole to
        // unblock Erin.
        click(shadowOf(blacklist.getApplication()).getLatestPopupWindow().getContentView());
        idleUntil(() -> home.mAdapter.getData().size() == 2);
        assertEquals("Erin", home.mAdapter.getData().get(0).getShowTitle());
        assertEquals(2, home.mAdapter.getData().get(0).weight);
    }

    /** Swipes the first row open and blocks its contact. */
    private static void blockFirstRow(HomeActivity home) {
        View swipe = row(home, 0, R.id.swipe_menu);
        // Drags leftward along the row's middle, from 10 px inside its right edge to x = 10; on a
        // 1080-pixel row that is 1070 to 10. The following assertion confirms that the menu
        // scrolled open.
        drag(swipe, swipe.getWidth() - 10, 10, swipe.getHeight() / 2f);
        assertTrue(swipe.getScrollX() > 0);
        click(row(home, 0, R.id.tv_add_black));
        // Blocking waits for a confirmation dialog, whose confirm button is pressed here.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
    }

    @Test
    public void afterTheLastContactIsBlockedItsIndexLetterLeadsNowhere() throws Exception {
        String erin = newPhone();
        account(erin);
        preparePhone(new String[][]{{erin, "Erin"}});
        signIn(newPhone(), true);
        HomeActivity home = openHome();
        idleUntil(() -> allFromServer(home, 1));
        blockFirstRow(home);
        idleUntil(() -> home.mAdapter.getData().isEmpty());
        // The list is empty, yet the index bar still holds E, so the touch at (5, 5) lands on a
        // letter that has no row.
        assertEquals(Collections.singletonList("E"), home.mIndexBar.getNavigators());

        long time = SystemClock.uptimeMillis();
        home.mIndexBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        home.mIndexBar.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // 100 ms of looper time lets any delayed scroll or callback run; the list must stay empty
        // and nothing may throw.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(home.mAdapter.getData().isEmpty());
    }

    @Test
    public void contactDiffAgainstTheListWithItsFooterAndAShorterNewList() {
        ContactsListAdapter adapter = new ContactsListAdapter();
        adapter.setNewData(contacts("1", "2", "3", "4", "5"));
        // The footer counts in getItemCount, so the adapter reports six rows.
        adapter.setFooterView(new View(RuntimeEnvironment.getApplication()));
        // The count starts at six, five contacts plus the footer, and is kept in an array so the
        // anonymous callback can change it.
        int[] rows = {adapter.getItemCount()};

        // Going from 1–5 to 1, 2, 9 must change the count by −2 overall, whatever mix of inserts
        // and removes is sent: 6 − 3 + 1 = 4.
        DiffUtil.calculateDiff(new ContactListDiffCallback(adapter, contacts("1", "2", "9")))
                .dispatchUpdatesTo(new ListUpdateCallback() {
                    public void onInserted(int position, int count) { rows[0] += count; }
                    public void onRemoved(int position, int count) { rows[0] -= count; }
                    public void onMoved(int from, int to) { }
                    public void onChanged(int position, int count, Object payload) { }
                });
        // three contacts and the footer
        assertEquals(4, rows[0]);
    }

    /**
     * Builds contacts from numbers only, each named "Contact " followed by its number.
     */
    private static List<ContactBean> contacts(String... phones) {
        List<ContactBean> contacts = new ArrayList<>();
        for (String phone : phones) {
            contacts.add(new ContactBean(phone, "Contact " + phone));
        }
        return contacts;
    }

    @Test
    public void twoRowsUnblockedQuicklyEachUnblockTheContactTapped() throws Exception {
        UserInfo erin = account(newPhone());
        UserInfo frank = account(newPhone());
        preparePhone(new String[][]{{erin.telephone, "Erin"}, {frank.telephone, "Frank"}});
        UserInfo me = signIn(newPhone(), true);
        for (UserInfo blocked : new UserInfo[]{erin, frank}) {
            // Both contacts are blocked straight through the server API before home opens, so the
            // blacklist starts with two rows.
            post("contacts/contactsApi/AddBlock", "token=" + me.token + "&slave_user_id=" + blocked.userId);
        }
        HomeActivity home = openHome();
        // Waits until the local database holds both blocked contacts before the blacklist screen
        // is opened.
        idleUntil(() -> ContactsDatabaseUtils.getBlackListContacts().size() == 2);
        ARouter.getInstance().build("/app/personal/blacklist").navigation();
        PersonalBlacklistActivity blacklist = open(PersonalBlacklistActivity.class).get();
        RecyclerView rv = blacklist.findViewById(R.id.rv);
        // Held as a BaseQuickAdapter so that its getData() can be polled below.
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        ShadowLooper.idleMainLooper();

        // the first row's unblock goes out, and the second row's popup opens before its answer
        click(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_options));
        // performClick is called without idling, so the answer to the first unblock is still
        // pending.
        shadowOf(blacklist.getApplication()).getLatestPopupWindow().getContentView().performClick();
        // A real wall-clock pause, not looper time, separates the two taps.
        Thread.sleep(310);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_options).performClick();
        // The second popup was opened while two rows were shown; once the first answer removes a
        // row, its click must still unblock the contact that was tapped.
        idleUntil(() -> rows.getData().size() == 1);
        shadowOf(blacklist.getApplication()).getLatestPopupWindow().getContentView().performClick();

        idleUntil(() -> home.mAdapter.getData().size() == 2);
        // Both contacts are back on home and the blacklist is empty, so each tap unblocked its own
        // contact and not the same one twice.
        assertEquals(2, home.mAdapter.getData().size());
        assertTrue(rows.getData().isEmpty());
    }
}

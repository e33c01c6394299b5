/*
 * Checks, under Robolectric, that ending a video call adds a row to the home screen's recent-calls
 * list and writes one call-history record. The HomeScreen helpers create a contact account, sign
 * in a fresh number and open HomeActivity. The class-level hooks put the BackendServer from
 * StandIn.start into HomeScreen.server, where those helpers find it, and stop it after the last
 * test. The test opens the call screen by route, presses end call and waits until the list's
 * adapter holds one item.
 */
package vchat.faceme.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vchat.faceme.ui.home.HomeScreen.account;
import static vchat.faceme.ui.home.HomeScreen.click;
import static vchat.faceme.ui.home.HomeScreen.idleUntil;
import static vchat.faceme.ui.home.HomeScreen.newPhone;
import static vchat.faceme.ui.home.HomeScreen.open;
import static vchat.faceme.ui.home.HomeScreen.openHome;
import static vchat.faceme.ui.home.HomeScreen.preparePhone;
import static vchat.faceme.ui.home.HomeScreen.signIn;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import vchat.common.greendao.im.CallHistoryDatabaseUtils;
import vchat.common.greendao.im.ImMessageBean;
import vchat.faceme.R;
import vchat.faceme.StandIn;
import vchat.video.view.FaceVideoActivity;

@RunWith(RobolectricTestRunner.class)
public class RecentCallsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        HomeScreen.server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(HomeScreen.server);
    }

    @Test
    public void aFinishedCallShowsInTheRecentCallsRow() throws Exception {
        String carol = newPhone();
        account(carol);
        preparePhone(new String[][]{{carol, "Carol"}});
        signIn(newPhone(), true);
        HomeActivity home = openHome();
        // Waits until the contact list holds the one prepared contact with its user id set,
        // because the call route is built from that bean.
        idleUntil(() -> home.mAdapter.getData().size() == 1 && home.mAdapter.getData().get(0).userId != null);
        RecyclerView recent = home.findViewById(R.id.rv_call_history);
        // Before any call the recent-calls list is hidden.
        assertEquals(View.GONE, recent.getVisibility());

        // Starts the call screen by route with the loaded contact bean, then builds the activity
        // that the route started.
        ARouter.getInstance().build("/video/face_video").withParcelable("contact_bean", home.mAdapter.getData().get(0))
                .withSerializable("type", 1).navigation();
        FaceVideoActivity call = open(FaceVideoActivity.class).get();
        click(call.findViewById(R.id.iv_end_call));
        // Polls the list's adapter until the end-call click has added its row.
        idleUntil(() -> recent.getAdapter().getItemCount() == 1);

        assertEquals(View.VISIBLE, recent.getVisibility());
        RecyclerView.ViewHolder row = recent.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        assertEquals("Carol", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        // The stored history must hold exactly one record, for the contact's number, with a
        // disconnection time set.
        List<ImMessageBean> stored = CallHistoryDatabaseUtils.getAllCallHistory();
        assertEquals(1, stored.size());
        assertEquals(carol, stored.get(0).telephone);
        assertTrue(stored.get(0).timeDisconnection != null);
    }
}

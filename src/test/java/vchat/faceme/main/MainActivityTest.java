package vchat.faceme.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendServer;
import vchat.common.entity.LaunchConfigModel;
import vchat.common.network.BaseNetObserver;
import vchat.common.network.BaseNetResult;
import vchat.faceme.StandIn;
import vchat.faceme.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    @Test
    public void tappingTheImageShowsTheServersLaunchConfig() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.tv_test);
        String landingPage = server.baseUrl() + "h5/landing.html";

        activity.findViewById(R.id.iv_image).performClick();
        StandIn.idleUntil(() -> text.getText().toString().contains(landingPage));

        // The text itself is the failure message, so a failing run shows what was displayed.
        assertTrue(text.getText().toString(), text.getText().toString().contains(landingPage));
    }

    @Test
    public void aResultWithAnotherCodeReachesTheFailureCallback() {
        BaseNetResult<LaunchConfigModel> result = new BaseNetResult<>();
        result.code = 500;
        result.msg = "busy";
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // onNext is called directly with no request made; code 500 must route to onResponseFailed
        // with msg as the exception's message.
        new BaseNetObserver<BaseNetResult<LaunchConfigModel>>() {
            @Override
            public void onResponseFailed(Throwable e) {
                failure.set(e);
            }
        }.onNext(result);

        assertEquals("busy", failure.get().getMessage());
    }
}

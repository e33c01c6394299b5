/*
 * Signs a user in locally through UserManager, with no server, then checks that PersonalActivity
 * shows the nickname and "ID " followed by the user id. It also checks that tapping the call row
 * starts PersonalCallSettingActivity.
 */
package vchat.faceme.ui.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;
import vchat.faceme.R;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    @Test
    public void showsTheUserAndOpensTheCallSetting() throws Exception {
        UserInfo user = new UserInfo();
        user.userId = 10077;
        user.token = "token";
        user.nickname = "Bea";
        // The screen reads this user from UserManager when it is set up, so login has to come
        // first.
        UserManager.getInstance().login(user);
        PersonalActivity screen = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertEquals("Bea", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("ID 10077", ((TextView) screen.findViewById(R.id.tv_id)).getText().toString());

        // Uses the same package's SignedInUser helpers to click and to get the intent of the next
        // started screen.
        SignedInUser.click(screen.findViewById(R.id.ll_call));

        Intent next = SignedInUser.nextStartedActivity();
        assertEquals(PersonalCallSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}

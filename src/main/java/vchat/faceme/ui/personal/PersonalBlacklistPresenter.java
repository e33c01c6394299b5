/*
 * Sends the delBlock request for one contact and, on success, updates the view and broadcasts the
 * change. The view is told first, then a BlackContactsActionEvent carrying the telephone and the
 * weight from the response is posted on EventBus for other listeners.
 */
package vchat.faceme.ui.personal;

import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

import vchat.common.base.BasePresent;
import vchat.common.entity.response.DelBlockResponse;
import vchat.common.http.HttpClient;
import vchat.contacts.main.event.BlackContactsActionEvent;
import vchat.core.network.retrofit.HttpRequest;
import vchat.core.network.retrofit.ISuccessCallback;

public class PersonalBlacklistPresenter extends BasePresent<PersonalBlacklistContract.View> implements PersonalBlacklistContract.Presenter {

    public PersonalBlacklistPresenter(PersonalBlacklistContract.View view) {
        super(view);
    }

    /**
     * There is nothing to load on start; all the work happens in delBlock.
     */
    @Override
    public void start() {

    }

    @Override
    public void delBlock(long userId, int position, String telephone) {
        Map<String, Long> map = new WeakHashMap<>();
        // The request field slave_user_id carries the id of the blocked user.
        map.put("slave_user_id", userId);
        HttpRequest httpRequest = new HttpRequest.Builder(getContext())
                .setRetroMethod("delBlock")
                .setParams(map)
                .setSuccessCallback((ISuccessCallback<DelBlockResponse>) response -> {
                    // Only a success callback is set, so the row stays in the list unless the
                    // request succeeds; position is passed back unchanged for the view to check.
                    mView.delBlockSuccess(userId, position);
                    BlackContactsActionEvent actionEvent = new BlackContactsActionEvent();
                    actionEvent.telephone = telephone;
                    actionEvent.weight = response.weight;
                    EventBus.getDefault().post(actionEvent);
                }).build();
        HttpClient.getInstance().sendRequest(httpRequest);
    }
}

package vchat.common.http;

import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import vchat.common.entity.response.AddressBookResponseBean;
import vchat.common.entity.response.CallBean;
import vchat.common.entity.response.UserInfo;
import vchat.core.network.retrofit.basemodel.BaseResult;

/**
 * The rest of the server's API, apart from ApiService only because these entities can't compile
 * yet. Once they do, ApiService extends this interface and HttpClient finds these methods too.
 */
public interface PendingApiService {

    @FormUrlEncoded
    @POST("user/loginApi/LoginCode")
    Observable<BaseResult<UserInfo>> loginCode(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("user/userApi/GetUserInfo")
    Observable<BaseResult<UserInfo>> getUserInfo(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("contacts/contactsApi/FetchRemoteContacts")
    Observable<BaseResult<AddressBookResponseBean>> fetchRemoteContacts(@FieldMap Map<String, Object> fields);

    /**
     * contacts goes as a JSON object {telephone: name}.
     */
    @FormUrlEncoded
    @POST("contacts/contactsApi/PushLocalContacts")
    Observable<BaseResult<AddressBookResponseBean>> pushLocalContacts(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("call/callApi/CallMessage")
    Observable<BaseResult<CallBean>> callMessage(@FieldMap Map<String, Object> fields);
}

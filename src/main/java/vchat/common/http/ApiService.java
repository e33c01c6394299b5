/*
 * Retrofit builds the calls from this interface: each method posts its map as form fields to its
 * path under the base URL. HttpClient finds a method by the retro method name, with exactly one
 * Map parameter. It reads X from the Observable<BaseResult<X>> return type as the entity class. So
 * renaming a method, adding a parameter or making X generic breaks that lookup.
 */
package vchat.common.http;

import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import vchat.common.entity.response.AddressBookResponseBean;
import vchat.common.entity.response.CallBean;
import vchat.common.entity.response.CheckActiveResponseBean;
import vchat.common.entity.response.ConfigInfo;
import vchat.common.entity.response.DelBlockResponse;
import vchat.common.entity.response.EmptyResponse;
import vchat.common.entity.response.UpdateInfo;
import vchat.common.entity.response.UploadImageResponse;
import vchat.common.entity.response.UserInfo;
import vchat.core.network.retrofit.basemodel.BaseResponse;
import vchat.core.network.retrofit.basemodel.BaseResult;

/**
 * The server's API: one method for each retro method name that callers give HttpRequest, named
 * the same. Every call is a form POST of the request's params; the data type of the answer is the
 * entity that HttpClient hands to the callbacks.
 */
public interface ApiService {

    /**
     * The fields come from HttpClient's fields(), which has already added the signed-in user's
     * token when it is not empty.
     */
    @FormUrlEncoded
    @POST("common/commonApi/AppConfig")
    Observable<BaseResult<ConfigInfo>> appStart(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("common/commonApi/AppUpdate")
    Observable<BaseResult<UpdateInfo>> appUpdate(@FieldMap Map<String, Object> fields);

    /**
     * Answering BaseResponse makes HttpClient hand BaseResponse.class to HttpErrorResumeFunc, as
     * for personalSetting, addBlock and bindTk.
     */
    @FormUrlEncoded
    @POST("user/loginApi/LoginMobile")
    Observable<BaseResult<BaseResponse>> loginMobile(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("user/userApi/PersonalSetting")
    Observable<BaseResult<BaseResponse>> personalSetting(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("user/userApi/UploadPic")
    Observable<BaseResult<UploadImageResponse>> uploadPic(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("contacts/contactsApi/CheckUserActiveByTel")
    Observable<BaseResult<CheckActiveResponseBean>> checkUserActiveByTel(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("contacts/contactsApi/AddBlock")
    Observable<BaseResult<BaseResponse>> addBlock(@FieldMap Map<String, Object> fields);

    /**
     * Unlike addBlock, the answer type here is DelBlockResponse.
     */
    @FormUrlEncoded
    @POST("contacts/contactsApi/DelBlock")
    Observable<BaseResult<DelBlockResponse>> delBlock(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("contacts/contactsApi/BindTk")
    Observable<BaseResult<BaseResponse>> bindTk(@FieldMap Map<String, Object> fields);

    /**
     * EmptyResponse must stay a concrete class: entityClass() casts the type argument to Class and
     * would throw on a wildcard or type variable.
     */
    @FormUrlEncoded
    @POST("contacts/contactsApi/ReportRemoteFetchContactsSuccess")
    Observable<BaseResult<EmptyResponse>> reportRemoteFetchContactsSuccess(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("user/loginApi/LoginCode")
    Observable<BaseResult<UserInfo>> loginCode(@FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("user/userApi/GetUserInfo")
    Observable<BaseResult<UserInfo>> getUserInfo(@FieldMap Map<String, Object> fields);

    /**
     * Shares AddressBookResponseBean with pushLocalContacts below.
     */
    @FormUrlEncoded
    @POST("contacts/contactsApi/FetchRemoteContacts")
    Observable<BaseResult<AddressBookResponseBean>> fetchRemoteContacts(@FieldMap Map<String, Object> fields);

    /**
     * contacts goes as a JSON object {telephone: name}.
     */
    @FormUrlEncoded
    @POST("contacts/contactsApi/PushLocalContacts")
    Observable<BaseResult<AddressBookResponseBean>> pushLocalContacts(@FieldMap Map<String, Object> fields);

    /**
     * The only method under call/callApi; it answers with CallBean.
     */
    @FormUrlEncoded
    @POST("call/callApi/CallMessage")
    Observable<BaseResult<CallBean>> callMessage(@FieldMap Map<String, Object> fields);
}

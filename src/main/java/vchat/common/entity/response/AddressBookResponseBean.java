/*
 * Server reply for the address-book list: an update timestamp plus contact entries that Gson
 * builds as ContactBean objects from relation_info.
 */
package vchat.common.entity.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vchat.common.greendao.contact.ContactBean;
import vchat.core.network.retrofit.basemodel.BaseResponse;

/**
 * des: 通讯录列表请求结果bean
 */
@Keep
public class AddressBookResponseBean extends BaseResponse {

    /**
     * update_time : 更新时间戳
     * relation_info :  联系人档案列表
     */

    @SerializedName("update_time")
    public long updateTime;
    @SerializedName("relation_info")
    public List<ContactBean> relationInfo;

}

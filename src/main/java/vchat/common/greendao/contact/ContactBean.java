/*
 * Contact record identified by phone number and tied to one logged-in user through curUserId. It
 * is parsed from server JSON (user_id, relation_nickname), stored through ContactBeanDao by
 * ContactsDatabaseUtils, and passed between components as a Parcelable. Display text comes from
 * getShowTitle, which falls back from the local remark to the nickname and then to a configured
 * default. getFirstName and getFirstEnglishName reduce that title to a one-letter key that
 * compareTo uses to sort contacts with '#' last, while weight decides whether getShowRemark shows
 * a name or the phone number.
 */
package vchat.common.greendao.contact;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.annotations.SerializedName;

import vchat.common.CommonInitLogic;
import vchat.common.R;
import vchat.common.manager.ConfigManager;
import vchat.common.util.CharUtil;

/**
 * des: contact 信息
 */
public class ContactBean implements Comparable<ContactBean>,Parcelable{

    /**当前用户id*/
    public Long curUserId = 0l;

    /**user ID*/
    @SerializedName("user_id")
    public Long userId = -1l;

    /**phone number*/
    public String telephone;

    /**
     * The contact queries treat weight 0 as blacklisted, and getShowRemark shows a name instead of
     * the phone number only when weight is 2.
     */
    public int weight;

    /**
     * 本地显示昵称
     **/
    @SerializedName("relation_nickname")
    public String relationNickname;

    /**
     * Server nickname; getShowTitle uses it as the second choice, after relationNickname.
     */
    public String nickname;

    /**
     * Search text from ContactsUtils.getPinYinNameAnd: the full pinyin of nickname, a '/', then
     * the pinyin of relationNickname; ContactsDatabaseUtils searches it with LIKE.
     */
    public String namePinYin;
    /**
     * Same layout as namePinYin, but with only the first letter of each character's pinyin.
     */
    public String nameShorthand;

    public String avatar;

    public int sex;

    //无效用户标志
    public int invalid;

    /**
     * Leaves curUserId at 0 and userId at -1 from the field initializers; Gson or the setters fill
     * in the rest.
     */
    public ContactBean() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
     * in one place and not the other shifts every later value. The two Long ids go through
     * readValue so that a null id comes back as null.
     */
    protected ContactBean(Parcel in) {
        curUserId = (Long) in.readValue(Long.class.getClassLoader());

        userId = (Long) in.readValue(Long.class.getClassLoader());
        telephone = in.readString();
        weight = in.readInt();
        relationNickname = in.readString();
        nickname = in.readString();
        namePinYin = in.readString();
        nameShorthand = in.readString();
        avatar = in.readString();
        sex = in.readInt();
        invalid = in.readInt();
    }

    /**
     * Sets every stored field as given; ids may be null.
     */
    public ContactBean(Long curUserId, Long userId, String telephone, int weight, String relationNickname, String nickname,
            String namePinYin, String nameShorthand, String avatar, int sex, int invalid) {
        this.curUserId = curUserId;
        this.userId = userId;
        this.telephone = telephone;
        this.weight = weight;
        this.relationNickname = relationNickname;
        this.nickname = nickname;
        this.namePinYin = namePinYin;
        this.nameShorthand = nameShorthand;
        this.avatar = avatar;
        this.sex = sex;
        this.invalid = invalid;
    }

    /**
     * @param telephone  手机号
     * @param relationNickname 昵称
     */
    public ContactBean(String telephone, String relationNickname) {
        //无效id处理
        this.userId = null;
        // curUserId keeps its 0 initializer here until initBeforeInsert stamps the current user on
        // insert.
        this.telephone = telephone;
        this.relationNickname = relationNickname;
    }


    /**
     * 排序比较器
     * @param r 比较对象
     */
    @Override
    public int compareTo(ContactBean r) {
        // Both sides reduce to a one-letter key, so contacts whose titles start with the same
        // letter compare as 0. Example: titles "alice" and "Bob" give "A" and "B", so alice sorts
        // first; a title whose first char CharUtil rejects gives "#".
        String abbreviation = getFirstEnglishName();
        String otherAbbreviation = r.getFirstEnglishName();
        // Equal keys, including two "#" keys, are treated as equal order.
        if (abbreviation.equals(otherAbbreviation)) {
            return 0;
        } else {
            // 为了把"#"排到最后：只有一方以"#"开头时，以"#"开头的更大
             if (abbreviation.startsWith("#") ^ otherAbbreviation.startsWith("#")){
                 return (abbreviation.startsWith("#")) ? 1 : -1;
             }else{
                 // At this point neither key is "#", because two "#" keys returned 0 above. The
                 // one-letter keys then compare by char value, so "A" sorts before "B".
                 return abbreviation.substring(0, 1).compareTo(otherAbbreviation.substring(0, 1));
             }
        }
    }

    /**
     * 联系人的唯一标识就是手机号
     * @param obj 比较对象
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        // Contacts match by phone number alone: nickname, ids and weight play no part.
        if (obj == null) {
            return false;
        }
        // If either phone number is empty the result is false, so a contact with no phone number
        // matches nothing, not even itself.
        if (TextUtils.isEmpty(this.telephone) || TextUtils.isEmpty(((ContactBean)obj).telephone)){
            return false;
        }
        return this.telephone.equals(((ContactBean) obj).telephone);
    }

    public Long getCurUserId() {
        return this.curUserId;
    }
    public void setCurUserId(Long curUserId) {
        this.curUserId = curUserId;
    }
    public Long getUserId() {
        return this.userId;
    }
    public void setUserId(Long userId) {
        this.userId = userId;
    }
    public String getTelephone() {
        return this.telephone;
    }
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
    public int getWeight() {
        return this.weight;
    }
    public void setWeight(int weight) {
        this.weight = weight;
    }
    public String getRelationNickname() {
        return this.relationNickname;
    }
    public void setRelationNickname(String relationNickname) {
        this.relationNickname = relationNickname;
    }
    public String getNickname() {
        return this.nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getNamePinYin() {
        return this.namePinYin;
    }
    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }
    public String getNameShorthand() {
        return this.nameShorthand;
    }
    public void setNameShorthand(String nameShorthand) {
        this.nameShorthand = nameShorthand;
    }
    public String getAvatar() {
        return this.avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public int getSex() {
        return this.sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    public int getInvalid() {
        return this.invalid;
    }
    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }


    /**
     * @return 显示title，依次取备注、昵称、默认昵称
     */
    public String getShowTitle() {
        // Returns the first non-empty value from relationNickname, nickname, then the configured
        // defaultNickname. Example: an empty remark with nickname "Tom" yields "Tom".
        if (!TextUtils.isEmpty(relationNickname)){
            return relationNickname;
        }else if (!TextUtils.isEmpty(nickname)){
            return nickname;
        }else{
            return ConfigManager.getInstance().getConfigs().commonConfig.defaultNickname;
        }
    }

    /**
     * Same fallback order as the instance version, for callers that hold only the two name
     * strings.
     */
    public static String getShowTitle(String relationNinkname, String nickname){
        if (!TextUtils.isEmpty(relationNinkname)){
            return relationNinkname;
        }else if (!TextUtils.isEmpty(nickname)){
            return nickname;
        }else{
            return ConfigManager.getInstance().getConfigs().commonConfig.defaultNickname;
        }
    }



    /**
     * @return 显示title的首字符，非中英文字符时为#
     */
    public String getFirstName(){
        // Takes only the first char of the display title. Any char that
        // CharUtil.isChineseOrEnglish rejects becomes "#", which compareTo then sorts last.
        String firstText =  getShowTitle().substring(0, 1);
        if (!CharUtil.isChineseOrEnglish(firstText)){
            firstText = "#";
        }
        return firstText;
    }

    /**
     * @return 获取第一个英文名
     */
    public String getFirstEnglishName(){
        // For a Chinese first char the key is the first letter of its pinyin; otherwise it is the
        // char upper-cased, so "alice" gives "A" and "#" stays "#". getFirstName runs twice per
        // call, once in the test and once in the branch.
        if (Pinyin.isChinese(getFirstName().charAt(0))){
            return Pinyin.toPinyin(getFirstName().charAt(0)).substring(0,1);
        }else{
            return getFirstName().toUpperCase().substring(0, 1);
        }
    }

    /**
     * @return 显示备注 比如来电提醒显示 、联系人列表显示
     */
    public String getShowRemark() {
        // With weight 2, shows nickname or, if that is empty, the configured default; any other
        // weight shows the phone number. Example: weight 0 returns telephone even when nickname is
        // set.
        if (weight == 2){
            // While configs or commonConfig are not loaded, this returns the string resource
            // common_default_show_name, before nickname is even checked.
            if (ConfigManager.getInstance().getConfigs() == null
                    || ConfigManager.getInstance().getConfigs().commonConfig == null){
                return CommonInitLogic.getApplication().getResources().getString(R.string.common_default_show_name);
            }
            String defaultNickname = ConfigManager.getInstance().getConfigs().commonConfig.defaultNickname;
            if (!TextUtils.isEmpty(nickname)){
                return nickname;
            }else {
                return defaultNickname;
            }
        }else{
            return telephone;
        }
    }

    /**
     * @return 显示备注 比如来电提醒显示 、联系人列表显示
     */
    public static String getShowRemark(int weight, String nickname, String telephone) {
        // Applies the same weight-2 rule as the instance method but reads commonConfig without the
        // null guard, so configs must already be loaded.
        if (weight == 2){
            String defaultNickname = ConfigManager.getInstance().getConfigs().commonConfig.defaultNickname;
            if (!TextUtils.isEmpty(nickname)){
                return nickname;
            }else {
                return defaultNickname;
            }
        }else{
            return telephone;
        }
    }


    @Override
    public int describeContents() {
        // The bean holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null Long, such as the null userId set by the phone-and-remark
        // constructor. The write order must match the Parcel constructor's read order.
        dest.writeValue(curUserId);
        dest.writeValue(userId);
        dest.writeString(telephone);
        dest.writeInt(weight);
        dest.writeString(relationNickname);
        dest.writeString(nickname);
        dest.writeString(namePinYin);
        dest.writeString(nameShorthand);
        dest.writeString(avatar);
        dest.writeInt(sex);
        dest.writeInt(invalid);
    }

    /**
     * Android rebuilds beans through this Creator, which hands the Parcel to the protected
     * constructor.
     */
    public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
        @Override
        public ContactBean createFromParcel(Parcel source) {
            return new ContactBean(source);
        }

        @Override
        public ContactBean[] newArray(int size) {
            return new ContactBean[size];
        }
    };
}

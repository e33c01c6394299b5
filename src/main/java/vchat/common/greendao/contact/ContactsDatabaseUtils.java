/*
 * Reads and writes ContactBean rows through query builders from DbManager, and every query is
 * scoped to the logged-in user's id from UserManager. Rows split by weight and invalid: weight 0
 * with invalid 0 is the blacklist, non-zero weight with invalid 0 is the shown list, and search
 * covers that same shown set. Every insert first runs initBeforeInsert, which stamps curUserId,
 * keeps a stored remark for the same phone, sets a default nickname when none exists and computes
 * the pinyin search fields. Every call therefore needs a logged-in user, and inserts also need
 * loaded configs.
 */
package vchat.common.greendao.contact;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import vchat.common.ContactBeanDao;
import vchat.common.greendao.DbManager;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;

public class ContactsDatabaseUtils {

    public @interface BlackAction {}

    private static final String BLACK_ACTION_ADD = "black_action_add";
    private static final String BLACK_ACTION_DEL = "black_action_del";

    /**
     * Every row of the current user, whatever its weight or invalid flag, including blacklisted
     * and invalid contacts.
     */
    public static List<ContactBean> getAllContacts(){
        QueryBuilder<ContactBean> allContacts = DbManager.getInstance().getQueryBuilder(ContactBean.class);
        allContacts.where(ContactBeanDao.Properties.CurUserId.eq(UserManager.getInstance().getUser().userId));
        return allContacts.list();
    }

    /**
     * Conditions passed together to where are ANDed, so a row must have non-zero weight, be valid
     * and belong to the current user.
     */
    public static List<ContactBean> getValidShowContacts(){
        QueryBuilder<ContactBean> validContacts = DbManager.getInstance().getQueryBuilder(ContactBean.class);
        //查询非黑名单的用户
        validContacts.where(
                //1. weight 不等于0
                ContactBeanDao.Properties.Weight.notEq(0),
                //2. 不无效
                ContactBeanDao.Properties.Invalid.eq(0),
                //3. 是当前用户的Id
                ContactBeanDao.Properties.CurUserId.eq(UserManager.getInstance().getUser().userId)
        );
        return validContacts.list();
    }

    public static List<ContactBean> getBlackListContacts(){
        QueryBuilder<ContactBean> blackListContacts = DbManager.getInstance().getQueryBuilder(ContactBean.class);
        // where(and(...)) gives the same AND of the three conditions as listing them directly.
        blackListContacts.where(blackListContacts.and(
                // 当前用户的id
                ContactBeanDao.Properties.CurUserId.eq(UserManager.getInstance().getUser().userId),
                //有效用户
                ContactBeanDao.Properties.Invalid.eq(0),
                //weight = 0 表示黑名单
                ContactBeanDao.Properties.Weight.eq(0)
        ));
        return blackListContacts.list();
    }

    @Nullable
    public static ContactBean getContactsByTelephone(String telephone){
        // Phone numbers are matched exactly, within the current user's rows only.
        QueryBuilder<ContactBean> telephoneContacts = DbManager.getInstance().getQueryBuilder(ContactBean.class);
        telephoneContacts.where(telephoneContacts.and(
                // 当前用户的id
                ContactBeanDao.Properties.CurUserId.eq(UserManager.getInstance().getUser().userId),
                //指定手机号
                ContactBeanDao.Properties.Telephone.eq(telephone)
        ));
        // Each list() call runs the query again. The result is null when no row matches, otherwise
        // the first match in query order.
        return telephoneContacts.list() == null || telephoneContacts.list().isEmpty() ? null : telephoneContacts.list().get(0);
    }

    /**
     * 插入数据库一条数据
     * @param contactBean  要插入的数据
     */
    public static void insertOrReplaceContacts(ContactBean contactBean){
        // Prepares the bean against the current user before insertOrReplace writes it, so the
        // stored row always has curUserId and the pinyin fields filled.
        initBeforeInsert(contactBean, UserManager.getInstance().getUser().userId);
        DbManager.getInstance().insertOrReplace(contactBean);
    }

    /**
     * 插入前补全当前用户id，保留本地备注，并生成拼音与缩写
     */
    public static void initBeforeInsert(ContactBean contactBean, Long curUserId) {
        // The row is tied to the curUserId parameter, but the phone lookup below still scopes
        // itself with UserManager's user, not this argument.
        contactBean.curUserId = curUserId;

        ContactBean localContact = getContactsByTelephone(contactBean.getTelephone());
        // An incoming record with an empty remark takes the stored remark for the same phone
        // number, so a server refresh does not erase the local display nickname.
        if (localContact != null && TextUtils.isEmpty(contactBean.relationNickname)){
            contactBean.relationNickname = localContact.relationNickname;
        }

        // With neither a remark nor a nickname, nickname becomes the configured default, which
        // guarantees the pinyin fields have text. This reads commonConfig without a null check.
        if (TextUtils.isEmpty(contactBean.relationNickname) && TextUtils.isEmpty(contactBean.nickname)){
            contactBean.nickname = ConfigManager.getInstance().getConfigs().commonConfig.defaultNickname;
        }

        // getPinYinNameAnd runs twice, once for each array slot; both calls read the same names,
        // so the pinyin and shorthand fields stay in step.
        contactBean.namePinYin = ContactsUtils.getPinYinNameAnd(contactBean)[0];
        contactBean.nameShorthand = ContactsUtils.getPinYinNameAnd(contactBean)[1];
    }

    /**
     * 插入数据库多条数据
     * @param contactBeans  要插入的多条数据
     */
    public static void insertOrReplaceContacts(List<ContactBean> contactBeans){
        // An empty list returns before any lookup or write; a null list throws here.
        if (contactBeans.isEmpty()){
            return;
        }
        for (int i = 0; i < contactBeans.size(); i++) {
            // Beans are prepared one by one, and each does its own phone lookup against the
            // database only. Two entries with the same phone in one list therefore don't see each
            // other's remark. The whole list is then passed to insertOrReplaceInTx in a single
            // call.
            initBeforeInsert(contactBeans.get(i), UserManager.getInstance().getUser().userId);
        }
        DbManager.getInstance().insertOrReplaceInTx(contactBeans);
    }

    /**
     * @return 获取搜索的联系人列表
     */
    public static List<ContactBean> getSelectWordContacts(String searchWord){
        // 注意双边包含才能使用
        String searchWordValid = "%" + searchWord + "%";
        // The word is wrapped in % on both sides, so LIKE matches it anywhere in the field:
        // searching "138" finds any telephone that contains 138. A % or _ typed by the user also
        // acts as a wildcard.
        QueryBuilder<ContactBean> selectContacts = DbManager.getInstance().getQueryBuilder(ContactBean.class);
        // The top level ANDs the user, the OR group, non-zero weight and invalid 0, so blacklisted
        // and invalid contacts never appear in search results.
        selectContacts.where(
                //当前用户
                ContactBeanDao.Properties.CurUserId.eq(UserManager.getInstance().getUser().userId),
                //或
                selectContacts.or(
                        //名称缩写
                        ContactBeanDao.Properties.NameShorthand.like(searchWordValid),
                        //名字拼音
                        ContactBeanDao.Properties.NamePinYin.like(searchWordValid),
                        //备注
                        ContactBeanDao.Properties.RelationNickname.like(searchWordValid),
                        //昵称
                        ContactBeanDao.Properties.Nickname.like(searchWordValid),
                        //电话
                        ContactBeanDao.Properties.Telephone.like(searchWordValid)
                ),
                //权重不为0
                ContactBeanDao.Properties.Weight.notEq(0),
                //并且不是无效联系人
                ContactBeanDao.Properties.Invalid.eq(0)
        );
        return selectContacts.list();
    }

}

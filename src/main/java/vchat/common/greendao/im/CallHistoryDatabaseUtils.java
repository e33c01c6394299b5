/*
 * Static helpers that read and write call records through the shared DbManager, always scoped to
 * the user id that UserManager reports as current. getAllCallHistory returns that user's visible
 * records newest first. insertOrReplaceCallHistory refreshes a record's flattened contact columns
 * and then carries forward the start and connection times of any stored row with the same channel
 * id before writing it. Each method fetches the current user anew, so results follow whoever is
 * logged in at the moment of the call.
 */
package vchat.common.greendao.im;

import androidx.annotation.Nullable;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import vchat.common.ImMessageBeanDao;
import vchat.common.greendao.DbManager;
import vchat.common.manager.UserManager;

public class CallHistoryDatabaseUtils {

    public static List<ImMessageBean> getAllCallHistory() {

        QueryBuilder<ImMessageBean> queryBuilder = DbManager.getInstance()
                .getQueryBuilder(ImMessageBean.class);
        // Keeps only rows with non-zero weight that are not marked invalid and that belong to the
        // current user.
        queryBuilder.where(ImMessageBeanDao.Properties.Weight.notEq(0),
                ImMessageBeanDao.Properties.Invalid.eq(0),
                ImMessageBeanDao.Properties.CurUserId.eq(UserManager.getInstance().getUser().userId));
        // Sorts newest first by call start time.
        queryBuilder.orderDesc(ImMessageBeanDao.Properties.TimeStart);

        return queryBuilder.list();
    }

    public static void insertOrReplaceCallHistory(ImMessageBean imMessageBean) {
        // Copies callUserInfo into the flat columns first, so the stored row and the current user
        // filter (curUserId) match the nested contact.
        imMessageBean.tranImParams();
        // Looks for an earlier save of the same call, identified by its channel id.
        ImMessageBean imLast = getImMessageBeanByChannelId(imMessageBean.channelId);
        //如果存在多次回调，防止第一次记录后，后续保存记录时timeStart和timeConnection被清0的情况
        if (imLast != null) {
            if (imLast.timeStart != null)
                imMessageBean.timeStart = imLast.timeStart;
            if (imLast.timeConnection != null)
                imMessageBean.timeConnection = imLast.timeConnection;
        }
        // Writes the record, replacing any stored row that has the same key.
        DbManager.getInstance().insertOrReplace(imMessageBean);
    }

    @Nullable
    public static ImMessageBean getImMessageBeanByChannelId(String channelId) {
        QueryBuilder<ImMessageBean> queryBuilder = DbManager.getInstance()
                .getQueryBuilder(ImMessageBean.class);
        queryBuilder.where(ImMessageBeanDao.Properties.CurUserId.eq(UserManager.getInstance().getUser()
                .userId), ImMessageBeanDao.Properties.ChannelId.eq(channelId));
        // Returns the first matching row, or null when none match; no ordering is applied to
        // choose among several rows.
        return queryBuilder.list().isEmpty() ? null : queryBuilder.list().get(0);
    }

    @Nullable
    public static ImMessageBean getImMessageBeanByTelephone(String telephone) {
        QueryBuilder<ImMessageBean> queryBuilder = DbManager.getInstance()
                .getQueryBuilder(ImMessageBean.class);
        queryBuilder.where(ImMessageBeanDao.Properties.CurUserId.eq(UserManager.getInstance().getUser()
                        .userId),
                ImMessageBeanDao.Properties.Telephone.eq(telephone));
        // Returns the first row for this telephone under the current user, or null when none
        // match; no ordering is set.
        return queryBuilder.list().isEmpty() ? null : queryBuilder.list().get(0);
    }

}

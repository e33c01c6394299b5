/*
 * Lazily makes one DaoSession over faceme.db and forwards queries and writes to it.
 * getInstance(Context) must run first; the no-argument getInstance gives null until then. The
 * database opens through DevOpenHelper, so raising the schema version drops all its data.
 */
package vchat.common.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import vchat.common.DaoMaster;
import vchat.common.DaoSession;

/**
 * Opens the app's database once, at start-up, and serves its one session.
 */
public class DbManager {

    private static final String DB_NAME = "faceme.db";

    private static DbManager sInstance;

    private final DaoSession mDaoSession;

    private DbManager(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        // getWritableDb opens or creates the file on the calling thread, running onCreate or
        // onUpgrade first when needed.
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized DbManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public static DbManager getInstance() {
        return sInstance;
    }

    public <T> QueryBuilder<T> getQueryBuilder(Class<T> entityClass) {
        return mDaoSession.queryBuilder(entityClass);
    }

    public void insertOrReplace(Object entity) {
        mDaoSession.insertOrReplace(entity);
    }

    @SuppressWarnings("unchecked")
    public <T> void insertOrReplaceInTx(List<T> entities) {
        if (entities.isEmpty()) {
            return;
        }
        // The DAO comes from the first element's class alone, so the list must hold one entity
        // type; the empty check above is needed for get(0).
        AbstractDao<T, ?> dao = (AbstractDao<T, ?>) mDaoSession.getDao(entities.get(0).getClass());
        dao.insertOrReplaceInTx(entities);
    }

    public <T> List<T> queryAll(Class<T> entityClass) {
        return mDaoSession.loadAll(entityClass);
    }
}

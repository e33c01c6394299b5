/*
 * greenDAO schema root. The constructor registers the DAO classes, and each new DaoSession gets
 * their configs. The open helpers create the tables on first open, and DevOpenHelper rebuilds them
 * when the stored version is older.
 */
package vchat.common;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The schema of the app's database: the contact, call-history and beauty-setting tables.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this makes DevOpenHelper drop and recreate every table on the next open, which
     * discards all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        ContactBeanDao.createTable(db, ifNotExists);
        ImMessageBeanDao.createTable(db, ifNotExists);
        FaceBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        ContactBeanDao.dropTable(db, ifExists);
        ImMessageBeanDao.dropTable(db, ifExists);
        FaceBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ContactBeanDao.class);
        registerDaoClass(ImMessageBeanDao.class);
        registerDaoClass(FaceBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope: within one session, a row loaded twice comes back as the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is enough here, because this runs only on a database with no tables yet,
            // including right after DevOpenHelper has dropped them.
            createAllTables(db, false);
        }
    }

    /**
     * Drops all tables and creates them anew on a schema upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the drop from failing on a table the old schema lacks; no rows are
            // migrated.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}

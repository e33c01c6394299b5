/*
 * Maps ImMessageBean objects to rows of the SQLite table CALL_HISTORY through greenDAO's
 * AbstractDao. The static createTable and dropTable build and remove the table and its unique
 * index on current user and telephone. On writes, a bindValues overload copies the entity's
 * eighteen fields into a prepared statement's 1-based slots. On reads, readEntity rebuilds an
 * entity from cursor columns starting at a given offset. Column order is shared by the Properties
 * ordinals, the CREATE TABLE statement and both pairs of bindValues and readEntity methods, so a
 * column change must be made in all of them together.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.im.ImMessageBean;

/**
 * The key type is Void and no column is a primary key, so getKey, readKey and updateKeyAfterInsert
 * all return null and hasKey is false for every entity. The only uniqueness rule on the table is
 * the index built in createTable.
 */
public class ImMessageBeanDao extends AbstractDao<ImMessageBean, Void> {

    /**
     * The SQL strings below spell the table name out again rather than reading this constant, so a
     * rename has to change them too.
     */
    public static final String TABLENAME = "CALL_HISTORY";

    /**
     * Properties of entity ImMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which equals the column's cursor offset
         * in readEntity and is one less than its bind slot in bindValues. For example, Telephone
         * is ordinal 9, is read at offset + 9 and is bound at slot 10.
         */
        public final static Property ActionStartType = new Property(0, String.class, "actionStartType", false, "ACTION_START_TYPE");
        public final static Property ActionEndType = new Property(1, String.class, "actionEndType", false, "ACTION_END_TYPE");
        public final static Property ChannelId = new Property(2, String.class, "channelId", false, "CHANNEL_ID");
        /**
         * CallType, Weight, Sex and Invalid are primitive ints, so their columns are NOT NULL and
         * they are bound and read with no null check. The other fields are boxed or String and may
         * be null.
         */
        public final static Property CallType = new Property(3, int.class, "callType", false, "CALL_TYPE");
        public final static Property TimeStart = new Property(4, Long.class, "timeStart", false, "TIME_START");
        public final static Property TimeConnection = new Property(5, Long.class, "timeConnection", false, "TIME_CONNECTION");
        public final static Property TimeDisconnection = new Property(6, Long.class, "timeDisconnection", false, "TIME_DISCONNECTION");
        public final static Property CurUserId = new Property(7, Long.class, "curUserId", false, "CUR_USER_ID");
        public final static Property UserId = new Property(8, Long.class, "userId", false, "USER_ID");
        public final static Property Telephone = new Property(9, String.class, "telephone", false, "TELEPHONE");
        public final static Property Weight = new Property(10, int.class, "weight", false, "WEIGHT");
        public final static Property RelationNickname = new Property(11, String.class, "relationNickname", false, "RELATION_NICKNAME");
        public final static Property Nickname = new Property(12, String.class, "nickname", false, "NICKNAME");
        public final static Property NamePinYin = new Property(13, String.class, "namePinYin", false, "NAME_PIN_YIN");
        public final static Property NameShorthand = new Property(14, String.class, "nameShorthand", false, "NAME_SHORTHAND");
        public final static Property Avatar = new Property(15, String.class, "avatar", false, "AVATAR");
        public final static Property Sex = new Property(16, int.class, "sex", false, "SEX");
        public final static Property Invalid = new Property(17, int.class, "invalid", false, "INVALID");
    }


    /**
     * Passes no DaoSession to the base class; the two-argument form below also supplies one.
     */
    public ImMessageBeanDao(DaoConfig config) {
        super(config);
    }

    public ImMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index. When ifNotExists is true a repeat
        // call does nothing; when it is false the call fails if either already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are declared in Properties ordinal order, which the offset-based reads rely on.
        // Under the unique index that follows, a second row with the same CUR_USER_ID and
        // TELEPHONE is rejected, but SQLite counts NULLs as distinct, so rows with a null in
        // either column never collide.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_HISTORY\" (" + //
                "\"ACTION_START_TYPE\" TEXT," + // 0: actionStartType
                "\"ACTION_END_TYPE\" TEXT," + // 1: actionEndType
                "\"CHANNEL_ID\" TEXT," + // 2: channelId
                "\"CALL_TYPE\" INTEGER NOT NULL ," + // 3: callType
                "\"TIME_START\" INTEGER," + // 4: timeStart
                "\"TIME_CONNECTION\" INTEGER," + // 5: timeConnection
                "\"TIME_DISCONNECTION\" INTEGER," + // 6: timeDisconnection
                "\"CUR_USER_ID\" INTEGER," + // 7: curUserId
                "\"USER_ID\" INTEGER," + // 8: userId
                "\"TELEPHONE\" TEXT," + // 9: telephone
                "\"WEIGHT\" INTEGER NOT NULL ," + // 10: weight
                "\"RELATION_NICKNAME\" TEXT," + // 11: relationNickname
                "\"NICKNAME\" TEXT," + // 12: nickname
                "\"NAME_PIN_YIN\" TEXT," + // 13: namePinYin
                "\"NAME_SHORTHAND\" TEXT," + // 14: nameShorthand
                "\"AVATAR\" TEXT," + // 15: avatar
                "\"SEX\" INTEGER NOT NULL ," + // 16: sex
                "\"INVALID\" INTEGER NOT NULL );"); // 17: invalid
        // CREATE UNIQUE INDEX
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CALL_HISTORY_CUR_USER_ID_TELEPHONE "
                + "ON \"CALL_HISTORY\" (\"CUR_USER_ID\" ASC,\"TELEPHONE\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a missing table fails. SQLite removes the table's index
        // along with the table, so no separate DROP INDEX is issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImMessageBean entity) {
        // The statement is reused for each entity and null fields are skipped rather than bound.
        // Clearing first leaves every skipped slot NULL; without it, a null telephone would keep
        // the previous entity's value.
        stmt.clearBindings();

        String actionStartType = entity.getActionStartType();
        if (actionStartType != null) {
            stmt.bindString(1, actionStartType);
        }

        String actionEndType = entity.getActionEndType();
        if (actionEndType != null) {
            stmt.bindString(2, actionEndType);
        }

        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(3, channelId);
        }
        stmt.bindLong(4, entity.getCallType());

        Long timeStart = entity.getTimeStart();
        if (timeStart != null) {
            stmt.bindLong(5, timeStart);
        }

        Long timeConnection = entity.getTimeConnection();
        if (timeConnection != null) {
            stmt.bindLong(6, timeConnection);
        }

        Long timeDisconnection = entity.getTimeDisconnection();
        if (timeDisconnection != null) {
            stmt.bindLong(7, timeDisconnection);
        }

        Long curUserId = entity.getCurUserId();
        if (curUserId != null) {
            stmt.bindLong(8, curUserId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(9, userId);
        }

        String telephone = entity.getTelephone();
        if (telephone != null) {
            // A null telephone leaves slot 10 NULL, which the unique index never treats as equal
            // to another row's value.
            stmt.bindString(10, telephone);
        }
        stmt.bindLong(11, entity.getWeight());

        String relationNickname = entity.getRelationNickname();
        if (relationNickname != null) {
            stmt.bindString(12, relationNickname);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(13, nickname);
        }

        String namePinYin = entity.getNamePinYin();
        if (namePinYin != null) {
            stmt.bindString(14, namePinYin);
        }

        String nameShorthand = entity.getNameShorthand();
        if (nameShorthand != null) {
            stmt.bindString(15, nameShorthand);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(16, avatar);
        }
        stmt.bindLong(17, entity.getSex());
        // Slots 17 and 18 close the eighteen columns. A new column would take slot 19 here and in
        // the other overload, and offset + 18 in both readEntity methods.
        stmt.bindLong(18, entity.getInvalid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ImMessageBean entity) {
        // Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement. Both must bind
        // the same slots, or rows written through one path would read back with shifted fields.
        stmt.clearBindings();

        String actionStartType = entity.getActionStartType();
        if (actionStartType != null) {
            stmt.bindString(1, actionStartType);
        }

        String actionEndType = entity.getActionEndType();
        if (actionEndType != null) {
            stmt.bindString(2, actionEndType);
        }

        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(3, channelId);
        }
        stmt.bindLong(4, entity.getCallType());

        Long timeStart = entity.getTimeStart();
        if (timeStart != null) {
            stmt.bindLong(5, timeStart);
        }

        Long timeConnection = entity.getTimeConnection();
        if (timeConnection != null) {
            stmt.bindLong(6, timeConnection);
        }

        Long timeDisconnection = entity.getTimeDisconnection();
        if (timeDisconnection != null) {
            stmt.bindLong(7, timeDisconnection);
        }

        Long curUserId = entity.getCurUserId();
        if (curUserId != null) {
            stmt.bindLong(8, curUserId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(9, userId);
        }

        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(10, telephone);
        }
        stmt.bindLong(11, entity.getWeight());

        String relationNickname = entity.getRelationNickname();
        if (relationNickname != null) {
            stmt.bindString(12, relationNickname);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(13, nickname);
        }

        String namePinYin = entity.getNamePinYin();
        if (namePinYin != null) {
            stmt.bindString(14, namePinYin);
        }

        String nameShorthand = entity.getNameShorthand();
        if (nameShorthand != null) {
            stmt.bindString(15, nameShorthand);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(16, avatar);
        }
        stmt.bindLong(17, entity.getSex());
        stmt.bindLong(18, entity.getInvalid());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read and offset is unused.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public ImMessageBean readEntity(Cursor cursor, int offset) {
        // Reads column offset + i for Properties ordinal i and passes the values in the order the
        // all-fields constructor expects. The offset shifts every read when this table's columns
        // do not start at column 0. With offset 0, avatar comes from column 15; with offset 3, it
        // comes from column 18.
        ImMessageBean entity = new ImMessageBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // actionStartType
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // actionEndType
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // channelId
                cursor.getInt(offset + 3), // callType
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // timeStart
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // timeConnection
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // timeDisconnection
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // curUserId
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // userId
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // telephone
                cursor.getInt(offset + 10), // weight
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // relationNickname
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nickname
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // namePinYin
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // nameShorthand
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // avatar
                cursor.getInt(offset + 16), // sex
                cursor.getInt(offset + 17) // invalid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ImMessageBean entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets as the
        // constructor path. A NULL column sets the field to null, so nothing from the entity's
        // earlier state survives.
        entity.setActionStartType(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setActionEndType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChannelId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Read with no isNull check because the schema declares this column NOT NULL.
        entity.setCallType(cursor.getInt(offset + 3));
        entity.setTimeStart(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTimeConnection(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTimeDisconnection(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCurUserId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setTelephone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWeight(cursor.getInt(offset + 10));
        entity.setRelationNickname(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNickname(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNamePinYin(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNameShorthand(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAvatar(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSex(cursor.getInt(offset + 16));
        entity.setInvalid(cursor.getInt(offset + 17));
    }

    /**
     * The rowId from the insert is discarded because there is no key field to store it in.
     */
    @Override
    protected final Void updateKeyAfterInsert(ImMessageBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(ImMessageBean entity) {
        return null;
    }

    /**
     * Matches getKey returning null: no entity is ever reported as having a key.
     */
    @Override
    public boolean hasKey(ImMessageBean entity) {
        return false;
    }

    /**
     * Declares that entities of this type can be modified in place, which readEntity(cursor,
     * entity, offset) above supports.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps ContactBean objects to rows of the CONTACT_BEAN SQLite table for greenDAO. It creates and
 * drops the table, binds an entity's eleven fields for writes, and rebuilds entities from cursor
 * rows for reads. The table has no primary key, so the key type is Void and every key method
 * returns null or false. A unique index on current user id plus telephone keeps rows apart
 * instead. Column order in the CREATE statement, the bind indexes, the cursor offsets and the
 * Properties ordinals must all stay aligned.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.contact.ContactBean;

public class ContactBeanDao extends AbstractDao<ContactBean, Void> {
	public static final String TABLENAME = "CONTACT_BEAN";

	public ContactBeanDao(DaoConfig config) {
		super(config);
	}

	/**
	 * DaoSession calls this constructor, passing a config whose identity scope it has already set
	 * up.
	 */
	public ContactBeanDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true, both the table and the index statements get IF NOT EXISTS, so
		// running this on an existing schema does nothing rather than failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_BEAN\" (\"CUR_USER_ID\" INTEGER,\"USER_ID\" INTEGER,\"TELEPHONE\" TEXT,\"WEIGHT\" INTEGER NOT NULL ,\"RELATION_NICKNAME\" TEXT,\"NICKNAME\" TEXT,\"NAME_PIN_YIN\" TEXT,\"NAME_SHORTHAND\" TEXT,\"AVATAR\" TEXT,\"SEX\" INTEGER NOT NULL ,\"INVALID\" INTEGER NOT NULL );");
		// SQLite treats NULLs as distinct in a unique index, so rows with a null current user id
		// or a null telephone never collide here.
		db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CONTACT_BEAN_CUR_USER_ID_TELEPHONE ON \"CONTACT_BEAN\" (\"CUR_USER_ID\" ASC,\"TELEPHONE\" ASC);");
	}

	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_BEAN\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt,
			ContactBean entity) {
		// A reused statement would otherwise keep the previous entity's value in any slot skipped
		// below for a null field. A cleared slot writes SQL NULL.
		stmt.clearBindings();

		Long curUserId = entity.getCurUserId();
		if (curUserId != null) {
			stmt.bindLong(1, curUserId);
		}

		Long userId = entity.getUserId();
		if (userId != null) {
			stmt.bindLong(2, userId);
		}

		String telephone = entity.getTelephone();
		if (telephone != null) {
			stmt.bindString(3, telephone);
		}
		// weight, sex and invalid are primitives stored in NOT NULL columns, so they are always
		// bound.
		stmt.bindLong(4, entity.getWeight());

		String relationNickname = entity.getRelationNickname();
		if (relationNickname != null) {
			stmt.bindString(5, relationNickname);
		}

		String nickname = entity.getNickname();
		if (nickname != null) {
			stmt.bindString(6, nickname);
		}

		String namePinYin = entity.getNamePinYin();
		if (namePinYin != null) {
			stmt.bindString(7, namePinYin);
		}

		String nameShorthand = entity.getNameShorthand();
		if (nameShorthand != null) {
			stmt.bindString(8, nameShorthand);
		}

		String avatar = entity.getAvatar();
		if (avatar != null) {
			stmt.bindString(9, avatar);
		}
		stmt.bindLong(10, entity.getSex());
		stmt.bindLong(11, entity.getInvalid());
	}

	/**
	 * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; any
	 * column change must be made in both.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt,
			ContactBean entity) {
		stmt.clearBindings();

		Long curUserId = entity.getCurUserId();
		if (curUserId != null) {
			stmt.bindLong(1, curUserId);
		}

		Long userId = entity.getUserId();
		if (userId != null) {
			stmt.bindLong(2, userId);
		}

		String telephone = entity.getTelephone();
		if (telephone != null) {
			stmt.bindString(3, telephone);
		}
		stmt.bindLong(4, entity.getWeight());

		String relationNickname = entity.getRelationNickname();
		if (relationNickname != null) {
			stmt.bindString(5, relationNickname);
		}

		String nickname = entity.getNickname();
		if (nickname != null) {
			stmt.bindString(6, nickname);
		}

		String namePinYin = entity.getNamePinYin();
		if (namePinYin != null) {
			stmt.bindString(7, namePinYin);
		}

		String nameShorthand = entity.getNameShorthand();
		if (nameShorthand != null) {
			stmt.bindString(8, nameShorthand);
		}

		String avatar = entity.getAvatar();
		if (avatar != null) {
			stmt.bindString(9, avatar);
		}
		stmt.bindLong(10, entity.getSex());
		stmt.bindLong(11, entity.getInvalid());
	}

	/**
	 * No primary key column exists, so there is no key to read from the row.
	 */
	@Override
	public Void readKey(Cursor cursor, int offset) {
		return null;
	}    

	/**
	 * offset is the cursor index of this entity's first column; with offset 0, telephone is column
	 * 2 and invalid is column 10. Nullable columns are checked with isNull, so a NULL id comes
	 * back as null rather than 0.
	 */
	@Override
	public ContactBean readEntity(Cursor cursor, int offset) {
		ContactBean entity = new ContactBean(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // curUserId
				cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // telephone
				cursor.getInt(offset + 3), // weight
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // relationNickname
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickname
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // namePinYin
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nameShorthand
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // avatar
				cursor.getInt(offset + 9), // sex
				cursor.getInt(offset + 10) // invalid
		);
		return entity;
	}



	/**
	 * Refills an existing entity in place, using the same offsets and null checks as the
	 * constructing overload.
	 */
	@Override
	public void readEntity(Cursor cursor, ContactBean entity, int offset) {
		entity.setCurUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setTelephone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setWeight(cursor.getInt(offset + 3));
		entity.setRelationNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setNamePinYin(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setNameShorthand(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setAvatar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setSex(cursor.getInt(offset + 9));
		entity.setInvalid(cursor.getInt(offset + 10));
	}



	/**
	 * There is no key field on the entity to hold the row id, so nothing is copied back after
	 * insert.
	 */
	@Override
	protected final Void updateKeyAfterInsert(ContactBean entity, long rowId) {
		// Unsupported or missing PK type
		return null;
	}

	@Override
	public Void getKey(ContactBean entity) {
		return null;
	}

	/**
	 * Always false, so no entity is ever treated as already having a key.
	 */
	@Override
	public boolean hasKey(ContactBean entity) {
		return false;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

	/** Properties of entity ContactBean.<br/>
            Can be used for QueryBuilder and for referencing column names.
            */
	public static class Properties {
		/**
		 * Ordinal 0 maps to cursor column offset+0 and bind parameter 1. The false flag marks the
		 * property as not being a primary key.
		 */
		public final static Property CurUserId = new Property(0, Long.class, "curUserId", false, "CUR_USER_ID");
		public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
		public final static Property Telephone = new Property(2, String.class, "telephone", false, "TELEPHONE");
		public final static Property Weight = new Property(3, int.class, "weight", false, "WEIGHT");
		public final static Property RelationNickname = new Property(4, String.class, "relationNickname", false, "RELATION_NICKNAME");
		public final static Property Nickname = new Property(5, String.class, "nickname", false, "NICKNAME");
		public final static Property NamePinYin = new Property(6, String.class, "namePinYin", false, "NAME_PIN_YIN");
		public final static Property NameShorthand = new Property(7, String.class, "nameShorthand", false, "NAME_SHORTHAND");
		public final static Property Avatar = new Property(8, String.class, "avatar", false, "AVATAR");
		public final static Property Sex = new Property(9, int.class, "sex", false, "SEX");
		public final static Property Invalid = new Property(10, int.class, "invalid", false, "INVALID");
	}

}

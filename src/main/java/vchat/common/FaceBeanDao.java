/*
 * Maps FaceBean objects to rows of the FACE_BEAN SQLite table for greenDAO. It creates and drops
 * the table, binds the entity's twenty-one fields for writes, and rebuilds entities from cursor
 * rows for reads. There is no primary key, so the key type is Void and every key method returns
 * null or false; a unique index on TAG keeps tagged rows distinct. Floats are written as SQL REAL
 * doubles and read back as floats, and ints are written as SQL INTEGER. Column order in the CREATE
 * statement, the bind indexes, the cursor offsets and the Properties ordinals must stay aligned.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.faceu.FaceBean;

public class FaceBeanDao extends AbstractDao<FaceBean, Void> {
	public static final String TABLENAME = "FACE_BEAN";

	public FaceBeanDao(DaoConfig config) {
		super(config);
	}

	/**
	 * DaoSession calls this constructor with its cloned config.
	 */
	public FaceBeanDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(Database db, boolean ifNotExists) {
		// The same prefix goes on both the table and the index, so calling this twice with
		// ifNotExists true neither fails nor recreates anything.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"FACE_BEAN\" (\"TAG\" TEXT,\"M_FILTER_LEVEL\" REAL NOT NULL ,\"FILTER_NAME\" TEXT,\"RES_ID\" INTEGER NOT NULL ,\"DESCRIPTION\" INTEGER NOT NULL ,\"FILTER_TYPE\" INTEGER NOT NULL ,\"M_SKIN_DETECT\" REAL NOT NULL ,\"M_HEAVY_BLUR\" REAL NOT NULL ,\"M_BLUR_LEVEL\" REAL NOT NULL ,\"M_COLOR_LEVEL\" REAL NOT NULL ,\"M_RED_LEVEL\" REAL NOT NULL ,\"M_EYE_BRIGHT\" REAL NOT NULL ,\"M_TOOTH_WHITEN\" REAL NOT NULL ,\"M_FACE_SHAPE\" REAL NOT NULL ,\"M_FACE_SHAPE_LEVEL\" REAL NOT NULL ,\"M_EYE_ENLARGING\" REAL NOT NULL ,\"M_CHEEK_THINNING\" REAL NOT NULL ,\"M_INTENSITY_CHIN\" REAL NOT NULL ,\"M_INTENSITY_FOREHEAD\" REAL NOT NULL ,\"M_INTENSITY_NOSE\" REAL NOT NULL ,\"M_INTENSITY_MOUTH\" REAL NOT NULL );");
		// TAG is nullable, and SQLite counts NULLs as distinct in a unique index, so several
		// untagged rows may coexist. A plain insert of a second row with an existing tag fails
		// with a constraint error.
		db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FACE_BEAN_TAG ON \"FACE_BEAN\" (\"TAG\" ASC);");
	}

	/**
	 * With ifExists false, dropping a missing table raises an SQL error. SQLite removes the unique
	 * index along with the table.
	 */
	public static void dropTable(Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FACE_BEAN\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, FaceBean entity) {
		// The statement is reused across entities, and a null tag or filter name is left unbound
		// below. Clearing first makes such a slot write SQL NULL instead of the previous entity's
		// text.
		stmt.clearBindings();

		String tag = entity.getTag();
		if (tag != null) {
			stmt.bindString(1, tag);
		}
		// A float widens to double exactly: 0.7f is bound as 0.699999988079071, and readEntity
		// narrows it back to 0.7f, so stored values survive the round trip.
		stmt.bindDouble(2, entity.getMFilterLevel());

		String filterName = entity.getFilterName();
		if (filterName != null) {
			stmt.bindString(3, filterName);
		}
		// resId, description and filterType are ints bound through bindLong, the statement's
		// integer binder.
		stmt.bindLong(4, entity.getResId());
		stmt.bindLong(5, entity.getDescription());
		stmt.bindLong(6, entity.getFilterType());
		stmt.bindDouble(7, entity.getMSkinDetect());
		stmt.bindDouble(8, entity.getMHeavyBlur());
		stmt.bindDouble(9, entity.getMBlurLevel());
		stmt.bindDouble(10, entity.getMColorLevel());
		stmt.bindDouble(11, entity.getMRedLevel());
		stmt.bindDouble(12, entity.getMEyeBright());
		stmt.bindDouble(13, entity.getMToothWhiten());
		stmt.bindDouble(14, entity.getMFaceShape());
		stmt.bindDouble(15, entity.getMFaceShapeLevel());
		stmt.bindDouble(16, entity.getMEyeEnlarging());
		stmt.bindDouble(17, entity.getMCheekThinning());
		stmt.bindDouble(18, entity.getMIntensityChin());
		stmt.bindDouble(19, entity.getMIntensityForehead());
		stmt.bindDouble(20, entity.getMIntensityNose());
		stmt.bindDouble(21, entity.getMIntensityMouth());
	}

	/**
	 * Identical binding for a raw Android SQLiteStatement; any change to column order or types
	 * must be mirrored in the overload above.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt,
			FaceBean entity) {
		stmt.clearBindings();

		String tag = entity.getTag();
		if (tag != null) {
			stmt.bindString(1, tag);
		}
		stmt.bindDouble(2, entity.getMFilterLevel());

		String filterName = entity.getFilterName();
		if (filterName != null) {
			stmt.bindString(3, filterName);
		}
		stmt.bindLong(4, entity.getResId());
		stmt.bindLong(5, entity.getDescription());
		stmt.bindLong(6, entity.getFilterType());
		stmt.bindDouble(7, entity.getMSkinDetect());
		stmt.bindDouble(8, entity.getMHeavyBlur());
		stmt.bindDouble(9, entity.getMBlurLevel());
		stmt.bindDouble(10, entity.getMColorLevel());
		stmt.bindDouble(11, entity.getMRedLevel());
		stmt.bindDouble(12, entity.getMEyeBright());
		stmt.bindDouble(13, entity.getMToothWhiten());
		stmt.bindDouble(14, entity.getMFaceShape());
		stmt.bindDouble(15, entity.getMFaceShapeLevel());
		stmt.bindDouble(16, entity.getMEyeEnlarging());
		stmt.bindDouble(17, entity.getMCheekThinning());
		stmt.bindDouble(18, entity.getMIntensityChin());
		stmt.bindDouble(19, entity.getMIntensityForehead());
		stmt.bindDouble(20, entity.getMIntensityNose());
		stmt.bindDouble(21, entity.getMIntensityMouth());
	}

	/**
	 * With no primary key column, there is nothing to read as a key.
	 */
	@Override
	public Void readKey(Cursor cursor, int offset) {
		return null;
	}    

	/**
	 * offset is where this entity's columns start in the cursor; with offset 0, tag is column 0
	 * and mIntensityMouth is column 20. Only tag and filterName are null-checked, because every
	 * other column is NOT NULL.
	 */
	@Override
	public FaceBean readEntity(Cursor cursor, int offset) {
		FaceBean entity = new FaceBean(
				cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tag
				cursor.getFloat(offset + 1), // mFilterLevel
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filterName
				cursor.getInt(offset + 3), // resId
				cursor.getInt(offset + 4), // description
				cursor.getInt(offset + 5), // filterType
				cursor.getFloat(offset + 6), // mSkinDetect
				cursor.getFloat(offset + 7), // mHeavyBlur
				cursor.getFloat(offset + 8), // mBlurLevel
				cursor.getFloat(offset + 9), // mColorLevel
				cursor.getFloat(offset + 10), // mRedLevel
				cursor.getFloat(offset + 11), // mEyeBright
				cursor.getFloat(offset + 12), // mToothWhiten
				cursor.getFloat(offset + 13), // mFaceShape
				cursor.getFloat(offset + 14), // mFaceShapeLevel
				cursor.getFloat(offset + 15), // mEyeEnlarging
				cursor.getFloat(offset + 16), // mCheekThinning
				cursor.getFloat(offset + 17), // mIntensityChin
				cursor.getFloat(offset + 18), // mIntensityForehead
				cursor.getFloat(offset + 19), // mIntensityNose
				cursor.getFloat(offset + 20) // mIntensityMouth
		);
		return entity;
	}



	/**
	 * Overwrites every field of an existing entity from the row, using the same offsets and null
	 * checks as the constructing overload.
	 */
	@Override
	public void readEntity(Cursor cursor, FaceBean entity, int offset) {
		entity.setTag(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setMFilterLevel(cursor.getFloat(offset + 1));
		entity.setFilterName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setResId(cursor.getInt(offset + 3));
		entity.setDescription(cursor.getInt(offset + 4));
		entity.setFilterType(cursor.getInt(offset + 5));
		entity.setMSkinDetect(cursor.getFloat(offset + 6));
		entity.setMHeavyBlur(cursor.getFloat(offset + 7));
		entity.setMBlurLevel(cursor.getFloat(offset + 8));
		entity.setMColorLevel(cursor.getFloat(offset + 9));
		entity.setMRedLevel(cursor.getFloat(offset + 10));
		entity.setMEyeBright(cursor.getFloat(offset + 11));
		entity.setMToothWhiten(cursor.getFloat(offset + 12));
		entity.setMFaceShape(cursor.getFloat(offset + 13));
		entity.setMFaceShapeLevel(cursor.getFloat(offset + 14));
		entity.setMEyeEnlarging(cursor.getFloat(offset + 15));
		entity.setMCheekThinning(cursor.getFloat(offset + 16));
		entity.setMIntensityChin(cursor.getFloat(offset + 17));
		entity.setMIntensityForehead(cursor.getFloat(offset + 18));
		entity.setMIntensityNose(cursor.getFloat(offset + 19));
		entity.setMIntensityMouth(cursor.getFloat(offset + 20));
	}



	/**
	 * The entity has no key field to receive the SQLite row id, so the id is discarded.
	 */
	@Override
	protected final Void updateKeyAfterInsert(FaceBean entity, long rowId) {
		// Unsupported or missing PK type
		return null;
	}

	@Override
	public Void getKey(FaceBean entity) {
		return null;
	}

	/**
	 * Returns false for every entity, since none carries a key.
	 */
	@Override
	public boolean hasKey(FaceBean entity) {
		return false;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

	/** Properties of entity FaceBean.<br/>
            Can be used for QueryBuilder and for referencing column names.
            */
	public static class Properties {
		/**
		 * The first argument is the ordinal: the cursor column is offset plus ordinal and the bind
		 * parameter is ordinal plus one. Tag uses 0 and 1, and MIntensityMouth uses 20 and 21. The
		 * false flag marks the property as not a primary key.
		 */
		public final static Property Tag = new Property(0, String.class, "tag", false, "TAG");
		/**
		 * The type is float.class even though the column is REAL, matching the float fields read
		 * with getFloat.
		 */
		public final static Property MFilterLevel = new Property(1, float.class, "mFilterLevel", false, "M_FILTER_LEVEL");
		public final static Property FilterName = new Property(2, String.class, "filterName", false, "FILTER_NAME");
		public final static Property ResId = new Property(3, int.class, "resId", false, "RES_ID");
		public final static Property Description = new Property(4, int.class, "description", false, "DESCRIPTION");
		public final static Property FilterType = new Property(5, int.class, "filterType", false, "FILTER_TYPE");
		public final static Property MSkinDetect = new Property(6, float.class, "mSkinDetect", false, "M_SKIN_DETECT");
		public final static Property MHeavyBlur = new Property(7, float.class, "mHeavyBlur", false, "M_HEAVY_BLUR");
		public final static Property MBlurLevel = new Property(8, float.class, "mBlurLevel", false, "M_BLUR_LEVEL");
		public final static Property MColorLevel = new Property(9, float.class, "mColorLevel", false, "M_COLOR_LEVEL");
		public final static Property MRedLevel = new Property(10, float.class, "mRedLevel", false, "M_RED_LEVEL");
		public final static Property MEyeBright = new Property(11, float.class, "mEyeBright", false, "M_EYE_BRIGHT");
		public final static Property MToothWhiten = new Property(12, float.class, "mToothWhiten", false, "M_TOOTH_WHITEN");
		public final static Property MFaceShape = new Property(13, float.class, "mFaceShape", false, "M_FACE_SHAPE");
		public final static Property MFaceShapeLevel = new Property(14, float.class, "mFaceShapeLevel", false, "M_FACE_SHAPE_LEVEL");
		public final static Property MEyeEnlarging = new Property(15, float.class, "mEyeEnlarging", false, "M_EYE_ENLARGING");
		public final static Property MCheekThinning = new Property(16, float.class, "mCheekThinning", false, "M_CHEEK_THINNING");
		public final static Property MIntensityChin = new Property(17, float.class, "mIntensityChin", false, "M_INTENSITY_CHIN");
		public final static Property MIntensityForehead = new Property(18, float.class, "mIntensityForehead", false, "M_INTENSITY_FOREHEAD");
		public final static Property MIntensityNose = new Property(19, float.class, "mIntensityNose", false, "M_INTENSITY_NOSE");
		public final static Property MIntensityMouth = new Property(20, float.class, "mIntensityMouth", false, "M_INTENSITY_MOUTH");
	}

}

/*
 * Maps CollBookBean objects to rows of the COLL_BOOK_BEAN table and back, for greenDAO's generic
 * insert, load, query and update calls. The Properties ordinals fix the column order, and three
 * parts must agree on it: createTable declares the columns in that order, both bindValues
 * overloads fill statement parameters at ordinal + 1, and readEntity reads cursor columns at
 * offset + ordinal. The primary key is the text _id that the caller sets on the entity, so nothing
 * is generated on insert. The record field is stored as text through RecordConverter in both
 * directions. Each entity the DAO attaches is handed the session, which it needs in order to load
 * related data later.
 */
package com.jc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.fenlerel.bookview.model.bean.CollBookBean;
import com.fenlerel.bookview.model.bean.CollBookBean.RecordConverter;

/**
 * DAO for table "COLL_BOOK_BEAN".
 */
public class CollBookBeanDao extends AbstractDao<CollBookBean, String> {

    /**
     * Same name that createTable and dropTable quote in their SQL.
     */
    public static final String TABLENAME = "COLL_BOOK_BEAN";

    /**
     * Properties of entity CollBookBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is both the cursor offset used in readEntity and one less than the
         * parameter index used in bindValues. _id is the only property flagged as primary key, and
         * its column is "_ID".
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property ShortIntro = new Property(3, String.class, "shortIntro", false, "SHORT_INTRO");
        public final static Property Cover = new Property(4, String.class, "cover", false, "COVER");
        public final static Property Updated = new Property(5, String.class, "updated", false, "UPDATED");
        public final static Property LastChapter = new Property(6, String.class, "lastChapter", false, "LAST_CHAPTER");
        /**
         * Properties with primitive types map to NOT NULL INTEGER columns, because a primitive
         * can't hold null.
         */
        public final static Property ChaptersCount = new Property(7, int.class, "chaptersCount", false, "CHAPTERS_COUNT");
        /**
         * Booleans are stored as INTEGER 0 or 1.
         */
        public final static Property IsLocal = new Property(8, boolean.class, "isLocal", false, "IS_LOCAL");
        public final static Property HasCp = new Property(9, boolean.class, "hasCp", false, "HAS_CP");
        public final static Property HasNewChapter = new Property(10, boolean.class, "hasNewChapter", false, "HAS_NEW_CHAPTER");
        public final static Property IsAddedBookShelf = new Property(11, boolean.class, "isAddedBookShelf", false, "IS_ADDED_BOOK_SHELF");
        public final static Property IsReadBefore = new Property(12, boolean.class, "isReadBefore", false, "IS_READ_BEFORE");
        public final static Property Status = new Property(13, String.class, "status", false, "STATUS");
        public final static Property Minute = new Property(14, long.class, "minute", false, "MINUTE");
        public final static Property LastRead = new Property(15, long.class, "lastRead", false, "LAST_READ");
        /**
         * Declared as String because the column holds the converter's text form, not the record
         * object itself.
         */
        public final static Property RecordBean = new Property(16, String.class, "recordBean", false, "RECORD_BEAN");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands entities a
     * null session.
     */
    private DaoSession daoSession;

    /**
     * One converter per DAO instance, shared by both bindValues overloads and readEntity.
     */
    private final RecordConverter recordBeanConverter = new RecordConverter();

    public CollBookBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * The constructor DaoSession uses, so attached entities can reach the session that created
     * this DAO.
     */
    public CollBookBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match the Properties ordinals and the bind indices. Nullable
        // TEXT columns take a null String, while primitive fields are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COLL_BOOK_BEAN\" (" + //
                "\"_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "\"TITLE\" TEXT," + // 1: title
                "\"AUTHOR\" TEXT," + // 2: author
                "\"SHORT_INTRO\" TEXT," + // 3: shortIntro
                "\"COVER\" TEXT," + // 4: cover
                "\"UPDATED\" TEXT," + // 5: updated
                "\"LAST_CHAPTER\" TEXT," + // 6: lastChapter
                "\"CHAPTERS_COUNT\" INTEGER NOT NULL ," + // 7: chaptersCount
                "\"IS_LOCAL\" INTEGER NOT NULL ," + // 8: isLocal
                "\"HAS_CP\" INTEGER NOT NULL ," + // 9: hasCp
                "\"HAS_NEW_CHAPTER\" INTEGER NOT NULL ," + // 10: hasNewChapter
                "\"IS_ADDED_BOOK_SHELF\" INTEGER NOT NULL ," + // 11: isAddedBookShelf
                "\"IS_READ_BEFORE\" INTEGER NOT NULL ," + // 12: isReadBefore
                "\"STATUS\" TEXT," + // 13: status
                "\"MINUTE\" INTEGER NOT NULL ," + // 14: minute
                "\"LAST_READ\" INTEGER NOT NULL ," + // 15: lastRead
                "\"RECORD_BEAN\" TEXT);"); // 16: recordBean
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLL_BOOK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollBookBean entity) {
        // Null strings are skipped, not bound, so clearing first is what makes them NULL. Without
        // it, a reused statement would keep the previous entity's value in that slot.
        stmt.clearBindings();
        // A null _id leaves parameter 1 NULL, which the NOT NULL primary key rejects, so the write
        // fails.
        bindString(stmt, 1, entity.get_id());
        bindString(stmt, 2, entity.getTitle());
        bindString(stmt, 3, entity.getAuthor());
        bindString(stmt, 4, entity.getShortIntro());
        bindString(stmt, 5, entity.getCover());
        bindString(stmt, 6, entity.getUpdated());
        bindString(stmt, 7, entity.getLastChapter());
        // The int count is widened to long for binding.
        stmt.bindLong(8, entity.getChaptersCount());
        // Booleans bind as 1 or 0; for example, a local book writes 1 into IS_LOCAL.
        stmt.bindLong(9, entity.isLocal() ? 1L : 0L);
        stmt.bindLong(10, entity.getHasCp() ? 1L : 0L);
        stmt.bindLong(11, entity.isHasNewChapter() ? 1L : 0L);
        stmt.bindLong(12, entity.isAddedBookShelf() ? 1L : 0L);
        stmt.bindLong(13, entity.isReadBefore() ? 1L : 0L);
        bindString(stmt, 14, entity.getStatus());
        stmt.bindLong(15, entity.getMinute());
        stmt.bindLong(16, entity.getLastRead());
        // Whatever string the converter returns is bound. A null result leaves RECORD_BEAN NULL.
        bindString(stmt, 17, recordBeanConverter.convertToDatabaseValue(entity.getRecordBean()));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollBookBean entity) {
        // Same binding as the DatabaseStatement overload, for raw Android statements. The two must
        // be changed together.
        stmt.clearBindings();
        bindString(stmt, 1, entity.get_id());
        bindString(stmt, 2, entity.getTitle());
        bindString(stmt, 3, entity.getAuthor());
        bindString(stmt, 4, entity.getShortIntro());
        bindString(stmt, 5, entity.getCover());
        bindString(stmt, 6, entity.getUpdated());
        bindString(stmt, 7, entity.getLastChapter());
        stmt.bindLong(8, entity.getChaptersCount());
        stmt.bindLong(9, entity.isLocal() ? 1L : 0L);
        stmt.bindLong(10, entity.getHasCp() ? 1L : 0L);
        stmt.bindLong(11, entity.isHasNewChapter() ? 1L : 0L);
        stmt.bindLong(12, entity.isAddedBookShelf() ? 1L : 0L);
        stmt.bindLong(13, entity.isReadBefore() ? 1L : 0L);
        bindString(stmt, 14, entity.getStatus());
        stmt.bindLong(15, entity.getMinute());
        stmt.bindLong(16, entity.getLastRead());
        bindString(stmt, 17, recordBeanConverter.convertToDatabaseValue(entity.getRecordBean()));
    }

    /**
     * Binds only non-null values and relies on the clearBindings call in bindValues to leave the
     * others NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void attachEntity(CollBookBean entity) {
        // After the base class's own handling, gives the entity this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CollBookBean readEntity(Cursor cursor, int offset) {
        // Builds an empty bean and lets the three-argument overload fill every column.
        CollBookBean entity = new CollBookBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CollBookBean entity, int offset) {
        // Text columns are null-checked. Primitive columns are read directly because the schema
        // makes them NOT NULL.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShortIntro(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdated(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLastChapter(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChaptersCount(cursor.getInt(offset + 7));
        // Any non-zero value reads as true; bindValues only ever writes 1 for true.
        entity.setLocal(cursor.getShort(offset + 8) != 0);
        entity.setHasCp(cursor.getShort(offset + 9) != 0);
        entity.setHasNewChapter(cursor.getShort(offset + 10) != 0);
        entity.setAddedBookShelf(cursor.getShort(offset + 11) != 0);
        entity.setReadBefore(cursor.getShort(offset + 12) != 0);
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMinute(cursor.getLong(offset + 14));
        entity.setLastRead(cursor.getLong(offset + 15));
        // A NULL column gives a null record without calling the converter.
        entity.setRecordBean(cursor.isNull(offset + 16) ? null : recordBeanConverter.convertToEntityProperty(cursor.getString(offset + 16)));
    }

    @Override
    protected final String updateKeyAfterInsert(CollBookBean entity, long rowId) {
        // rowId is ignored because the key is the text _id, which was already set before the
        // insert.
        return entity.get_id();
    }

    @Override
    public String getKey(CollBookBean entity) {
        // A null entity yields a null key and no exception.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollBookBean entity) {
        // An entity whose _id is unset counts as having no key.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // The three-argument readEntity can refill an existing instance through setters, and true
        // tells the base class entities may be updated.
        return true;
    }

}

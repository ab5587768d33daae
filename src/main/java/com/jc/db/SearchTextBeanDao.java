/*
 * Maps SearchTextBean rows of SEARCH_TEXT_BEAN to objects and back. The key is a nullable Long
 * stored in an auto-increment "_id" column: a bean inserted without an id gets one from SQLite,
 * and updateKeyAfterInsert copies it back onto the bean. The text column is UNIQUE, so a plain
 * insert of text that is already stored fails. The time column is a required long. Binding and
 * reading follow the Properties ordinals, with bind index = ordinal + 1 and cursor column = offset
 * + ordinal.
 */
package com.jc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.fenlerel.rmbook.model.bean.SearchTextBean;

/**
 * DAO for table "SEARCH_TEXT_BEAN".
 */
public class SearchTextBeanDao extends AbstractDao<SearchTextBean, Long> {

    public static final String TABLENAME = "SEARCH_TEXT_BEAN";

    /**
     * Properties of entity SearchTextBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is lower-case "_id", unlike the upper-case names of the other columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Backed by a UNIQUE column, so each distinct text occurs at most once. SQLite still
         * allows several NULLs in it.
         */
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
    }

    public SearchTextBeanDao(DaoConfig config) {
        super(config);
    }

    public SearchTextBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite assign a new id when the bound id is NULL, and never reuse
        // ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_TEXT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEXT\" TEXT UNIQUE ," + // 1: text
                "\"TIME\" INTEGER NOT NULL );"); // 2: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_TEXT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchTextBean entity) {
        // Clearing is required because a null id or text is skipped, not bound. Clearing leaves
        // those parameters NULL instead of holding the previous bean's values.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL so SQLite generates the key. For example, the first
        // bean inserted into an empty table gets 1.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String text = entity.getText();
        // A null text is stored as NULL, which the UNIQUE constraint does not treat as a
        // duplicate.
        if (text != null) {
            stmt.bindString(2, text);
        }
        // time is primitive, so it is always bound and satisfies the NOT NULL column.
        stmt.bindLong(3, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchTextBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
        stmt.bindLong(3, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column reads as null, not as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchTextBean readEntity(Cursor cursor, int offset) {
        // Builds the bean in one step through its three-argument constructor, in column order.
        SearchTextBean entity = new SearchTextBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.getLong(offset + 2) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchTextBean entity, int offset) {
        // Refills an existing bean, with the same null handling as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchTextBean entity, long rowId) {
        // The generated rowid is the key, since an INTEGER PRIMARY KEY column is SQLite's rowid.
        // For example, an insert that returns rowId 5 sets the bean's id to 5 and returns 5 for
        // the identity scope.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchTextBean entity) {
        if (entity != null) {
            // A null entity yields a null key.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchTextBean entity) {
        // A bean that has not been inserted yet, with a null id, has no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps BookChapterBean objects to rows of the BOOK_CHAPTER_BEAN table for greenDAO. createTable
 * and dropTable manage the schema, including an index on BOOK_ID. The two bindValues methods write
 * an entity's fields into statements in column order. The readEntity methods build or refill
 * entities from a cursor at a column offset. _id is the key, and updateKeyAfterInsert writes the
 * new row id back into the entity. _queryCollBookBean_BookChapterList builds one shared query for
 * a book's chapters, ordered by id, and gives each thread its own copy to fill in.
 */
package com.jc.db;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import com.fenlerel.bookview.model.bean.BookChapterBean;

/**
 * DAO for table "BOOK_CHAPTER_BEAN".
 */
public class BookChapterBeanDao extends AbstractDao<BookChapterBean, Long> {

    public static final String TABLENAME = "BOOK_CHAPTER_BEAN";

    /**
     * Properties of entity BookChapterBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes _id the entity key. The ordinals equal the
         * bind indexes minus one and match the cursor offsets.
         */
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property Link = new Property(1, String.class, "link", false, "LINK");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        /**
         * sequence is a primitive int, so its column is NOT NULL and the value is always bound,
         * never skipped.
         */
        public final static Property Sequence = new Property(4, int.class, "sequence", false, "SEQUENCE");
    }

    /**
     * Built on first use and reused afterwards. Creation is guarded by synchronizing on the DAO.
     */
    private Query<BookChapterBean> collBookBean_BookChapterListQuery;

    public BookChapterBeanDao(DaoConfig config) {
        super(config);
    }

    public BookChapterBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the prefix goes on both the table and the index, so creating them
        // again changes nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT lets SQLite assign _id when none is bound, and SQLite never reuses the ids
        // of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_CHAPTER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbId
                "\"LINK\" TEXT," + // 1: link
                "\"BOOK_ID\" TEXT," + // 2: bookId
                "\"TITLE\" TEXT," + // 3: title
                "\"SEQUENCE\" INTEGER NOT NULL );"); // 4: sequence
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_BOOK_CHAPTER_BEAN_BOOK_ID ON \"BOOK_CHAPTER_BEAN\"" +
                " (\"BOOK_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its BOOK_ID index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_CHAPTER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookChapterBean entity) {
        // The statement is reused and null fields are skipped below. Without clearing, a skipped
        // column would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        Long dbId = entity.getDbId();
        // A null id leaves _id unbound, so on insert SQLite picks the id.
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(2, link);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        // Index 5 is SEQUENCE, bound for every entity because the field is primitive.
        stmt.bindLong(5, entity.getSequence());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookChapterBean entity) {
        // Same binding as the DatabaseStatement version, for the platform SQLiteStatement. Both
        // must keep the same column order.
        stmt.clearBindings();
        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(2, link);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getSequence());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and _id is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BookChapterBean readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order. A NULL text column becomes null, not "".
        BookChapterBean entity = new BookChapterBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // link
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.getInt(offset + 4) // sequence
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookChapterBean entity, int offset) {
        // Refills an existing entity in place from the same columns instead of creating a new one.
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLink(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSequence(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(BookChapterBean entity, long rowId) {
        // rowId is the id SQLite gave the inserted row. Storing it in the entity lets later
        // updates and deletes find that row.
        entity.setDbId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BookChapterBean entity) {
        if (entity != null) {
            return entity.getDbId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookChapterBean entity) {
        // False for an entity that has no id yet, such as one that has never been inserted.
        return entity.getDbId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets entities of this DAO be changed in place with update().
        return true;
    }

    /** Internal query to resolve the "bookChapterList" to-many relationship of CollBookBean. */
    public List<BookChapterBean> _queryCollBookBean_BookChapterList(String bookId) {
        synchronized (this) {
            if (collBookBean_BookChapterListQuery == null) {
                QueryBuilder<BookChapterBean> queryBuilder = queryBuilder();
                // The condition's value is set on each call through parameter 0 below. The built
                // query is shared, so the book id cannot be fixed when it is built.
                queryBuilder.where(Properties.BookId.eq(null));
                queryBuilder.orderAsc(Properties.DbId);
                collBookBean_BookChapterListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not interfere with other threads using the shared query.
        Query<BookChapterBean> query = collBookBean_BookChapterListQuery.forCurrentThread();
        query.setParameter(0, bookId);
        // Returns the chapters whose BOOK_ID equals bookId, ordered by _id ascending, or an empty
        // list when there are none.
        return query.list();
    }

}

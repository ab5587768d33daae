/*
 * Holds one unit of database work: a DAO per entity type, all sharing this session. Each
 * registered config is cloned and given its own identity scope of the requested type, so objects
 * cached here are not shared with other sessions. DAOs are built only after their configs are
 * ready, and are registered by entity class so the base session's generic calls can find them.
 */
package com.jc.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.fenlerel.bookview.model.bean.BookChapterBean;
import com.fenlerel.bookview.model.bean.CollBookBean;
import com.fenlerel.rmbook.model.bean.SearchTextBean;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookChapterBeanDaoConfig;
    private final DaoConfig collBookBeanDaoConfig;
    private final DaoConfig searchTextBeanDaoConfig;

    private final BookChapterBeanDao bookChapterBeanDao;
    private final CollBookBeanDao collBookBeanDao;
    private final SearchTextBeanDao searchTextBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from every other session built from
        // the same map. A class the master never registered makes get return null and the clone
        // call throw.
        bookChapterBeanDaoConfig = daoConfigMap.get(BookChapterBeanDao.class).clone();
        bookChapterBeanDaoConfig.initIdentityScope(type);

        collBookBeanDaoConfig = daoConfigMap.get(CollBookBeanDao.class).clone();
        collBookBeanDaoConfig.initIdentityScope(type);

        searchTextBeanDaoConfig = daoConfigMap.get(SearchTextBeanDao.class).clone();
        searchTextBeanDaoConfig.initIdentityScope(type);

        // Each DAO receives this session, and CollBookBeanDao passes it on to the entities it
        // loads.
        bookChapterBeanDao = new BookChapterBeanDao(bookChapterBeanDaoConfig, this);
        collBookBeanDao = new CollBookBeanDao(collBookBeanDaoConfig, this);
        searchTextBeanDao = new SearchTextBeanDao(searchTextBeanDaoConfig, this);

        // Maps each entity class to its DAO, so generic session calls that take an entity can
        // route to the right table.
        registerDao(BookChapterBean.class, bookChapterBeanDao);
        registerDao(CollBookBean.class, collBookBeanDao);
        registerDao(SearchTextBean.class, searchTextBeanDao);
    }

    public BookChapterBeanDao getBookChapterBeanDao() {
        return bookChapterBeanDao;
    }

    public CollBookBeanDao getCollBookBeanDao() {
        return collBookBeanDao;
    }

    public SearchTextBeanDao getSearchTextBeanDao() {
        return searchTextBeanDao;
    }

}

package com.fenlerel.rmbook.module.search.model

import com.fenlerel.rmbook.AppApplication
import com.fenlerel.rmbook.model.bean.SearchTextBean
import com.jc.db.SearchTextBeanDao
import io.reactivex.Observable

/**
 * The local search history in the app's greenDAO database, newest word first. A word searched
 * again keeps one row and moves to the top.
 */
class SearchedHistoryModel(app: AppApplication) {

    private val dao: SearchTextBeanDao = app.getDaoSession().searchTextBeanDao

    /**
     * Stores [text] with the current time; emits the id of its row.
     */
    fun insertSearchedText(text: String): Observable<List<Long>> = Observable.fromCallable {
        val bean = dao.queryBuilder().where(SearchTextBeanDao.Properties.Text.eq(text)).unique()
            ?: SearchTextBean(null, text, 0)
        bean.time = System.currentTimeMillis()
        listOf(dao.insertOrReplace(bean))
    }

    fun getSearchedText(): Observable<List<SearchTextBean>> = Observable.fromCallable {
        dao.queryBuilder().orderDesc(SearchTextBeanDao.Properties.Time).list()
    }

    fun clearData() {
        dao.deleteAll()
    }

    fun delete(bean: SearchTextBean) {
        dao.delete(bean)
    }
}

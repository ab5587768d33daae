/*
 * Switches one container between three fragments that are added once and afterwards only shown or
 * hidden: history for an empty box, tips while typing, and results after a search. Text changes
 * drive the switch through the TextWatcher. The search button, the search key and search all go
 * through showSearchResultFragment, which also records the word in the history fragment.
 */
package com.fenlerel.rmbook.module.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.contract.ISearchLiveView

/**
 * Search screen: an empty box shows hot words, hot books and the history; typing shows
 * suggestions; submitting a word (or tapping one) shows its paged results and stores it in the
 * history.
 */
class SearchActivity : AppBaseMvpActivity<Nothing>(), ISearchLiveView {
    companion object {
        @JvmStatic
        fun show(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    private val historyFragment by lazy { SearchHistoryFragment() }
    private val tipsFragment by lazy { SearchTipsFragment() }
    private val resultFragment by lazy { SearchResultFragment() }
    private lateinit var searchEdit: EditText
    /**
     * Set while the box is filled in by code, so the change does not ask for suggestions.
     */
    private var isSettingText = false

    override fun createPresenter(): Nothing? = null

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun initView(savedInstanceState: Bundle?) {
        searchEdit = findViewById(R.id.searchEdit)
        // All three fragments are added in one transaction, so later switches never create
        // fragments; only history is left visible at start.
        supportFragmentManager.beginTransaction()
            .add(R.id.searchContainer, historyFragment)
            .add(R.id.searchContainer, tipsFragment)
            .add(R.id.searchContainer, resultFragment)
            .hide(tipsFragment)
            .hide(resultFragment)
            .commit()
        findViewById<View>(R.id.searchBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.searchBtn).setOnClickListener { submit() }
        // Either the search action or an Enter key event submits the word; any other action is
        // left to the default handling.
        searchEdit.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                submit()
                true
            } else false
        }
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // setText in search fires this watcher at once. The flag stops it from showing
                // tips and asking for suggestions for a word that is about to show its results.
                if (isSettingText) return
                val word = s?.toString()?.trim() ?: ""
                // A box holding only spaces counts as empty and returns to the history.
                if (word.isEmpty()) {
                    showSearchedListFragment()
                } else {
                    showOnly(tipsFragment)
                    tipsFragment.getSearchTips(word)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun submit() {
        showSearchResultFragment(searchEdit.text.toString().trim())
    }

    private fun showOnly(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        for (item in listOf(historyFragment, tipsFragment, resultFragment)) {
            if (item == fragment) transaction.show(item) else transaction.hide(item)
        }
        // This commit is allowed after the activity state is saved, where a plain commit would
        // throw.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Puts [word] into the box and shows its results; the fragments call this when a word is
     * tapped.
     */
    fun search(word: String) {
        isSettingText = true
        searchEdit.setText(word)
        searchEdit.setSelection(word.length)
        isSettingText = false
        showSearchResultFragment(word)
    }

    override fun showSearchedListFragment() {
        showOnly(historyFragment)
    }

    override fun showSearchResultFragment(keywords: String?) {
        // Null or empty words do nothing, so submitting a blank box keeps the current fragment.
        if (keywords.isNullOrEmpty()) return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(searchEdit.windowToken, 0)
        // Every searched word goes to the history, including words tapped in the history itself.
        historyFragment.addHistoryWord(keywords)
        showOnly(resultFragment)
        resultFragment.search(keywords)
    }
}

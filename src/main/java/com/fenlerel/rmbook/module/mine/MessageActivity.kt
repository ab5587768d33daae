/*
 * Hosts two message fragments in a ViewPager, and each tab shows its name with its unread count,
 * taken from the Intent extras written by show. When readAllHdUnreadMessage or
 * readAllSystemUnreadMessage zeroes a count, refreshTab rewrites that tab's title in both the tab
 * and its custom view. It then passes the new total to NotifyManager and clears all notifications
 * once both counts are zero.
 */
package com.fenlerel.rmbook.module.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jc.base.widget.AppToolBar
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.utils.notify.NotifyManager
import com.fenlerel.rmbook.views.CustomTabLayout

/**
 * Message centre: the interaction tab and the system tab, each title followed by its unread
 * count until that tab's first page has been marked read.
 */
class MessageActivity : AppBaseMvpActivity<Nothing>() {
    companion object {
        const val KEY_HD_UNREAD = "hd_unread"
        const val KEY_SYS_UNREAD = "sys_unread"

        fun show(activity: Activity, hdUnread: Int, sysUnread: Int) {
            activity.startActivity(Intent(activity, MessageActivity::class.java).apply {
                putExtra(KEY_HD_UNREAD, hdUnread)
                putExtra(KEY_SYS_UNREAD, sysUnread)
            })
        }
    }

    private var hdUnread = 0
    private var sysUnread = 0
    private lateinit var tabLayout: CustomTabLayout

    override fun createPresenter(): Nothing? = null

    override fun getLayoutId(): Int = R.layout.activity_message

    override fun configToolBar(toolBar: AppToolBar?) {
        super.configToolBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Missing extras read as 0, so the titles then show no count.
        hdUnread = intent.getIntExtra(KEY_HD_UNREAD, 0)
        sysUnread = intent.getIntExtra(KEY_SYS_UNREAD, 0)
        val fragments = listOf<Fragment>(HudongMessageFragment(), SystemMessageFragment())
        val viewPager = findViewById<ViewPager>(R.id.messageViewPager)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size

            // setupWithViewPager takes each tab's text from here, so the counts read just above
            // decide the first titles.
            override fun getPageTitle(position: Int): CharSequence = tabTitle(position)
        }
        tabLayout = findViewById(R.id.messageTabLayout)
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.initCustomTabs(fragments.size)
    }

    private fun tabTitle(position: Int): String {
        val title = getString(if (position == 0) R.string.message_hudong else R.string.message_system)
        val unread = if (position == 0) hdUnread else sysUnread
        // For example, 3 unread on position 0 fills the format string with the interaction title
        // and 3, while 0 or less gives the bare title.
        return if (unread > 0) getString(R.string.format_message_unread, title, unread) else title
    }

    private fun refreshTab(position: Int) {
        val tab = tabLayout.getTabAt(position) ?: return
        tab.text = tabTitle(position)
        // The custom tab view has its own name TextView, so the text is copied there too;
        // otherwise the old count would stay visible.
        tab.customView?.findViewById<TextView>(R.id.tab_item_name)?.text = tab.text
        NotifyManager.instance.setUnreadMessage(hdUnread + sysUnread)
        // Only a total of zero clears the notifications, so reading one tab while the other still
        // has unread messages leaves them in place.
        if (hdUnread + sysUnread == 0) {
            NotifyManager.instance.clearAllNotification()
        }
    }

    fun readAllHdUnreadMessage() {
        hdUnread = 0
        refreshTab(0)
    }

    fun readAllSystemUnreadMessage() {
        sysUnread = 0
        refreshTab(1)
    }
}

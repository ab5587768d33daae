/*
 * Makes a TabLayout whose tabs use a custom text view: the selected tab shows at 20sp in
 * selectedTextColor and every other tab at 16sp in normalTextColor. lastSelectPosition records
 * which tab is styled as selected, so each selection change restyles only the old and new tabs.
 * initCustomTabs has to run after the tabs are added, since it applies the layout only to tabs
 * that already exist.
 */
package com.fenlerel.rmbook.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.fenlerel.rmbook.R

class CustomTabLayout : TabLayout {

    var selectedTextColor = this.resources.getColor(R.color.charcoalGrey)
    var normalTextColor = this.resources.getColor(R.color.cloudyBlue)

    /**
     * Assumes tab 0 starts out selected, and initCustomTabs resets it to 0.
     */
    private var lastSelectPosition = 0

    private fun setLastTab() {
        getTabAt(lastSelectPosition)?.customView?.findViewById<TextView>(R.id.tab_item_name)?.apply {
            this.setTextColor(normalTextColor)
            this.setTextSize(16f)
        }
    }

    private fun setSelectedTab(position: Int) {
        getTabAt(position)?.customView?.findViewById<TextView>(R.id.tab_item_name)?.apply {
            this.setTextColor(selectedTextColor)
            this.setTextSize(20f)
        }
        lastSelectPosition = position
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addOnTabSelectedListener(object : OnTabSelectedListener {

            override fun onTabSelected(tab: Tab) {
                // The old tab is reset before lastSelectPosition is overwritten. For example,
                // moving from tab 0 to tab 2 makes tab 0 16sp in the normal color and tab 2 20sp
                // in the selected color, and leaves the position at 2.
                setLastTab()
                setSelectedTab(tab.position)
            }

            override fun onTabUnselected(tab: Tab) {

            }

            override fun onTabReselected(tab: Tab) {

            }

        })
    }

     /**
      * Copies each tab's text into its custom view and styles only tab 0 as selected, without
      * actually selecting it.
      */
     fun initCustomTabs(tabSize :Int) {
        (0..tabSize).forEach { i ->
            val tab = getTabAt(i)
            if (null != tab) {
                with(tab) {
                    setCustomView(R.layout.item_custom_tab)
                    val name = customView?.findViewById<TextView>(R.id.tab_item_name)
                    name?.text = tab.text
                    if (i == 0) {
                        name?.setTextColor(selectedTextColor)
                        name?.setTextSize(20f)
                        lastSelectPosition = 0
                    } else if (i == tabSize - 1) {
                        name?.setTextColor(normalTextColor)
                        name?.setTextSize(16f)
                    } else {
                        name?.setTextColor(normalTextColor)
                        name?.setTextSize(16f)
                    }
                }
            }
        }
    }

    fun setTabTextSelectedColor(color : Int) {
        // Recolors only the current tab's text and leaves selectedTextColor unchanged, so the next
        // selection change brings back the stored colors.
        getTabAt(selectedTabPosition)?.customView?.findViewById<TextView>(R.id.tab_item_name)?.apply {
            this.setTextColor(color)
        }
    }

}

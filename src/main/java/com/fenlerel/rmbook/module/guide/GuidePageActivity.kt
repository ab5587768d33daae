/*
 * Runs the first-launch guide. It marks the app as opened and pages through three illustrations in
 * an XBanner; the last page reveals a gender chooser. Skipping stores gender 0. Choosing boy or
 * girl plays a 400 ms zoom on that option and stores 1 or 2 when the zoom ends. Either path starts
 * MainActivity and finishes the guide, so back does not return to it.
 */
package com.fenlerel.rmbook.module.guide

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.fenlerel.bookview.utils.ScreenUtils

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.util.SPUtils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.module.MainActivity
import com.stx.xhb.androidx.XBanner

import kotlinx.android.synthetic.main.activity_guide_page.*
import kotlinx.android.synthetic.main.guide_index.view.*

class GuidePageActivity : AppBaseMvpActivity<BaseMvpPresenter<*>>() {

    // Filled in initView. Its last index decides which page gets the enter button.
    private val banners: MutableList<GuidePageData> by lazy {
        mutableListOf<GuidePageData>()
    }

    override fun getLayoutId() = R.layout.activity_guide_page

    // The guide needs no presenter; the return type allows only null.
    override fun createPresenter(): Nothing? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Written as soon as the guide opens, before any choice, so the flag is set even if the
        // user leaves mid-guide.
        SPUtils.getInstance().sp.edit()
                .putBoolean("opened_app", true)
                .apply()
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.transparent)
                .init()

        banners.add(GuidePageData(R.drawable.guide_illustration_1))
        banners.add(GuidePageData(R.drawable.guide_illustration_2))
        banners.add(GuidePageData(R.drawable.guide_illustration_3))
        layoutXBanner.setBannerData(R.layout.guide_index, banners)
        layoutXBanner.loadImage(object : XBanner.XBannerAdapter {
            override fun loadBanner(banner: XBanner?, model: Any?, contentView: View, position: Int) {
                // Only the last page (index 2 with three entries) shows the enter button. Tapping
                // it hides the whole banner and shows the gender chooser in its place.
                if (position == banners.size - 1) {
                    contentView.btnInputImmediate.visibility = View.VISIBLE
                    contentView.btnInputImmediate.setOnClickListener {
                        banner?.visibility = View.GONE
                        layoutChooseGender.visibility = View.VISIBLE
                    }
                }
                val imageView = contentView.ivGuide
                // Every model is a GuidePageData added above, so the cast holds. Glide then loads
                // the drawable fetched by its resource id.
                Glide.with(this@GuidePageActivity).load(getDrawable((model as GuidePageData).drawableId)).into(imageView)
            }
        })

        layoutSkip.setOnClickListener {
            // Skipping records gender 0, distinct from the 1 and 2 written after a choice.
            SPUtils.getInstance().sp.edit()
                    .putInt("user_gender", 0)
                    .apply()
            startActivity(Intent(this@GuidePageActivity, MainActivity::class.java))
            finish()
        }

        layoutBoy.setOnClickListener {
            startZoomOut(it, true)
        }
        layoutGirl.setOnClickListener {
            startZoomOut(it, false)
        }
    }

    // Set when a zoom starts and cleared only in onAnimationEnd, so a second tap on either option
    // during the 400 ms is ignored.
    var isAnimationRunning = false

    private fun startZoomOut(target: View, isBoy: Boolean) {
        if (isAnimationRunning) {
            return
        }
        isAnimationRunning = true
        layoutSkip.visibility = View.INVISIBLE
        tvChoose.visibility = View.INVISIBLE
        tvChooseSmall.visibility = View.INVISIBLE
        val translationYAnimator: ObjectAnimator
        // The chosen option scales to 1.3 over 400 ms, moving down for boy and up for girl by
        // 50 dp.
        if (isBoy) {
            layoutGirl.visibility = View.INVISIBLE
            // Translation is relative to the current translationY, for example from 0 to +50 dp
            // converted to pixels. Scale always starts at 1.0.
            translationYAnimator = ObjectAnimator.ofFloat(target, "translationY", target.translationY,
                    target.translationY + ScreenUtils.dpToPxf(50.0f))
        } else {
            layoutBoy.visibility = View.INVISIBLE
            translationYAnimator = ObjectAnimator.ofFloat(target, "translationY", target.translationY,
                    target.translationY - ScreenUtils.dpToPxf(50.0f))
        }
        val scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.3f)
        val scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.3f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, translationYAnimator)
        animatorSet.duration = 400
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // 1 = male, 2 = female
                SPUtils.getInstance().sp.edit()
                        .putInt("user_gender", if (isBoy) 1 else 2)
                        .apply()
                // MainActivity opens only after the animation finishes and the gender is stored.
                // finish() drops the guide from the back stack.
                startActivity(Intent(this@GuidePageActivity, MainActivity::class.java))
                finish()
                isAnimationRunning = false
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        animatorSet.start()
    }
}

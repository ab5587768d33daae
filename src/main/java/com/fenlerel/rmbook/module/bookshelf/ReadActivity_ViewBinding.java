/*
 * Wires a ReadActivity's view fields to the views of its layout through ButterKnife's Unbinder
 * contract. A constructor looks up each view by resource id in a source view, casts it to the
 * field's type, and stores it on the activity. The one-argument form uses the activity's window
 * decor view as that source. unbind reverses this by setting every bound field back to null, and
 * it may run only once per binding.
 */
package com.fenlerel.rmbook.module.bookshelf;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.fenlerel.bookview.widget.page.PageView;
import com.fenlerel.rmbook.R;

public class ReadActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind clears it; a null here marks the binding as already released.
   */
  public ReadActivity target;

  /**
   * Needs the activity's content view to be set first, since every lookup searches the window
   * decor view.
   */
  public ReadActivity_ViewBinding(ReadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id or a view of the wrong class makes the lookup throw, and the quoted field string
   * appears in that error message. Fields assigned before the failing lookup stay set.
   */
  public ReadActivity_ViewBinding(ReadActivity target, View source) {
    this.target = target;

    // Reading chrome first: the slide-out drawer, the top app bar, the page view that renders book
    // pages, and the page tip text.
    target.mDlSlide = Utils.findRequiredViewAsType(source, R.id.read_dl_slide, "field 'mDlSlide'", DrawerLayout.class);
    target.mAblTopMenu = Utils.findRequiredViewAsType(source, R.id.read_abl_top_menu, "field 'mAblTopMenu'", AppBarLayout.class);
    target.mPvPage = Utils.findRequiredViewAsType(source, R.id.read_pv_page, "field 'mPvPage'", PageView.class);
    target.mTvPageTip = Utils.findRequiredViewAsType(source, R.id.read_tv_page_tip, "field 'mTvPageTip'", TextView.class);
    target.mCommentReadBook = Utils.findRequiredViewAsType(source, R.id.tv_comment_read_book, "field 'mCommentReadBook'", TextView.class);
    // Bottom menu, with previous and next chapter text views around the chapter progress seek bar.
    target.mLlBottomMenu = Utils.findRequiredViewAsType(source, R.id.read_ll_bottom_menu, "field 'mLlBottomMenu'", LinearLayout.class);
    target.mTvPreChapter = Utils.findRequiredViewAsType(source, R.id.read_tv_pre_chapter, "field 'mTvPreChapter'", TextView.class);
    target.mSbChapterProgress = Utils.findRequiredViewAsType(source, R.id.read_sb_chapter_progress, "field 'mSbChapterProgress'", SeekBar.class);
    target.mTvNextChapter = Utils.findRequiredViewAsType(source, R.id.read_tv_next_chapter, "field 'mTvNextChapter'", TextView.class);
    // Night-mode toggle icon and its label.
    target.mIvNightMode = Utils.findRequiredViewAsType(source, R.id.iv_read_night_mode, "field 'mIvNightMode'", ImageView.class);
    target.mTvNightMode = Utils.findRequiredViewAsType(source, R.id.tv_read_night_mode, "field 'mTvNightMode'", TextView.class);
    // The view is cast to ListView, so the layout must declare a ListView under this id or binding
    // fails here.
    target.mLvCategory = Utils.findRequiredViewAsType(source, R.id.read_iv_category, "field 'mLvCategory'", ListView.class);
    // Chapter list header, the empty-state text and the sort control.
    target.chapterTitleLay = Utils.findRequiredViewAsType(source, R.id.chapter_title_lay, "field 'chapterTitleLay'", RelativeLayout.class);
    target.noChapterView = Utils.findRequiredViewAsType(source, R.id.no_chapter_view, "field 'noChapterView'", TextView.class);
    target.sortButton = Utils.findRequiredViewAsType(source, R.id.sortButton, "field 'sortButton'", ImageView.class);
    // Guide overlay views.
    target.imageGuide = Utils.findRequiredViewAsType(source, R.id.imageGuide, "field 'imageGuide'", TextView.class);
    target.readGuideLay = Utils.findRequiredViewAsType(source, R.id.readGuideLay, "field 'readGuideLay'", FrameLayout.class);
    target.tvMenu = Utils.findRequiredViewAsType(source, R.id.tvMenu, "field 'tvMenu'", TextView.class);
    // These two lookups use findRequiredView with no class, so the fields receive a plain View
    // with no cast check.
    target.menuLayout = Utils.findRequiredView(source, R.id.menuLayout, "field 'menuLayout'");
    target.bookMenuHeader = Utils.findRequiredView(source, R.id.bookMenuHeader, "field 'bookMenuHeader'");
    // Icons of the book menu header.
    target.ivDowanload = Utils.findRequiredViewAsType(source, R.id.ivDownload, "field 'ivDowanload'", ImageView.class);
    target.ivListen = Utils.findRequiredViewAsType(source, R.id.ivListen, "field 'ivListen'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field 'ivMore'", ImageView.class);
    // Bottom advertisement containers: a general one, and a second layout variant with its own
    // image, title, description and action button.
    target.bottomAdLay = Utils.findRequiredViewAsType(source, R.id.bottomAdLay, "field 'bottomAdLay'", ConstraintLayout.class);
    target.bottomAdType2Lay = Utils.findRequiredViewAsType(source, R.id.bottomAdType2Lay, "field 'bottomAdType2Lay'", ConstraintLayout.class);
    target.bottomAdImg2 = Utils.findRequiredViewAsType(source, R.id.bottomADImageType2, "field 'bottomAdImg2'", ImageView.class);
    target.bottomAdTitle = Utils.findRequiredViewAsType(source, R.id.bottomADImageType2Title, "field 'bottomAdTitle'", TextView.class);
    target.bottomAdDesc = Utils.findRequiredViewAsType(source, R.id.bottomADImageType2Desc, "field 'bottomAdDesc'", TextView.class);
    target.bottomAdCheckBtn = Utils.findRequiredViewAsType(source, R.id.bottomADImageType2CheckBtn, "field 'bottomAdCheckBtn'", Button.class);
    // Single-image ad and its overlay layer; the layer is also looked up without a type.
    target.bottomAdImg = Utils.findRequiredViewAsType(source, R.id.bottomAdImage, "field 'bottomAdImg'", ImageView.class);
    target.bottomAdImgLayer = Utils.findRequiredView(source, R.id.bottomAdImageLayer, "field 'bottomAdImgLayer'");
    // Ad image inside the reading content, and the video ad button text.
    target.contentAdImg = Utils.findRequiredViewAsType(source, R.id.adReadImg, "field 'contentAdImg'", ImageView.class);
    target.adVideoBtn = Utils.findRequiredViewAsType(source, R.id.tvAdVideoBtn, "field 'adVideoBtn'", TextView.class);
    // Tappable sections of the bottom menu: directory, night mode, settings and download.
    target.layoutDirectory = Utils.findRequiredViewAsType(source, R.id.ll_read_bottom_directory, "field 'layoutDirectory'", LinearLayout.class);
    target.layoutNightMode = Utils.findRequiredViewAsType(source, R.id.ll_read_bottom_night_mode, "field 'layoutNightMode'", LinearLayout.class);
    target.layoutSetting = Utils.findRequiredViewAsType(source, R.id.ll_read_bottom_setting, "field 'layoutSetting'", LinearLayout.class);
    target.layoutDownload = Utils.findRequiredViewAsType(source, R.id.ll_read_bottom_download, "field 'layoutDownload'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the activity's fields are.
    ReadActivity target = this.target;
    // A second unbind call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first releases the activity from this binding object before the field
    // resets that follow.
    this.target = null;

    // Every field set in the constructor is reset here, so the views can be collected while the
    // activity instance still lives. A field added to the constructor needs a matching line here.
    target.mDlSlide = null;
    target.mAblTopMenu = null;
    target.mPvPage = null;
    target.mTvPageTip = null;
    target.mCommentReadBook = null;
    target.mLlBottomMenu = null;
    target.mTvPreChapter = null;
    target.mSbChapterProgress = null;
    target.mTvNextChapter = null;
    target.mIvNightMode = null;
    target.mTvNightMode = null;
    target.mLvCategory = null;
    target.chapterTitleLay = null;
    target.noChapterView = null;
    target.sortButton = null;
    target.imageGuide = null;
    target.readGuideLay = null;
    target.tvMenu = null;
    target.menuLayout = null;
    target.bookMenuHeader = null;
    target.ivDowanload = null;
    target.ivListen = null;
    target.ivMore = null;
    target.bottomAdLay = null;
    target.bottomAdType2Lay = null;
    target.bottomAdImg2 = null;
    target.bottomAdTitle = null;
    target.bottomAdDesc = null;
    target.bottomAdCheckBtn = null;
    target.bottomAdImg = null;
    target.bottomAdImgLayer = null;
    target.contentAdImg = null;
    target.adVideoBtn = null;
    target.layoutDirectory = null;
    target.layoutNightMode = null;
    target.layoutSetting = null;
    target.layoutDownload = null;
  }
}

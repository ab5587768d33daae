/*
 * Runs the reading screen for one book: it takes a CollBookBean from the launch intent, builds a
 * PageLoader from the PageView, and asks the presenter for the chapter list in processLogic, with
 * results coming back through showCategory, finishChapter and errorChapter. Page-change callbacks
 * drive the progress bar, the chapter list and the rotation of popup and video ad beans, which
 * getAds fetches and getAdBitmap captures into ad pages. The nested ReadViewHolder runs listen
 * mode on top of SpeakerManager, with a one-second sleep timer. Reading time is reported when the
 * screen turns off and on finish, where super.finish waits for the upload callback. Receivers
 * registered in initWidget are released in onDestroy.
 */
package com.fenlerel.rmbook.module.bookshelf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;

import butterknife.BindView;

import app.util.text.StringHelper;

import com.bumptech.glide.Glide;
import com.cj.sharesdk.ShareData;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.jc.base.imageshow.GlideRoundTransfrom;
import com.jc.base.network.HttpResponseObserver;
import com.jc.base.util.ColorMode;
import com.jc.base.util.SPUtils;
import com.jc.base.util.ToastUtils;
import com.jc.base.widget.dialog.IOSBottomSheetDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenlerel.bookview.model.bean.BookChapterBean;
import com.fenlerel.bookview.model.bean.BookShareBean;
import com.fenlerel.bookview.model.bean.CollBookBean;
import com.fenlerel.bookview.model.local.BookRepository;
import com.fenlerel.bookview.model.local.ReadSettingManager;
import com.fenlerel.bookview.mvp.BaseMVPActivity;
import com.fenlerel.bookview.utils.NBLogUtil;
import com.fenlerel.bookview.utils.ReadSetUtils;
import com.fenlerel.bookview.utils.ScreenUtils;
import com.fenlerel.bookview.utils.StringUtils;
import com.fenlerel.bookview.utils.SystemBarUtils;
import com.fenlerel.bookview.view.ReadContract;
import com.fenlerel.bookview.view.ReadPresenter;
import com.fenlerel.bookview.view.adapter.CategoryAdapter;
import com.fenlerel.bookview.view.dialog.ReadSettingDialog;
import com.fenlerel.bookview.widget.page.PageLoader;
import com.fenlerel.bookview.widget.page.PageStyle;
import com.fenlerel.bookview.widget.page.PageView;
import com.fenlerel.bookview.widget.page.TxtChapter;
import com.fenlerel.bookview.widget.page.TxtPage;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.UserModel;
import com.fenlerel.rmbook.model.bean.AdBean;
import com.fenlerel.rmbook.model.bean.AdBeanListBean;
import com.fenlerel.rmbook.module.bookcity.BookDetailActivity;
import com.fenlerel.rmbook.module.bookcity.DownloadActivity;
import com.fenlerel.rmbook.module.bookcity.presenter.BookDetailPresenter;
import com.fenlerel.rmbook.module.common.AdVideoViewActvity;
import com.fenlerel.rmbook.module.common.CommonWebViewActivity;
import com.fenlerel.rmbook.module.mine.ProblemFeedbackActivity;
import com.fenlerel.rmbook.module.mine.SignInActivity;
import com.fenlerel.rmbook.utils.AdManager;
import com.fenlerel.rmbook.utils.AdSlotName;
import com.fenlerel.rmbook.utils.BitmapUtils;
import com.fenlerel.rmbook.utils.DataCollectionUtils;
import com.fenlerel.rmbook.utils.NetUtils;
import com.fenlerel.rmbook.utils.SpeakerManager;
import com.fenlerel.rmbook.utils.WebUrlPathKt;
import com.fenlerel.rmbook.utils.callback.INetEvent;
import com.fenlerel.rmbook.utils.readutils.Receiver;
import com.fenlerel.rmbook.utils.readutils.ReportListener;
import com.fenlerel.rmbook.views.BookAlertDialog;
import com.fenlerel.rmbook.views.BookPopupWindow;
import com.fenlerel.rmbook.views.BookShareDialog;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Acts as the View side of ReadContract. mPresenter comes from bindPresenter and loads chapters,
 * categories and share data. The activity itself is the click listener for the four popup-menu
 * items wired in initPopupWindow.
 */
public class ReadActivity extends BaseMVPActivity<ReadContract.Presenter> implements ReadContract.View, View.OnClickListener {

    public static final String TAG = "ReadActivity";
    /**
     * Intent keys read in initData. The collection bean is required, because its fields are read
     * at once with no null check. The chapter index defaults to -1, meaning no jump.
     */
    public static final String EXTRA_COLL_BOOK = "extra_coll_book";
    public static final String EXTRA_CHAPTER_INDEX = "extra_chapter_index";
    /**
     * Matched in onActivityResult, but that case only breaks, so such a result only gets the
     * navigation-bar adjustment that runs for every request.
     */
    public static final int REQUEST_MORE_SETTING = 1;
    /**
     * Message codes for mHandler. WHAT_CATEGORY and WHAT_CHAPTER are sent from within this class.
     * Nothing here sends PHONE_OUT or PHONE_IN; mHandler is handed to the Receiver that is
     * registered for call-state broadcasts in initWidget.
     */
    public static final int WHAT_CATEGORY = 1;
    public static final int WHAT_CHAPTER = 2;
    public static final int PHONE_OUT = 3;
    public static final int PHONE_IN = 4;

    @BindView(R.id.read_dl_slide)
    public DrawerLayout mDlSlide;
    @BindView(R.id.read_abl_top_menu)
    public AppBarLayout mAblTopMenu;
    @BindView(R.id.tv_read_night_mode)
    public TextView mTvNightMode;
    @BindView(R.id.read_ll_bottom_menu)
    public LinearLayout mLlBottomMenu;
    @BindView(R.id.read_tv_page_tip)
    public TextView mTvPageTip;
    @BindView(R.id.read_pv_page)
    public PageView mPvPage;

    /**
     * Although its id says read_iv_category, this field is the chapter-list ListView in the slide
     * drawer, fed by mCategoryAdapter.
     */
    @BindView(R.id.read_iv_category)
    public ListView mLvCategory;
    /**
     * Tapping this hides the first-run guide overlay readGuideLay. That listener is attached only
     * on the run that shows the guide.
     */
    @BindView(R.id.imageGuide)
    public TextView imageGuide;

    @BindView(R.id.read_sb_chapter_progress)
    public SeekBar mSbChapterProgress;
    @BindView(R.id.read_tv_pre_chapter)
    public TextView mTvPreChapter;
    @BindView(R.id.read_tv_next_chapter)
    public TextView mTvNextChapter;

    @BindView(R.id.iv_read_night_mode)
    public ImageView mIvNightMode;

    @BindView(R.id.tv_comment_read_book)
    public TextView mCommentReadBook;

    @BindView(R.id.sortButton)
    public ImageView sortButton;

    @BindView(R.id.tvAdVideoBtn)
    public TextView adVideoBtn;
    @BindView(R.id.bookMenuHeader)
    public View bookMenuHeader;
    @BindView(R.id.bottomADImageType2CheckBtn)
    public Button bottomAdCheckBtn;
    @BindView(R.id.bottomADImageType2Desc)
    public TextView bottomAdDesc;
    @BindView(R.id.bottomAdImage)
    public ImageView bottomAdImg;
    @BindView(R.id.bottomADImageType2)
    public ImageView bottomAdImg2;
    @BindView(R.id.bottomAdImageLayer)
    public View bottomAdImgLayer;
    @BindView(R.id.bottomAdLay)
    public ConstraintLayout bottomAdLay;
    @BindView(R.id.bottomADImageType2Title)
    public TextView bottomAdTitle;
    @BindView(R.id.bottomAdType2Lay)
    public ConstraintLayout bottomAdType2Lay;
    @BindView(R.id.chapter_title_lay)
    public RelativeLayout chapterTitleLay;
    @BindView(R.id.adReadImg)
    public ImageView contentAdImg;
    @BindView(R.id.ivDownload)
    public ImageView ivDowanload;
    @BindView(R.id.ivListen)
    public ImageView ivListen;
    @BindView(R.id.ivMore)
    public ImageView ivMore;
    @BindView(R.id.ll_read_bottom_directory)
    public LinearLayout layoutDirectory;
    @BindView(R.id.ll_read_bottom_download)
    public LinearLayout layoutDownload;
    @BindView(R.id.ll_read_bottom_night_mode)
    public LinearLayout layoutNightMode;
    @BindView(R.id.ll_read_bottom_setting)
    public LinearLayout layoutSetting;
    @BindView(R.id.menuLayout)
    public View menuLayout;
    @BindView(R.id.no_chapter_view)
    public TextView noChapterView;
    @BindView(R.id.readGuideLay)
    public FrameLayout readGuideLay;
    @BindView(R.id.tvMenu)
    public TextView tvMenu;

    /**
     * Looked up by id in initWidget rather than bound. Its visibility follows readControlView
     * while the listen panel is toggled, and it is hidden again by exitSpeakMode.
     */
    public View readBookBg;
    public String mBookId;

    /**
     * Built in initWidget after mPageLoader, because the dialog takes the loader. It is set to
     * null in onDestroy.
     */
    public ReadSettingDialog mSettingDialog;
    /**
     * Created in initWidget from mPvPage for mCollBook. In onDestroy, closeBook is called and the
     * field is set to null before exitSpeakMode(true) runs.
     */
    public PageLoader mPageLoader;
    /**
     * The four menu slide animations are loaded lazily by initMenuAnim on the first toggleMenu
     * call.
     */
    public Animation mTopInAnim;
    public Animation mTopOutAnim;
    public Animation mBottomInAnim;
    public Animation mBottomOutAnim;
    /**
     * Call-state broadcast receiver built around mHandler; registered in initWidget and
     * unregistered in onDestroy.
     */
    public Receiver mReceiver;
    /**
     * Text-to-speech control built over mPageLoader. It supplies the speaker, speed and playing
     * state that ReadViewHolder reads and changes.
     */
    public SpeakerManager speakerManager;
    public PowerManager.WakeLock mWakeLock;
    /**
     * The listen-mode controller. It is null until initWidget builds it, which is why several
     * callers check it for null.
     */
    public ReadViewHolder mSpeakControl;
    /**
     * Registered for the three brightness URIs in onStart and removed in onStop. isRegistered
     * keeps the two calls balanced.
     */
    public ContentObserver mBrightObserver;
    public final Uri BRIGHTNESS_MODE_URI =
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    public final Uri BRIGHTNESS_URI =
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    /**
     * Read by its key string. Changes to this value are acted on only while the system is in
     * automatic brightness mode (see mBrightObserver).
     */
    public final Uri BRIGHTNESS_ADJ_URI =
            Settings.System.getUriFor("screen_auto_brightness_adj");

    public boolean isCollected = false; // 是否收藏
    public boolean isReadBefore = false; // 是否读过（在未加入书架过程中）
    /**
     * A one-time chapter jump taken from EXTRA_CHAPTER_INDEX. It is used and reset to -1 by
     * whichever runs first: showCategory or the WHAT_CHAPTER message.
     */
    public int mChapterIndex = -1;
    public boolean isFullScreen = false; // 是否全屏
    public boolean isRegistered = false; // 是否 注册了亮度监听


    /**
     * The book being read. getBookChapters on it can throw DaoException, which both back paths
     * catch.
     */
    public CollBookBean mCollBook;

    public CategoryAdapter mCategoryAdapter;

    public float mTouchX;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * these cases run on the UI thread and can touch views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Scrolls the chapter list to the row of the current chapter and marks it.
                // getCurrentPositionIndex is used here to turn a chapter position into a row, and
                // in the item-click listener to turn a row into a chapter position. The class
                // therefore relies on that mapping being its own inverse, including when the list
                // is reversed by sortButton.
                case WHAT_CATEGORY:
                    mLvCategory.setSelection(mCategoryAdapter
                            .getCurrentPositionIndex(mPageLoader.getChapterPos()));
                    mCategoryAdapter.setChapter(mPageLoader
                            .getChapterPos());
                    break;
                // Sent by finishChapter while the loader is still loading. A pending jump from the
                // intent takes priority over reopening the current chapter. Clearing the index
                // makes the jump happen at most once.
                case WHAT_CHAPTER:
                    if (mChapterIndex > -1) {
                        mPageLoader.skipToChapter(mChapterIndex);
                        mLvCategory.setSelection(mCategoryAdapter
                                .getCurrentPositionIndex(mPageLoader.getChapterPos()));
                        mCategoryAdapter.setChapter(mPageLoader
                                .getChapterPos());
                        mChapterIndex = -1;
                    } else {
                        mPageLoader.openChapter();
                    }
                    break;
                // Both call-state messages pause speech and show the play icon, but only if speech
                // is playing. Neither one resumes speech afterwards.
                case PHONE_IN:
                    if (speakerManager.isPlaying()) {
                        mSpeakControl.btnPlay.setImageResource(R.drawable.play);
                        speakerManager.pause();
                    }
                    break;
                case PHONE_OUT:
                    if (speakerManager.isPlaying()) {
                        mSpeakControl.btnPlay.setImageResource(R.drawable.play);
                        speakerManager.pause();
                    }
                    break;
            }
        }
    };


    /**
     * Opens the reader at the book's stored position. The bean travels as a Parcelable extra,
     * because initData reads it with getParcelableExtra.
     */
    public static void startActivity(Context context, CollBookBean collBook) {
        context.startActivity(new Intent(context, ReadActivity.class)
                .putExtra(EXTRA_COLL_BOOK, collBook));
    }

    /**
     * Same as startActivity, but the caller gets onActivityResult for requestCode. This class
     * never calls setResult.
     */
    public static void startActivityForResult(Activity activity, CollBookBean collBook, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ReadActivity.class)
                .putExtra(EXTRA_COLL_BOOK, collBook), requestCode);
    }

    /**
     * chapterIndex is a chapter position in PageLoader.skipToChapter terms. It is applied once the
     * chapter list arrives, or when the first chapter finishes loading.
     */
    public static void startActivityWithChapter(Context context, CollBookBean collBook, int chapterIndex) {
        context.startActivity(new Intent(context, ReadActivity.class)
                .putExtra(EXTRA_COLL_BOOK, collBook)
                .putExtra(EXTRA_CHAPTER_INDEX, chapterIndex));
    }

    @Override
    public ReadContract.Presenter bindPresenter() {
        return new ReadPresenter();
    }

    @Override
    public int getContentId() {
        return R.layout.activity_read;
    }

    /**
     * Attaches every listener. It dereferences mPageLoader, mSettingDialog, mCategoryAdapter,
     * bookPopupWindow and mSpeakControl, so it has to run after initWidget has created them.
     */
    @Override
    public void initClick() {
        super.initClick();

        mPageLoader.setOnPageChangeListener(
                new PageLoader.OnPageChangeListener() {
                    @Override
                    public void onChapterChange(int pos) {
                        mCategoryAdapter.setChapter(pos);
                    }

                    @Override
                    public void requestChapters(List<TxtChapter> requestChapters) {
                        mPresenter.loadChapter(mBookId, requestChapters);
                        mHandler.sendEmptyMessage(WHAT_CATEGORY);
                        // 隐藏提示
                        mTvPageTip.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCategoryFinish(List<TxtChapter> chapters) {
                        for (TxtChapter chapter : chapters) {
                            chapter.setTitle(StringUtils.convertCC(chapter.getTitle(), mPvPage.getContext()));
                        }
                        mCategoryAdapter.refreshItems(chapters);
                    }

                    @Override
                    public void onPageCountChange(int count) {
                        mSbChapterProgress.setMax(Math.max(0, count - 1));
                        mSbChapterProgress.setProgress(0);
                        if (mPageLoader.getPageStatus() == PageLoader.STATUS_LOADING
                                || mPageLoader.getPageStatus() == PageLoader.STATUS_ERROR) {
                            mSbChapterProgress.setEnabled(false);
                        } else {
                            mSbChapterProgress.setEnabled(true);
                        }
                    }

                    @Override
                    public void onPageChange(int pos) {
                        mSbChapterProgress.post(
                                () -> mSbChapterProgress.setProgress(pos));
                        // Only pages of type AD advance the rotation. Each index steps by one and
                        // wraps: with 3 popup ads it goes 0, 1, 2, 0. The next bean is loaded into
                        // the off-screen ad views, so the next ad page captured by getAdBitmap
                        // shows it.
                        if (mPageLoader.getmCurPage() != null
                                && mPageLoader.getmCurPage().contentType == TxtPage.TYPE.AD) {
                            // 轮换内容广告
                            if (contentAdBeanList != null && !contentAdBeanList.isEmpty()) {
                                if (currentContentAdPosition >= contentAdBeanList.size() - 1) {
                                    currentContentAdPosition = 0;
                                } else {
                                    currentContentAdPosition++;
                                }
                                setContentAdImgVisible(contentAdBeanList.get(currentContentAdPosition));
                            }
                            // 轮换视频广告
                            if (videoAdBeanList != null && !videoAdBeanList.isEmpty()) {
                                if (currentVideoAdPosition >= videoAdBeanList.size() - 1) {
                                    currentVideoAdPosition = 0;
                                } else {
                                    currentVideoAdPosition++;
                                }
                                setVideoAdBtnVisible(videoAdBeanList.get(currentVideoAdPosition));
                            }
                            // The exposure report uses the bean attached to this page when
                            // getAdBitmap captured it, not the bean just rotated in. So it reports
                            // the ad actually on screen, and nothing is reported when the page
                            // carries no bean.
                            if (contentAdImg == null) {
                                return;
                            }
                            AdBean contentAdBean = (AdBean) mPageLoader.getmCurPage().contentAdBean;
                            if (contentAdBean == null) {
                                return;
                            }
                            List<Integer> adIds = new ArrayList<>();
                            adIds.add(contentAdBean.getId());
                            DataCollectionUtils.exposureAds(ReadActivity.this, adIds);
                        }
                    }

                    @Override
                    public Bitmap getAdBitmap(TxtPage txtPage) {
                        Bitmap viewBitmap = BitmapUtils.getViewBitmap(mSpeakControl.adRootLayout);
                        txtPage.contentAdBean = contentAdImg.getTag(R.id.adReadImg);
                        txtPage.videoAdBean = adVideoBtn.getTag(R.id.tvAdVideoBtn);
                        Rect adImageRect = null;
                        Rect adVideoRect = null;

                        if (contentAdImg.getVisibility() != View.GONE) {
                            adImageRect = new Rect();
                            contentAdImg.getHitRect(adImageRect);
                        }

                        if (adVideoBtn.getVisibility() != View.GONE) {
                            adVideoRect = new Rect();
                            adVideoBtn.getHitRect(adVideoRect);
                        }

                        mPvPage.setAdItemRect(adImageRect, adVideoRect);
                        return viewBitmap;
                    }
                }
        );

        // When the settings dialog closes, full screen is re-applied if the dialog reports that it
        // needs it.
        mSettingDialog.setOnDismissListener(
                dialog -> {

                    if (mSettingDialog.isNeedFullScreen()) {
                        ReadSetUtils.setFullScreen(ReadActivity.this);
                    }
                }

        );

        // Any move into the loading state pauses speech and resets the play icon, because there is
        // no text to read until the chapter arrives.
        mPageLoader.setOnPageStateLinstener(new PageLoader.OnPageStateLinstener() {
            @Override
            public void onPageState(int state) {
                if (state == PageLoader.STATUS_LOADING) {
                    speakerManager.pause();
                    mSpeakControl.setPause();
                }
            }
        });

        // 进度条跟随
        mSbChapterProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Pages change only when the thumb is released, not while it is dragged, and only if
            // the chosen page differs from the current one.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 进行切换
                int pagePos = mSbChapterProgress.getProgress();
                if (pagePos != mPageLoader.getPagePos()) {
                    mPageLoader.skipToPage(pagePos);
                }
                // 隐藏提示
                mTvPageTip.setVisibility(View.GONE);
            }
        });

        mPvPage.setTouchListener(new PageView.TouchListener() {
            @Override
            public boolean onTouch() {
                if (mSpeakControl.isInSpeakMode) {
                    mSpeakControl.toggleVisible();
                    hideReadMenu();
                    return false;
                }
                return !hideReadMenu();
            }

            @Override
            public void center() {
                toggleMenu(true);
            }

            @Override
            public void cancel() {
            }

            @Override
            public void clickAd(Object adBean) {
                if (adBean == null) {
                    return;
                }
                AdBean ad = (AdBean) adBean;
                AdManager.INSTANCE.clickAd(ReadActivity.this, ad);
            }

            @Override
            public void nextPage() {
                if (mPageLoader.getPageStatus() == PageLoader.STATUS_LOADING) {
                    mPvPage.getPageAnim().abortAnim();
                    TxtChapter txtChapter = mPageLoader.getChapterPos() > 0
                            ? mPageLoader.getChapterCategory().get(mPageLoader.getChapterPos() - 1)
                            : mPageLoader.getChapterCategory().get(mPageLoader.getChapterPos());
                    ReadNetErrorActivity.Companion.show(ReadActivity.this, mBookId, txtChapter.getTitle(), txtChapter.getLink(), mPageLoader.getCollBook());
                    finish();
                }
            }

            @Override
            public void prePage() {

            }

            // At the end of the book, listen mode only ends speech and stays on this screen.
            // Otherwise the end screen opens with 0 when getHasCp is true and 1 when it is not,
            // and this activity finishes.
            @Override
            public void showBookEnd() {
                if (mSpeakControl.isInSpeakMode) {
                    if (mSpeakControl != null)
                        mSpeakControl.exitSpeakMode(false);
                }else {
                    if (mCollBook != null && mCollBook.getHasCp()) {
                        BookTerminateActivity.Companion.show(ReadActivity.this, mBookId, 0);
                    } else {
                        BookTerminateActivity.Companion.show(ReadActivity.this, mBookId, 1);
                    }
                    finish();
                }
            }
        });
        // The drawer closes first. Tapping the row of the chapter already open does nothing more.
        mLvCategory.setOnItemClickListener((parent, view, position, id) -> {
            mDlSlide.closeDrawer(GravityCompat.START);
            if (mPageLoader.getChapterPos() == mCategoryAdapter.getCurrentPositionIndex(position)) {
                return;
            }
            mPageLoader.skipToChapter(mCategoryAdapter.getCurrentPositionIndex(position));
            mCategoryAdapter.setChapter(mCategoryAdapter.getCurrentPositionIndex(position));
        });

        // Scrolls the list to the current chapter only when the adapter has rows, then flips the
        // menus with toggleMenu before opening the drawer.
        layoutDirectory.setOnClickListener(v -> {
            if (mCategoryAdapter.getCount() > 0) {
                mLvCategory.setSelection(mCategoryAdapter.getCurrentPositionIndex(mPageLoader.getChapterPos()));
            }
            toggleMenu(true);
            mDlSlide.openDrawer(GravityCompat.START);
        });
        layoutSetting.setOnClickListener(v -> {
            toggleMenu(false);
            mSettingDialog.show();
        });
        // hasChapters starts as true, so download is allowed before the chapter list arrives. It
        // becomes false only when showCategory receives an empty or null list.
        layoutDownload.setOnClickListener(v -> {
            if (!hasChapters){
                ToastUtils.showToastRes(R.string.no_chapter_download);
                return;
            }
            DownloadActivity.Companion.show(ReadActivity.this, mCollBook);
        });
        mTvPreChapter.setOnClickListener(v -> ReadSetUtils.goPreChapter(mPageLoader, mCategoryAdapter));
        mTvNextChapter.setOnClickListener(v -> ReadSetUtils.goNextChapter(mPageLoader, mCategoryAdapter));

        //夜间模式的切换
        layoutNightMode.setOnClickListener(v -> {
            if (ReadSettingManager.getInstance().isNightMode()) {
                ReadSettingManager.getInstance().setNightMode(false);
            } else {
                ReadSettingManager.getInstance().setNightMode(true);
            }
            mPageLoader.setNightMode(ReadSettingManager.getInstance().isNightMode());
            toggleNightMode();
        });

        // After the order is flipped, the list scrolls to the current chapter in normal order but
        // to the top in reversed order. The icon is switched to match the new order.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCategoryAdapter.toggle();
                mCategoryAdapter.setChapter(mPageLoader
                        .getChapterPos());
                if (!mCategoryAdapter.getReverse()) {
                    mLvCategory.setSelection(mCategoryAdapter
                            .getCurrentPositionIndex(mPageLoader.getChapterPos()));
                } else {
                    mLvCategory.setSelection(0);
                }
                if (mCategoryAdapter.getReverse()) {
                    sortButton.setImageDrawable(getResources().getDrawable(R.drawable.sort_reverse2x));
                } else {
                    sortButton.setImageDrawable(getResources().getDrawable(R.drawable.sort2x));

                }
            }
        });
        ivDowanload.setOnClickListener(v -> {
            if (!hasChapters){
                ToastUtils.showToastRes(R.string.no_chapter_download);
                return;
            }
            DownloadActivity.Companion.show(ReadActivity.this, mCollBook);
        });
        ivListen.setOnClickListener(v -> {
           if (!hasChapters){
               ToastUtils.showToastRes(R.string.no_listen_download);
                return;
            }
            mSpeakControl.startSpeakMode();
        });
        // The popup hangs from the top bar, shifted right by the bar width minus 176dp. For
        // example, with a 1080px bar and 176dp converting to 528px, its left edge sits 552px in.
        // The background is dimmed to 0.6 until the popup's dismiss listener restores 1.0.
        ivMore.setOnClickListener(v -> {
            bookPopupWindow.showAsDropDown(mAblTopMenu, mAblTopMenu.getWidth() + (-ScreenUtils.dpToPx(176)), 0);
            StringUtils.backgroundAlpha(0.6f, this);
        });
    }

    /**
     * Full screen is set before the base initData runs. The intent is read before any view work,
     * and the book id, shelf and read-before flags are all copied from the bean here.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        ReadSetUtils.setFullScreen(this);
        super.initData(savedInstanceState);
        mCollBook = getIntent().getParcelableExtra(EXTRA_COLL_BOOK);
        mChapterIndex = getIntent().getIntExtra(EXTRA_CHAPTER_INDEX, -1);
        isCollected = mCollBook.isAddedBookShelf();
        isReadBefore = mCollBook.isReadBefore();
        isFullScreen = ReadSettingManager.getInstance().isFullScreen();
        mBookId = mCollBook.get_id();
        // Lets ReadSettingManager set or clear FLAG_KEEP_SCREEN_ON on this window. onDestroy
        // detaches the listener by passing null.
        ReadSettingManager.getInstance().setScreenWakeOnListener(new ReadSettingManager.ScreenWakeListener() {
            @Override
            public void onScreenWakeOn() {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onScreenWakeOnBySystem() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mReceiver = new Receiver(mHandler);
        // Reading sessions are tracked in seconds since the epoch. finish and uploadReadData treat
        // a value of 0 or less as no session.
        readStartTime = System.currentTimeMillis() / 1000;
        readBookBg = findViewById(R.id.read_book_bg);
        mDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDlSlide.setFocusableInTouchMode(false);

        //禁止点击穿透
        mLlBottomMenu.setOnTouchListener(
                (v, event) -> true
        );

        mCommentReadBook.setOnClickListener(v -> {
            writeComments();
        });
        setUpAdapter();
        toggleNightMode();

        // The second argument tells the loader whether the popup ad slot needs an ad request at
        // all.
        mPageLoader = mPvPage.getPageLoader(mCollBook, AdManager.INSTANCE.isNeedRequestAd(AdSlotName.READ_PAGE_POPUP));
        getAds();
        mSettingDialog = new ReadSettingDialog(this, mPageLoader);
        speakerManager = new SpeakerManager(mPageLoader);
        speakerManager.setOnSpeakListener(onSpeakListener);
        mSpeakControl = new ReadViewHolder();

        // Outgoing-call and phone-state broadcasts reach mReceiver, which holds mHandler.
        IntentFilter mReceiverFilter = new IntentFilter();
        mReceiverFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        mReceiverFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(mReceiver, mReceiverFilter);

        // Writes the stored keep-screen-on choice back through setScreenOftenLightAble, so the
        // manager's state matches the preference when the reader opens.
        if (ReadSettingManager.getInstance().getScreenOftenLightEnable()) {
            ReadSettingManager.getInstance().setScreenOftenLightAble(true);
        } else {
            ReadSettingManager.getInstance().setScreenOftenLightAble(false);
        }

        // Reacts only to changes that are not self changes, and only while the reader follows
        // system brightness. In manual mode the system value is copied into the window. In
        // automatic mode, setting screenBrightness to -1 hands the window's brightness back to the
        // system.
        mBrightObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean isSystemChange) {
                // The one-argument form forwards a null uri. Null matches none of the three URIs,
                // so that path only logs.
                onChange(isSystemChange, null);
            }

            @Override
            public void onChange(boolean isSystemChange, Uri uri) {
                super.onChange(isSystemChange);
                if (!isSystemChange && mSettingDialog.isBrightFollowSystem()) {
                    if (BRIGHTNESS_MODE_URI.equals(uri)) {
                        Log.d(TAG, "亮度模式改变");
                    } else if (BRIGHTNESS_URI.equals(uri) && !ReadSetUtils.isAutoBrightness(ReadActivity.this)) {
                        Log.d(TAG, "亮度模式为手动模式 值改变");
                        ReadSetUtils.setBrightness(ReadActivity.this, ReadSetUtils.getScreenBrightness(ReadActivity.this));
                    } else if (BRIGHTNESS_ADJ_URI.equals(uri) && ReadSetUtils.isAutoBrightness(ReadActivity.this)) {
                        Log.d(TAG, "亮度模式为自动模式 值改变");
                        // 跟随系统亮度
                        try {
                            WindowManager.LayoutParams attributes = ReadActivity.this.getWindow().getAttributes();
                            attributes.screenBrightness = -1.0f;
                            ReadActivity.this.getWindow().setAttributes(attributes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d(TAG, "亮度调整 其他");
                    }
                }
            }
        };

        initTopMenu();
        initPopupWindow();
        initBottomMenu();
        initMemuHeader();

        // The flag is written as soon as the guide is shown, so the guide appears only once for
        // this preference store. The empty listener on the overlay makes it swallow taps that
        // would otherwise reach the page beneath.
        if(!SPUtils.getDefault().sp.getBoolean("read_books", false)) {
            readGuideLay.setVisibility(View.VISIBLE);
            SPUtils.getDefault().sp.edit().putBoolean("read_books", true).apply();
            imageGuide.setOnClickListener(v -> {
                readGuideLay.setVisibility(View.GONE);

            });
            readGuideLay.setOnClickListener(v -> {

            });
        }

        // Both branches use a white status bar. Only the icon tint changes: dark icons in day
        // mode, light icons in night mode.
        ImmersionBar immersionBar = ColorMode.Companion.isNightModeOn(this) ?
                ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(false) :
                ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true) ;

        immersionBar.fitsSystemWindows(false).init();
        // These event-bus observers are bound to this activity's lifecycle through observe(this,
        // ...). A tap on the listen notification ends listen mode without leaving.
        LiveEventBus.get("clicked_notification").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                if (mSpeakControl != null) {
                    mSpeakControl.exitSpeakMode(false);
                }
            }
        });
        // When another screen adds this same book, matched by id, it is marked as collected here.
        // Leaving then skips the add-to-shelf prompt.
        LiveEventBus.get("add_book").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                CollBookBean collBookBean = (CollBookBean) o;
                if (collBookBean == null) {
                    return;
                }
                if (TextUtils.equals(collBookBean.get_id(),mCollBook.get_id())) {
                    mCollBook.setAddedBookShelf(true);
                    isCollected = true;
                }
            }
        });
        // Ads are fetched again once the ad-slot configuration reports that it has finished
        // loading.
        LiveEventBus.get("ad_slot_load_complete").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                getAds();
            }
        });

        // Screen on/off and connectivity changes go to mScreenReceiver. The sticky connectivity
        // broadcast replayed at registration is filtered out there.
        IntentFilter mScreenReceiverFilter = new IntentFilter();
        mScreenReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenReceiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mScreenReceiver, mScreenReceiverFilter);
    }

    private void initMemuHeader() {
        TextView bookNameTv = bookMenuHeader.findViewById(R.id.tvFirstBookName);
        TextView bookNickNameTv = bookMenuHeader.findViewById(com.fenlerel.bookview.R.id.tvBookAuthor);
        bookNameTv.setText(mCollBook.getTitle());
        bookNickNameTv.setText(mCollBook.getFormateTime());
        // The author-line view ends up showing format_finished with the chapter count for getHasCp
        // books, and otherwise format_book_loading with the time since getUpdated.
        bookNickNameTv.setText(mCollBook.getHasCp() ?
                getResources().getString(R.string.format_finished, "" + mCollBook.getChaptersCount()) :
                getResources().getString(R.string.format_book_loading, StringUtils.getToTodayTime(mCollBook.getUpdated())));
    }

    /**
     * Top padding equal to the status-bar height keeps the toolbar content below the status bar,
     * since the window draws under it.
     */
    private void initTopMenu() {
        mAblTopMenu.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
    }

    /**
     * In full screen the bottom menu is raised by the navigation-bar height so it clears that bar.
     * Otherwise the margin goes back to 0.
     */
    private void initBottomMenu() {
        if (ReadSettingManager.getInstance().isFullScreen()) {
            ViewGroup.MarginLayoutParams temp = (ViewGroup.MarginLayoutParams) mLlBottomMenu.getLayoutParams();
            temp.bottomMargin = ScreenUtils.getNavigationBarHeight();
            mLlBottomMenu.setLayoutParams(temp);
        } else {
            ViewGroup.MarginLayoutParams temp = (ViewGroup.MarginLayoutParams) mLlBottomMenu.getLayoutParams();
            temp.bottomMargin = 0;
            mLlBottomMenu.setLayoutParams(temp);
        }
    }

    /**
     * All four menu items route to this activity's onClick. Dismissing the popup restores the full
     * background alpha that ivMore lowered.
     */
    private void initPopupWindow() {
        bookPopupWindow = new BookPopupWindow(this, R.layout.book_read_menu);
        bookPopupWindow.setOnDismissListener(() -> {
            StringUtils.backgroundAlpha(1.0f, this);
        });
        View contentView = bookPopupWindow.getContentView();
        tvBookShare = contentView.findViewById(R.id.action_share);
        tvBookDetail = contentView.findViewById(R.id.action_book_detail);
        tvBookFeedBack = contentView.findViewById(R.id.action_feedback);
        tvBookRepot = contentView.findViewById(R.id.action_report);
        tvBookShare.setOnClickListener(this);
        tvBookDetail.setOnClickListener(this);
        tvBookFeedBack.setOnClickListener(this);
        tvBookRepot.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MORE_SETTING:
                break;
            case AdVideoViewActvity.REQUEST_CODE:
                if (resultCode == AdVideoViewActvity.RESULT_CODE) {
                    // 开始免广告计时
                    mPageLoader.reloadDataShow(false);
                    bottomAdLay.setVisibility(View.GONE);
                    SPUtils.getDefault().sp.edit().putLong("read_page_no_ad_start_time", System.currentTimeMillis()).apply();
                    initTimeTickBroadCast();
                }
                break;
            case BookTerminateActivity.REQUEST_CODE:
                if (resultCode == BookTerminateActivity.RESULT_CODE) {
                    isBackFromEnd = true;
                }
                break;
        }
        if (isFullScreen) {
            SystemBarUtils.hideStableNavBar(this);
        } else {
            SystemBarUtils.showStableNavBar(this);
        }
    }

    /**
     * Loads the four slide animations once; a non-null mTopInAnim marks them as loaded. The exit
     * animations are shortened to 200 ms.
     */
    private void initMenuAnim() {
        if (mTopInAnim != null) return;

        mTopInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        mTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        mBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        mBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        //退出的速度要快
        mTopOutAnim.setDuration(200);
        mBottomOutAnim.setDuration(200);
    }

    private void setUpAdapter() {
        mCategoryAdapter = new CategoryAdapter();
        mLvCategory.setAdapter(mCategoryAdapter);
        mLvCategory.setFastScrollEnabled(true);
    }

    /**
     * Shows the mode the button will switch to: in night mode the morning icon and label,
     * otherwise the night ones. The adapter is notified so its rows redraw.
     */
    public void toggleNightMode() {
        if (ReadSettingManager.getInstance().isNightMode()) {
            mIvNightMode.setImageResource(R.drawable.ic_read_menu_morning);
            mTvNightMode.setText(getString(R.string.nb_mode_morning));
        } else {
            mIvNightMode.setImageResource(R.drawable.dark);
            mTvNightMode.setText(getString(R.string.nb_mode_night));
        }

        mCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true when it closed something, trying the top and bottom menus first and then the
     * settings dialog. Full screen and the night-mode labels are re-applied on every call, even
     * when nothing was open.
     */
    private boolean hideReadMenu() {
        toggleNightMode();
        ReadSetUtils.setFullScreen(this);
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            toggleMenu(true);
            return true;
        } else {
            if (mSettingDialog.isShowing()) {
                mSettingDialog.dismiss();
                return true;
            }
        }
        return false;
    }

    /**
     * 距 startTime 是否不足20分钟
     * @param startTime 毫秒
     */
    private boolean isIn20Minutes(long startTime) {
       // 20 * 60 * 1000 is 1,200,000 ms, which fits in an int. A stored start of 0, meaning no
       // video was ever watched, gives a very large difference and so returns false.
       return System.currentTimeMillis() - startTime < 20 * 60 * 1000;
    }

    /**
     * ACTION_TIME_TICK arrives once a minute. Inside the window, ads stay hidden. On the first
     * tick after the window ends, page ads return to the loader's default, the banner returns if
     * getAds found one, and the receiver unregisters itself and clears its flag.
     */
    public BroadcastReceiver oneMinutesTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long startTime = SPUtils.getDefault().sp.getLong("read_page_no_ad_start_time", 0);
            if (isIn20Minutes(startTime)) {
                mPageLoader.reloadDataShow(false);
                bottomAdLay.setVisibility(View.GONE);
            } else {
                mPageLoader.reloadDataShow(mPageLoader.isDefaultShowAd());
                bottomAdLay.setVisibility(isDefaultShowBottomAd ? View.VISIBLE : View.GONE);
                unregisterReceiver(this);
                isRegisteredTimeTickReceiver = false;
            }
        }
    };

    /**
     * Prevents double registration, and tells onDestroy whether the tick receiver still needs
     * unregistering.
     */
    public boolean isRegisteredTimeTickReceiver = false;
    /**
     * 当前是否在免广告时间内， 在的话则监听
     */
    private void initTimeTickBroadCast() {
        // Called after every getAds result and after a reward video. It registers only while the
        // stored ad-free window is still open. For example, a video finished 5 minutes ago leaves
        // 15 ticks of ads being kept off.
        if (isRegisteredTimeTickReceiver) {
            return;
        }
        long startTime = SPUtils.getDefault().sp.getLong("read_page_no_ad_start_time", 0);
        if (isIn20Minutes(startTime)) {
            isRegisteredTimeTickReceiver = true;
            registerReceiver(oneMinutesTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    /**
     * Set by getAds when a bottom ad exists. The tick receiver uses it to bring the banner back
     * after the ad-free window.
     */
    public boolean isDefaultShowBottomAd = false;
    /**
     * Requests the bottom, popup and video slots in one call. Only the first bottom ad is used.
     * The listener on the view the other style uses is cleared, so a view left over from an
     * earlier result cannot open an ad.
     */
    private void getAds() {
        List adPoints = new ArrayList<>();
        adPoints.add(AdSlotName.READ_PAGE_BOTTOM);
        adPoints.add(AdSlotName.READ_PAGE_POPUP);
        adPoints.add(AdSlotName.READ_PAGE_VIDEO);
        AdManager.INSTANCE.getAds(this, adPoints, new HttpResponseObserver<AdBeanListBean>() {
            @Override
            public void onSuccess(final AdBeanListBean adBeanListBean) {
                if (adBeanListBean == null) {
                    bottomAdLay.setVisibility(View.GONE);
                    isDefaultShowBottomAd = false;
                } else {

                    if (adBeanListBean.getReadPageBottom() == null || adBeanListBean.getReadPageBottom().isEmpty()) {
                        bottomAdLay.setVisibility(View.GONE);
                        isDefaultShowBottomAd = false;
                    } else {
                        bottomAdLay.setVisibility(View.VISIBLE);
                        isDefaultShowBottomAd = true;
                        //添加底部广告数据
                        final AdBean adBean = adBeanListBean.getReadPageBottom().get(0);
                        // Style 1 makes the whole image clickable. Style 2 shows a rounded image
                        // with title and description, and its check button is the click target.
                        // Any other style leaves both sub-layouts as they were.
                        if (adBean.getStyle() == 1) {
                            bottomAdType2Lay.setVisibility(View.GONE);
                            bottomAdImg.setVisibility(View.VISIBLE);
                            bottomAdImgLayer.setVisibility(View.VISIBLE);
                            Glide.with(ReadActivity.this)
                                    .load(adBean.getUrl())
                                    .into(bottomAdImg);

                            bottomAdCheckBtn.setOnClickListener(null);
                            bottomAdImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdManager.INSTANCE.clickAd(ReadActivity.this, adBean);
                                }
                            });
                        } else if (adBean.getStyle() == 2) {
                            bottomAdType2Lay.setVisibility(View.VISIBLE);
                            bottomAdImg.setVisibility(View.GONE);
                            bottomAdImgLayer.setVisibility(View.GONE);

                            Glide.with(ReadActivity.this)
                                    .load(adBean.getUrl())
                                    .transform(
                                            new GlideRoundTransfrom(ReadActivity.this, 4, true)
                                    ).into(bottomAdImg2);
                            bottomAdTitle.setText(adBean.getTitle());
                            bottomAdDesc.setText(adBean.getDesc());

                            bottomAdImg.setOnClickListener(null);
                            bottomAdCheckBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AdManager.INSTANCE.clickAd(ReadActivity.this, adBean);
                                }
                            });
                        }
                    }
                    //添加内容广告和视频广告数据
                    //处理内容广告
                    contentAdBeanList = adBeanListBean.getReadPagePopup();
                    videoAdBeanList = adBeanListBean.getReadPageVideo();
                    if (contentAdBeanList != null && currentContentAdPosition >= contentAdBeanList.size()) {
                        currentContentAdPosition = 0;
                    }
                    if (videoAdBeanList != null && currentVideoAdPosition >= videoAdBeanList.size()) {
                        currentVideoAdPosition = 0;
                    }


                    // Page ads are enabled through setDefaultShowAd(true) whenever at least one of
                    // the popup or video lists has entries. Only when both are empty are page ads
                    // turned off. The starting entry is the current rotation index, or the first
                    // entry when the new list is shorter than that.
                    if (contentAdBeanList == null || contentAdBeanList.isEmpty()) {
                        contentAdImg.setVisibility(View.GONE);
                        if (videoAdBeanList == null || videoAdBeanList.isEmpty()){
                            adVideoBtn.setVisibility(View.GONE);
                            mPageLoader.reloadDataShow(false);
                        } else {
                            setVideoAdBtnVisible(videoAdBeanList.get(currentVideoAdPosition));
                            mPageLoader.setDefaultShowAd(true);
                            mPageLoader.reloadDataShow(true);
                        }
                    } else {
                        setContentAdImgVisible(contentAdBeanList.get(currentContentAdPosition));

                        if (videoAdBeanList == null || videoAdBeanList.isEmpty()){
                            adVideoBtn.setVisibility(View.GONE);
                        } else {
                            setVideoAdBtnVisible(videoAdBeanList.get(currentVideoAdPosition));
                        }
                        mPageLoader.setDefaultShowAd(true);
                        mPageLoader.reloadDataShow(true);
                    }
                }

                // The ad-free window is applied last, so it overrides the reloadDataShow(true)
                // calls above while it is still open.
                long startTime = SPUtils.getDefault().sp.getLong("read_page_no_ad_start_time", 0);
                if (isIn20Minutes(startTime)) {
                    bottomAdLay.setVisibility(View.GONE);
                    mPageLoader.reloadDataShow(false);
                }
                initTimeTickBroadCast();
            }

            @Override
            public void onFailed(int code, String msg) {
                bottomAdLay.setVisibility(View.GONE);
                isDefaultShowBottomAd = false;
                mPageLoader.reloadDataShow(false);
                initTimeTickBroadCast();
            }
        });

    }

    /**
     * The bean is stored as a view tag under the view's own id. getAdBitmap reads it back from
     * there when an ad page is captured, so the tag and the image have to be set together.
     */
    private void setContentAdImgVisible(AdBean contentAdBean) {
        contentAdImg.setVisibility(View.VISIBLE);
        contentAdImg.setTag(R.id.adReadImg, contentAdBean);
        Glide.with(this).load(contentAdBean.getUrl()).transform(
                new GlideRoundTransfrom(this, 4, true)
        ).into(contentAdImg);
    }

    /**
     * Only the tag and visibility change; this button has no image to load.
     */
    private void setVideoAdBtnVisible(AdBean videoAdBean) {
        adVideoBtn.setVisibility(View.VISIBLE);
        adVideoBtn.setTag(R.id.tvAdVideoBtn, videoAdBean);

    }

    /**
     * Ad lists from the latest getAds result. The two positions index into them and advance on
     * each AD page in onPageChange; they survive a refetch unless the new list is too short.
     */
    public List<AdBean> contentAdBeanList;
    public List<AdBean> videoAdBeanList;
    public int currentContentAdPosition = 0;
    public int currentVideoAdPosition = 0;

    /**
     * Gates the download and listen buttons. Set by each showCategory call.
     */
    public boolean hasChapters = true;
    /**
     * Becomes true after the first showCategory call. Until then, onResume skips its current-page
     * file check.
     */
    public boolean isLoadChapter = false;

    @Override
    public void showCategory(List<BookChapterBean> bookChapterList) {

        if (bookChapterList == null || bookChapterList.isEmpty()) {
            chapterTitleLay.setVisibility(View.GONE);
            noChapterView.setVisibility(View.VISIBLE);
            if (!isShowedEndPage){
                BookTerminateActivity.Companion.show(ReadActivity.this, mBookId, 1);
                isShowedEndPage = true;
            }
            hasChapters = false;
        } else {
            // The chapters are put into the loader's own bean before refreshChapterList reads
            // them. A pending intent jump is applied and then cleared.
            mPageLoader.getCollBook().setBookChapters(bookChapterList);
            mPageLoader.refreshChapterList();
            if (mChapterIndex > -1) {
                mPageLoader.skipToChapter(mChapterIndex);
                mChapterIndex = -1;
            }
            // 存储章节到数据库
            BookRepository.getInstance().saveBookChaptersWithAsync(bookChapterList);
            hasChapters = true;
        }
        isLoadChapter = true;
    }

    public boolean isShowedEndPage = false;

    @Override
    public void finishChapter() {
        if (mPageLoader.getPageStatus() == PageLoader.STATUS_LOADING) {
            mHandler.sendEmptyMessage(WHAT_CHAPTER);
        }
        mCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void errorChapter() {
        if (mPageLoader.getPageStatus() == PageLoader.STATUS_LOADING) {
            mPageLoader.chapterError();
        }
    }

    @Override
    public void complete() {
    }

    /**
     * Asynchronous; the presenter delivers the result to onGetShareData.
     */
    private void shareBook() {
        mPresenter.getShareData(mBookId);
    }

    @Override
    public void onGetShareData(BookShareBean bookShareBean) {
        final ShareData shareData = new ShareData();
        shareData.title = bookShareBean.getBookName();
        shareData.description = bookShareBean.getBookDes();
        shareData.imageUrl = bookShareBean.getBookImgurl();
        shareData.link = bookShareBean.getShareLink();
        new BookShareDialog(this, shareData).show();
    }

    @Override
    public void finish() {
        if (readStartTime <= 0) {
            super.finish();
            return;
        }
        uploadReadData(true);

    }

    /**
     * Calls super.onBackPressed directly, which bypasses this class's menu, dialog, drawer and
     * shelf checks in onBackPressed.
     */
    private void exit() {
        super.onBackPressed();
    }

    /**
     * Flips both menus, using the top bar's visibility as the state. Closing sets them to
     * INVISIBLE, which keeps their layout space, hides the page tip, and re-enters full screen
     * when hideStatusBar is set. Opening ignores hideStatusBar and lets
     * ReadSetUtils.showBottomMenu adjust the bottom menu.
     */
    private void toggleMenu(boolean hideStatusBar) {
        initMenuAnim();

        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            // 关闭
            mAblTopMenu.startAnimation(mTopOutAnim);
            mLlBottomMenu.startAnimation(mBottomOutAnim);
            mAblTopMenu.setVisibility(View.INVISIBLE);
            mLlBottomMenu.setVisibility(View.INVISIBLE);
            mTvPageTip.setVisibility(View.INVISIBLE);

            mAblTopMenu.getParent().requestLayout();
            if (hideStatusBar) {
                ReadSetUtils.setFullScreen(this);
            }
        } else {
            mAblTopMenu.setVisibility(View.VISIBLE);
            mLlBottomMenu.setVisibility(View.VISIBLE);
            mAblTopMenu.startAnimation(mTopInAnim);
            mLlBottomMenu.startAnimation(mBottomInAnim);
            mAblTopMenu.getParent().requestLayout();

            ReadSetUtils.showBottomMenu(this, mLlBottomMenu);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPageLoader.saveRecord();
        if (isCollected) {
            LiveEventBus.get("update_book").post(null);
        } else if (!isReadBefore){
            mPageLoader.saveHistory();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBrightObserver();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBrightObserver();
    }

    /**
     * Unregistering first removes any earlier registration, so the observer is never attached
     * twice. Errors are logged rather than thrown.
     */
    private void registerBrightObserver() {
        try {
            if (mBrightObserver != null && !isRegistered) {
                final ContentResolver cr = getContentResolver();
                cr.unregisterContentObserver(mBrightObserver);
                cr.registerContentObserver(BRIGHTNESS_MODE_URI, false, mBrightObserver);
                cr.registerContentObserver(BRIGHTNESS_URI, false, mBrightObserver);
                cr.registerContentObserver(BRIGHTNESS_ADJ_URI, false, mBrightObserver);
                isRegistered = true;
            }
        } catch (Throwable throwable) {
            NBLogUtil.e(TAG, "register mBrightObserver error! " + throwable);
        }
    }

    private void unregisterBrightObserver() {
        try {
            if (mBrightObserver != null && isRegistered) {
                getContentResolver().unregisterContentObserver(mBrightObserver);
                isRegistered = false;
            }
        } catch (Throwable throwable) {
            NBLogUtil.e(TAG, "unregister BrightnessObserver error! " + throwable);
        }
    }

    public boolean isBackFromEnd = true;
    /**
     * Start of the current reading session in seconds. It is set in initWidget, reset when the
     * screen turns on, and 0 means none.
     */
    public long readStartTime = 0;
    /**
     * Start of the current listen session in seconds. It is set by startSpeakMode and returns to 0
     * when the listen report comes back.
     */
    public long listenStartTime = 0;

    /**
     * Start and end times are in seconds. Page modes SIMULATION, COVER, SLIDE and SCROLL map to
     * their labels, and NONE falls to page_mode_5. The colour is the ARGB int in hex, so opaque
     * white is "#ffffffff". For a colour with zero alpha the leading zeros are dropped.
     */
    private void uploadReadData(boolean isFinish) {
        // Reports one session: font, text size, brightness, page-mode label, background colour,
        // and the span from readStartTime to now. With isFinish true the activity closes once the
        // report returns, whatever the result. With false, used on screen off, nothing else
        // happens.
        if (readStartTime <= 0) {
            return;
        }
        //读取的是什么字体,多大,亮度,翻页方式,背景色
        String font = ReadSettingManager.getInstance().getReadFontName();// 阅读的字体
        int fontsize =  ReadSettingManager.getInstance().getTextSize();// 阅读的字体大小
        int brightness = ReadSettingManager.getInstance().getBrightness(); // 阅读的亮度
        String pageMode;
        switch (ReadSettingManager.getInstance().getPageMode()){
            case SIMULATION:
                pageMode = getResources().getString(R.string.page_mode_1);
                break;
            case COVER:
                pageMode = getResources().getString(R.string.page_mode_2);
                break;
            case SLIDE:
                pageMode = getResources().getString(R.string.page_mode_4);
                break;
            case SCROLL:
                pageMode = getResources().getString(R.string.page_mode_3);
                break;
            default:
                pageMode = getResources().getString(R.string.page_mode_5);
                break;
        }//翻页方式
        PageStyle style = ReadSettingManager.getInstance().getPageStyle();
        String backGroundColor = StringHelper.newBuilder("#").append(Integer.toHexString(ContextCompat.getColor(this, style.getBgColor()))).toString();//背景颜色

        DataCollectionUtils.readBookTime(mBookId, brightness, font, fontsize, pageMode, backGroundColor, readStartTime, System.currentTimeMillis() / 1000,ReadActivity.this, new HttpResponseObserver<List<String>>() {
            @Override
            public void onSuccess(List<String> stringList) {
                if (isFinish){
                    ReadActivity.super.finish();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (isFinish){
                    ReadActivity.super.finish();
                }
            }
        });
    }

    /**
     * Binds the listen-mode controls with the activity's findViewById, and owns the speaker
     * choice, speed bar, sleep timer and listen-panel visibility. It is built once, in initWidget,
     * after speakerManager.
     */
    public class ReadViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

        public TextView radioButton15;
        public TextView radioButton30;
        public TextView radioButton60;
        public RadioButton radioButtonBoy;
        public RadioButton radioButtonGirl;
        public RadioGroup speakerRadioGroup;
        public LinearLayout closeRadioGroup;
        public TextView btnPre;
        public TextView btnNext;
        public ImageView btnPlay;
        public View exitSpeakerModeBtn;
        public View readControlView;
        public TextView readSpeedShow;
        public SeekBar readSpeadBar;
        public ConstraintLayout adRootLayout;

        /**
         * The timer button whose label is replaced by the countdown on each tick.
         */
        public TextView mCurrentCountdownTextView;
        /**
         * Non-null only while a sleep timer is counting. exitSpeakMode cancels it and sets it back
         * to null.
         */
        public TimingHandler mTimingHandler;

        /**
         * Seconds left on the sleep timer.
         */
        public int leftTime;
        public boolean isInSpeakMode = false;
        public final HashMap<String, String> mParams;

        public ReadViewHolder() {
            readControlView = findViewById(R.id.layoutReadSetting);
            readSpeadBar= findViewById(R.id.read_speed_progress);
            speakerRadioGroup = findViewById(R.id.radioGroupSpeaker);
            closeRadioGroup = findViewById(R.id.closeRadioGroup);
            exitSpeakerModeBtn = findViewById(R.id.btnExitReadMode);
            radioButtonBoy = findViewById(R.id.radioBoy);
            radioButtonGirl = findViewById(R.id.radioGirl);
            radioButton15 = findViewById(R.id.radio15);
            radioButton30 = findViewById(R.id.radio30);
            radioButton60 = findViewById(R.id.radio60);
            btnPre = findViewById(R.id.btnPre);
            btnPlay = findViewById(R.id.btnPlay);
            btnNext = findViewById(com.fenlerel.bookview.R.id.btnNext);
            readSpeedShow= findViewById(R.id.read_speed_show);
            adRootLayout = findViewById(R.id.read_page_ad_root);

            btnPre.setOnClickListener(this);
            btnPlay.setOnClickListener(this);
            btnNext.setOnClickListener(this);
            exitSpeakerModeBtn.setOnClickListener(this);
            radioButton15.setOnClickListener(this);
            radioButton30.setOnClickListener(this);
            radioButton60.setOnClickListener(this);
            readSpeadBar.setOnSeekBarChangeListener(this);

            initListenSpeed();
            setShowSpeedValue();

            // The saved speaker (0 for girl, otherwise boy) is checked before the listener is
            // attached, so this first check does not call setSpeaker.
            RadioButton rb = speakerManager.getSpeaker() == 0 ? radioButtonGirl : radioButtonBoy;
            rb.setChecked(true);
            resetVoiceRadioButton(rb);
            speakerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioGirl:
                            // Returns early when the stored speaker already matches, so setSpeaker
                            // runs only on a real change.
                            if (ReadSettingManager.getInstance().getSpeaker() == 0) {
                                return;
                            }
                            speakerManager.setSpeaker(0);
                            resetVoiceRadioButton(radioButtonGirl);
                            break;
                        case R.id.radioBoy:
                            if (ReadSettingManager.getInstance().getSpeaker() == 1) {
                                return;
                            }
                            speakerManager.setSpeaker(1);
                            resetVoiceRadioButton(radioButtonBoy);
                            break;
                    }
                }
            });

            mParams = new HashMap<>();
            mParams.put("streamType", "3");
        }
        /**
         * The bar position is the raw getSpeed value on a 0 to 100 scale.
         */
        private void initListenSpeed() {
            readSpeadBar.setProgress(speakerManager.getSpeed());
        }

        /**
         * Maps speed to a multiplier label. Below 50 it is speed/50 rounded half-up to one
         * decimal, e.g. 37 gives 0.74, shown as 0.7x; 1 and 2 round to 0.0x. From 51 to 99 it is 1
         * plus (speed-50)/50, e.g. 63 gives 0.26, then 0.3, shown as 1.3x. 0 shows 0.1x, and 100
         * or more shows 2x.
         */
        private void setShowSpeedValue() {
            if (speakerManager.getSpeed() == 0) {
                readSpeedShow.setText("0.1x");
            } else if (speakerManager.getSpeed() < 50) {
                readSpeedShow.setText(new BigDecimal((double) speakerManager.getSpeed() / 50).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "x");
            } else if (speakerManager.getSpeed() == 50) {
                readSpeedShow.setText("1x");
            } else if (speakerManager.getSpeed() < 100) {
                readSpeedShow.setText(new BigDecimal((double) (speakerManager.getSpeed() - 50) / 50).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + 1.0 + "x");
            } else {
                readSpeedShow.setText("2x");
            }
        }

        /**
         * Shared by the exit button, the sleep timer, the end of the book, the notification event
         * and onDestroy. With exitActivity true it never touches mPageLoader, which onDestroy has
         * already set to null before calling it.
         */
        public void exitSpeakMode(boolean exitActivity) {

            // Page ads are turned back on because startSpeakMode turned them off.
            if (!exitActivity) {
                mPageLoader.reloadDataShow(true);
            }
            speakerManager.exitSpeak(exitActivity);
            mSpeakControl.isInSpeakMode = false;
            if (listenStartTime > 0) {
                DataCollectionUtils.listenBookTime(mBookId, listenStartTime, System.currentTimeMillis() / 1000, ReadActivity.this, new HttpResponseObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> stringList) {
                        listenStartTime = 0;
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listenStartTime = 0;
                    }
                });
            }

            readControlView.setVisibility(View.GONE);
            readBookBg.setVisibility(View.GONE);
            if (mTimingHandler != null) {
                mTimingHandler.removeCallbacksAndMessages(null);
                mTimingHandler = null;
                radioButton15.setText("15min");
                radioButton30.setText("30min");
                radioButton60.setText("60min");
            }
            resetAllTimes();
            clearTimeRadioButton();
        }

        /**
         * Page ads are switched off before speaking. They come back only through exitSpeakMode,
         * even when startSpeak returns false.
         */
        public void startSpeakMode() {
            mPageLoader.reloadDataShow(false);
            boolean result = speakerManager.startSpeak();
            if (result) {
                isInSpeakMode = true;
                btnPlay.setImageResource(R.drawable.pause);
                listenStartTime = System.currentTimeMillis() / 1000;
                hideReadMenu();
                toggleVisible();
            } else {
                ToastUtils.showToast(getResources().getString(R.string.not_support_listen));
                mSpeakControl.isInSpeakMode = false;
            }
        }

        public void setPause() {
            btnPlay.setImageResource(R.drawable.play);
        }

        /**
         * Outside listen mode this does nothing. Inside it, readBookBg follows the panel's new
         * visibility.
         */
        public void toggleVisible() {
            if (isInSpeakMode) {
                readControlView.setVisibility(readControlView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                readBookBg.setVisibility(readControlView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Sets the remaining seconds to 900, 1800 or 3600. The one-second tick starts only if no
         * timer is running, so picking another duration mid-count just replaces leftTime and the
         * countdown continues from the new value.
         */
        public void setCloseTime(int position) {
            switch (position) {
                case 0:
                    leftTime = 15 * 60;
                    break;
                case 1:
                    leftTime = 30 * 60;
                    break;
                case 2:
                    leftTime = 60 * 60;
                    break;
            }
            if (mTimingHandler == null) {
                mTimingHandler = new TimingHandler();
                mTimingHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnExitReadMode:
                    ToastUtils.showToast(getResources().getString(R.string.exist_listen_model));
                    exitSpeakMode(false);
                    break;
                // Moves to the previous chapter, shows the pause icon, and has SpeakerManager
                // carry on from there via preOrNext.
                case R.id.btnPre:
                    ReadSetUtils.goPreChapter(mPageLoader, mCategoryAdapter);
                    mSpeakControl.btnPlay.setImageResource(R.drawable.pause);
                    speakerManager.preOrNext();
                    break;
                // On the last chapter goNextChapter is still called, then speech pauses and a
                // toast says this is the last chapter.
                case com.fenlerel.bookview.R.id.btnNext:
                    if (mPageLoader.hasNextChapter()) {
                        ReadSetUtils.goNextChapter(mPageLoader, mCategoryAdapter);
                        mSpeakControl.btnPlay.setImageResource(R.drawable.pause);
                        speakerManager.preOrNext();
                    } else {
                        ReadSetUtils.goNextChapter(mPageLoader, mCategoryAdapter);
                        mSpeakControl.btnPlay.setImageResource(R.drawable.play);
                        speakerManager.pause();

                        //在最后一章
                        ToastUtils.showToast(getResources().getString(R.string.last_chapter));
                    }
                    break;
                case R.id.btnPlay:
                    if (speakerManager.isPlaying()) {
                        btnPlay.setImageResource(R.drawable.play);
                        speakerManager.pause();
                    } else {
                        btnPlay.setImageResource(R.drawable.pause);
                        speakerManager.resume();
                    }
                    break;

                // The three timer buttons follow one pattern. An already-selected duration is
                // ignored. Otherwise all three are cleared, the chosen one becomes the counting
                // label, and the check icon moves to it.
                case R.id.radio15:
                    if (radioButton15.isSelected()) {
                        return;
                    }
                    resetAllTimes();
                    radioButton15.setSelected(true);
                    mCurrentCountdownTextView = radioButton15;
                    setCloseTime(0);
                    resetTimeRadioButton(radioButton15);

                    break;
                case R.id.radio30:
                    if (radioButton30.isSelected()) {
                        return;
                    }
                    resetAllTimes();
                    radioButton30.setSelected(true);
                    mCurrentCountdownTextView = radioButton30;
                    setCloseTime(1);

                    resetTimeRadioButton(radioButton30);
                    break;
                case R.id.radio60:
                    if (radioButton60.isSelected()) {
                        return;
                    }
                    resetAllTimes();
                    radioButton60.setSelected(true);
                    mCurrentCountdownTextView = radioButton60;
                    setCloseTime(2);

                    resetTimeRadioButton(radioButton60);
                    break;
            }
        }

        private void clearTimeRadioButton() {
            radioButton15.setCompoundDrawables(null, null, null, null);
            radioButton30.setCompoundDrawables(null, null, null, null);
            radioButton60.setCompoundDrawables(null, null, null, null);
        }

        /**
         * The icon needs explicit 16dp bounds, because setCompoundDrawables draws a drawable with
         * the bounds it already has.
         */
        private void resetTimeRadioButton(TextView radioButton) {
            Drawable drawable = getResources().getDrawable(R.drawable.select_blue3x);
            drawable.setBounds(0, 0, ScreenUtils.dpToPx(16), ScreenUtils.dpToPx(16));
            clearTimeRadioButton();
            radioButton.setCompoundDrawables(null, null, drawable, null);
        }

        private void resetVoiceRadioButton(RadioButton radioButton) {
            Drawable drawable = getResources().getDrawable(R.drawable.select_blue3x);
            drawable.setBounds(0, 0, ScreenUtils.dpToPx(16), ScreenUtils.dpToPx(16));
            radioButtonGirl.setCompoundDrawables(null, null, null, null);
            radioButtonBoy.setCompoundDrawables(null, null, null, null);
            radioButton.setCompoundDrawables(null, null, drawable, null);
        }

        /**
         * The labels come from R.array.time_array, which must hold at least three entries.
         */
        private void resetAllTimes() {
            radioButton15.setSelected(false);
            radioButton30.setSelected(false);
            radioButton60.setSelected(false);
            String[] times = getResources().getStringArray(R.array.time_array);
            radioButton15.setText(times[0]);
            radioButton30.setText(times[1]);
            radioButton60.setText(times[2]);
        }

        // 每秒倒计时一次，到时退出听书
        public class TimingHandler extends Handler {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                leftTime -= 1;
                if (leftTime == 0) {
                    exitSpeakMode(false);
                } else {
                    mTimingHandler.sendEmptyMessageDelayed(0, 1000);
                    mCurrentCountdownTextView.setText(StringUtils.formatTimeS(leftTime));
                }
            }

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * The speed is applied only when the drag ends, and then the label is recomputed.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            speakerManager.setSpeed(seekBar.getProgress());
            setShowSpeedValue();
        }
    }

    /**
     * Each callback moves onto the UI thread with runOnUiThread before it touches the page view or
     * the loader.
     */
    public SpeakerManager.OnSpeakListener onSpeakListener = new SpeakerManager.OnSpeakListener() {
        @Override
        public void onExitSpeak(boolean exitActivity) {
            // When the activity itself is closing, nothing is redrawn.
            if (exitActivity)
                return;
            runOnUiThread(()-> mPvPage.drawCurrPageContent());

        }

        @Override
        public void onReadStartOnContent(String title, boolean canForceSkip) {
            runOnUiThread(() -> mPvPage.drawCurrPageContent());
        }

        @Override
        public void onReadOneContentFinish(String title, boolean isForceFinish) {
            runOnUiThread(() -> {
                if (isForceFinish) {
                    // 自动切换到下一页
                    mPageLoader.skipToNextPage();
                }
            });
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean volumePage = ReadSettingManager.getInstance().isVolumeTurnPage();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (volumePage) {
                    return mPageLoader.skipToPrePage();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (volumePage) {
                    return mPageLoader.skipToNextPage();
                }
                break;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        unregisterReceiver(mScreenReceiver);
        if (isRegisteredTimeTickReceiver) {
            unregisterReceiver(oneMinutesTickReceiver);
        }

        mHandler.removeMessages(WHAT_CATEGORY);
        mHandler.removeMessages(WHAT_CHAPTER);
        mPageLoader.closeBook();
        mPageLoader = null;
        // 退出听书
        if (mSpeakControl != null)
            mSpeakControl.exitSpeakMode(true);
        ReadSettingManager.getInstance().setScreenWakeOnListener(null);
        if (ReadSettingManager.getInstance().getScreenOftenLightEnable()) {
            ReadSettingManager.getInstance().setScreenOftenLightAble(false);
            ReadSettingManager.getInstance().setScreenWakeOnState(true);
        } else {
            ReadSettingManager.getInstance().setScreenWakeOnState(false);
        }
        mSettingDialog = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (ReadSettingManager.getInstance().getScreenOftenLightEnable()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // After the chapter list has loaded once, a missing file for the current page closes the
        // reader.
        if (!isLoadChapter) {
            return;
        }
        // 如果不存在，那么就取消
        if (!mPageLoader.isCurrentPageFileExist()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mAblTopMenu.getVisibility() == View.VISIBLE) {
            // 非全屏下才收缩
            if (!ReadSettingManager.getInstance().isFullScreen()) {
                toggleMenu(true);
                return;
            }
        } else if (mSettingDialog.isShowing()) {
            mSettingDialog.dismiss();
            return;
        } else if (mDlSlide.isDrawerOpen(GravityCompat.START)) {
            mDlSlide.closeDrawer(GravityCompat.START);
            return;
        }
        //非本地、未加入书架且有章节时提示加入书架
        try {
            if (!mCollBook.isLocal()
                    && !isCollected &&
                    mCollBook.getBookChapterList() != null && !mCollBook.getBookChapters().isEmpty()) {
                showAddBookShelfDialog();
            } else {
                exit();
            }
        } catch (DaoException e) {
            exit();
        }
    }

    public TextView tvBookShare, tvBookDetail, tvBookFeedBack, tvBookRepot;
    public BookPopupWindow bookPopupWindow;

    /**
     * The popup is dismissed after any of the four items. Any other id returns without dismissing
     * it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_share:
                shareBook();
                break;
            case R.id.action_book_detail:
                BookDetailActivity.show(this, mBookId);
                break;
            case R.id.action_feedback:
                ProblemFeedbackActivity.Companion.show(this);
                break;
            case R.id.action_report:
                showReportDialog();
                break;
            default:
                return;
        }
        bookPopupWindow.dismiss();
    }

    /**
     * Logged-in users get the discussion web page with source and book_id appended. Everyone else
     * is sent to sign-in.
     */
    private void writeComments() {
        if (UserModel.getInstance().isLogin()) {
            String url = "https://m.reader.example/book-discuss-push?type=app";
            url = WebUrlPathKt.addWebUrlParam(url, "source", "detail");
            url = WebUrlPathKt.addWebUrlParam(url, "book_id", mCollBook.get_id());
            CommonWebViewActivity.show(this, url, 0);
        } else {
            showSignInActivity();
        }

    }

    /**
     * Report reasons 1 to 6 pair with the first six entries of R.array.report_array, so the array
     * needs at least six items.
     */
    private void showReportDialog() {
        if (!UserModel.getInstance().isLogin()) {
                SignInActivity.show(this);
            return;
        }

        String[] mReporters = getResources().getStringArray(R.array.report_array);

        IOSBottomSheetDialog mBottomSheetDialog = new IOSBottomSheetDialog(this);
        mBottomSheetDialog.init();
        mBottomSheetDialog.dialog.setCancelable(true);
        mBottomSheetDialog.addItem(mReporters[0], new ReportListener(1, mBookId, this));
        mBottomSheetDialog.addItem(mReporters[1], new ReportListener(2, mBookId, this));
        mBottomSheetDialog.addItem(mReporters[2], new ReportListener(3, mBookId, this));
        mBottomSheetDialog.addItem(mReporters[3], new ReportListener(4, mBookId, this));
        mBottomSheetDialog.addItem(mReporters[4], new ReportListener(5, mBookId, this));
        mBottomSheetDialog.addItem(mReporters[5], new ReportListener(6, mBookId, this));
        mBottomSheetDialog.show();
    }

    /**
     * Both choices stamp the current time as last read, save the bean asynchronously and leave
     * through exit. Confirm marks the book as shelved, adds it to the account when logged in or
     * logs the add otherwise, and posts add_book. Cancel stores the bean as read before.
     */
    private void showAddBookShelfDialog() {
        new BookAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.tips))
                .setMessage(getResources().getString(R.string.add_book_shelf_tips))
                .setPositive(getResources().getString(R.string.confirm), (dialog) -> {
                    isCollected = true;
                    mCollBook.setLastRead(System.currentTimeMillis());
                    mCollBook.setAddedBookShelf(isCollected);
                    BookRepository.getInstance().saveCollBookWithAsync(mCollBook);

                    if (UserModel.getInstance().isLogin()) {
                        BookDetailPresenter.addBookToAccount(mCollBook.get_id());
                    } else {
                        List<String> bookIds = new ArrayList<>();
                        bookIds.add(mCollBook.get_id());
                        DataCollectionUtils.addBookToShelfLog(bookIds);
                    }

                    LiveEventBus.get("add_book").post(mCollBook);
                    exit();
                })
                .setNegative(getResources().getString(R.string.cancel), (dialog) -> {
                    mCollBook.setLastRead(System.currentTimeMillis());
                    mCollBook.setReadBefore(true);
                    BookRepository.getInstance().saveCollBookWithAsync(mCollBook);
                    exit();
                })
                .create()
                .show();
    }

    /**
     * Screen on starts a new session clock, and screen off uploads without finishing. A real
     * connectivity change to mobile or Wi-Fi reloads the chapter list through the presenter, which
     * leads back into showCategory.
     */
    public BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {// 开屏
                readStartTime = System.currentTimeMillis() / 1000;
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {// 锁屏
                uploadReadData(false);
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && !isInitialStickyBroadcast()) {// 网络切换
                INetEvent.NetStatus netWorkState = NetUtils.getNetWorkState(mContext);
                if (netWorkState == INetEvent.NetStatus.NETWORK_MOBILE
                        || netWorkState == INetEvent.NetStatus.NETWORK_WIFI) {
                    mPresenter.loadCategory(mBookId);
                }
            }
        }
    };

    private void showSignInActivity() {
        SignInActivity.show(this);
    }

    @Override
    public void setUpToolbar(Toolbar toolbar) {
        super.setUpToolbar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(v -> {
            try {
                if (!mCollBook.isLocal()
                        && !isCollected && mCollBook.getBookChapterList() != null && !mCollBook.getBookChapters().isEmpty()) {
                    showAddBookShelfDialog();
                }
                    else {
                    finish();
                }
            } catch (DaoException e) {
                e.printStackTrace();
                finish();
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void processLogic() {
        super.processLogic();
        mPresenter.loadCategory(mBookId);
    }

    @Override
    public void showError() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, StringHelper.newBuilder("onWindowFocusChanged: ").append(mAblTopMenu.getMeasuredHeight()).toString());
    }
}

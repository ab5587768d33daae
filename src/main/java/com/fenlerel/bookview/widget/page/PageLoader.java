/*
 * Turns one book's catalogue and cached chapter files into drawable pages for a PageView.
 * refreshChapterList builds the chapter list and prepareDisplay supplies the view size. Only when
 * both have happened does openChapter read the current chapter file, break it into lines and
 * pages, insert ad pages and report through the listeners; a chapter without a file shows loading
 * and is requested. next and prev move one page at a time across chapter borders and save the
 * prior state, so pageCancel can undo a turn the view did not complete. Setting changes recolour
 * the page or page the chapter again while keeping the same text page.
 */
package com.fenlerel.bookview.widget.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.fenlerel.bookview.R;
import com.fenlerel.bookview.model.bean.BookChapterBean;
import com.fenlerel.bookview.model.bean.BookRecordBean;
import com.fenlerel.bookview.model.bean.CollBookBean;
import com.fenlerel.bookview.model.local.BookRepository;
import com.fenlerel.bookview.model.local.ReadSettingManager;
import com.fenlerel.bookview.utils.BookManager;
import com.fenlerel.bookview.utils.download.DownloadIO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The book model of a PageView: the catalogue of one book, the current chapter paged to the
 * view's size and text settings, and the current page. Chapter texts come from the cache files
 * (BookManager); a chapter not cached yet is asked for through the listener and shown as loading
 * until the caller opens it again.
 */
public class PageLoader {
    /**
     * Values reported to OnPageStateLinstener and drawn by drawStatus. loadCurrentChapter sets
     * STATUS_FINISH only when the chapter has at least one page.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_EMPTY = 4;
    public static final int STATUS_CATEGORY_EMPTY = 5;

    /** an ad page follows every AD_INTERVAL text pages (never ends a chapter) */
    public static final int AD_INTERVAL = 5;
    /**
     * A requested page index meaning "the chapter's last page"; loadCurrentChapter clamps it to
     * size - 1.
     */
    private static final int PAGE_LAST = Integer.MAX_VALUE;
    private static final int DEFAULT_MARGIN_WIDTH = 15;
    private static final int DEFAULT_MARGIN_HEIGHT = 28;
    private static final int DEFAULT_TIP_SIZE = 12;
    /**
     * Two ideographic spaces placed before the first line of each paragraph.
     */
    private static final String INDENT = "\u3000\u3000";

    public interface OnPageChangeListener {
        /** the chapter now shown */
        void onChapterChange(int pos);

        /** chapters whose text is not cached and is needed */
        void requestChapters(List<TxtChapter> requestChapters);

        /** the catalogue is ready */
        void onCategoryFinish(List<TxtChapter> chapters);

        /** the current chapter now has this many pages */
        void onPageCountChange(int count);

        /** the page now shown */
        void onPageChange(int pos);

        /** the picture of an ad page, drawn in the page's text area */
        Bitmap getAdBitmap(TxtPage page);
    }

    public interface OnPageStateLinstener {
        /** the page status changed (STATUS_*) */
        void onPageState(int state);
    }

    private final Context mContext;
    private final PageView mPageView;
    private final CollBookBean mCollBook;
    private final BookRecordBean mBookRecord;
    private OnPageChangeListener mPageChangeListener;
    private OnPageStateLinstener mPageStateListener;

    /**
     * Empty until refreshChapterList runs, then replaced as a whole.
     */
    private List<TxtChapter> mChapterList = new ArrayList<>();
    /**
     * Null while a chapter is loading and after closeBook; empty for a chapter without text.
     */
    private List<TxtPage> mCurPageList;
    private TxtPage mCurPage;
    /**
     * Starts at the recorded chapter. refreshChapterList later clamps it to the catalogue.
     */
    private int mCurChapterPos;
    private int mStatus = STATUS_LOADING;
    /**
     * Set once refreshChapterList has run, even when the catalogue turned out empty.
     */
    private boolean isChapterListPrepare;
    /**
     * Stays true until a chapter opens with pages. While it is true, openChapter uses the recorded
     * page instead of mPendingPagePos.
     */
    private boolean isFirstOpen = true;
    /**
     * Set by closeBook; from then on openChapter, next and prev do nothing.
     */
    private boolean isClose;
    /** the page to show when the loading chapter arrives (index or PAGE_LAST) */
    private int mPendingPagePos;

    // the state before a turn, restored when the turn is cancelled
    private TxtPage mCancelPage;
    private List<TxtPage> mCancelPageList;
    private int mCancelChapterPos;
    private int mCancelStatus;

    /**
     * Zero until prepareDisplay runs; isDisplayReady checks both before any paging.
     */
    private int mDisplayWidth;
    private int mDisplayHeight;
    private int mMarginWidth;
    private int mMarginHeight;
    /**
     * The area inside the margins. Lines are broken to this width, and pages are filled up to this
     * height.
     */
    private int mVisibleWidth;
    private int mVisibleHeight;
    /**
     * Reused rect: drawAd sets it to where the picture lies, or empties it when there is no
     * picture.
     */
    private final Rect mAdArea = new Rect();

    private TextPaint mTextPaint;
    private TextPaint mTitlePaint;
    private TextPaint mTipPaint;
    private Paint mSelectPaint;
    private int mTextSize;
    private int mTitleSize;
    private int mTextInterval;
    private int mTitleInterval;
    private int mTextPara;
    private int mTitlePara;
    private int mTextColor;
    private int mBgColor;
    private Typeface mTypeface = Typeface.DEFAULT;

    private PageStyle mPageStyle;
    private PageMode mPageMode;
    private boolean isNightMode;
    private boolean mIsShowAd;
    private boolean mDefaultShowAd;
    /**
     * Trimmed text of the line read aloud; empty means no highlight.
     */
    private String mSelectText = "";
    /** the highlighted line: its page and index there */
    private TxtPage mSelectPage;
    /**
     * -1 when no line of mSelectPage matched.
     */
    private int mSelectLine = -1;

    PageLoader(PageView pageView, CollBookBean collBook, boolean showAd) {
        mPageView = pageView;
        mContext = pageView.getContext();
        mCollBook = collBook;
        mIsShowAd = showAd;
        BookRecordBean record = collBook.getRecordBean();
        // A book without a record gets a fresh one holding only its id. A negative recorded
        // chapter opens chapter 0.
        if (record == null) {
            record = new BookRecordBean();
            record.bookId = collBook.get_id();
        }
        mBookRecord = record;
        mCurChapterPos = Math.max(0, record.chapter);

        ReadSettingManager settings = ReadSettingManager.getInstance();
        mPageStyle = settings.getPageStyle();
        mPageMode = settings.getPageMode();
        isNightMode = settings.isNightMode();
        mTypeface = typefaceOf(settings.getReadFont());
        mMarginWidth = dpToPx(DEFAULT_MARGIN_WIDTH);
        mMarginHeight = dpToPx(DEFAULT_MARGIN_HEIGHT);
        // The paints must exist before setUpTextParams and applyColors set sizes and colours on
        // them.
        initPaint();
        setUpTextParams(settings.getTextSize());
        applyColors();
        // Gives the view the saved turn style before the first draw.
        mPageView.setPageMode(mPageMode);
    }

    private void initPaint() {
        mTipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTipPaint.setTextAlign(Paint.Align.LEFT);
        mTipPaint.setTextSize(spToPx(DEFAULT_TIP_SIZE));
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectPaint.setStyle(Paint.Style.FILL);
        applyTypeface();
    }

    private void applyTypeface() {
        mTextPaint.setTypeface(mTypeface);
        mTitlePaint.setTypeface(Typeface.create(mTypeface, Typeface.BOLD));
    }

    private void setUpTextParams(int textSizeSp) {
        mTextSize = spToPx(textSizeSp);
        // The title is 6/5 of the text size in whole px, e.g. 40 px text gives 48 px titles. Line
        // gaps are half a size, and paragraph gaps are one full size.
        mTitleSize = mTextSize * 6 / 5;
        mTextInterval = mTextSize / 2;
        mTitleInterval = mTitleSize / 2;
        mTextPara = mTextSize;
        mTitlePara = mTitleSize;
        mTextPaint.setTextSize(mTextSize);
        mTitlePaint.setTextSize(mTitleSize);
    }

    private void applyColors() {
        // Night mode borrows the NIGHT colours without replacing mPageStyle, so turning it off
        // brings back the chosen style.
        PageStyle style = isNightMode ? PageStyle.NIGHT : mPageStyle;
        mTextColor = ContextCompat.getColor(mContext, style.getFontColor());
        mBgColor = ContextCompat.getColor(mContext, style.getBgColor());
        mTextPaint.setColor(mTextColor);
        mTitlePaint.setColor(mTextColor);
        // The header and footer use the text colour at alpha 160 of 255.
        mTipPaint.setColor(Color.argb(160, Color.red(mTextColor), Color.green(mTextColor), Color.blue(mTextColor)));
        mSelectPaint.setColor(ContextCompat.getColor(mContext, R.color.nb_read_select_bg));
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListener = listener;
        // the catalogue may have been ready before anyone listened
        if (isChapterListPrepare && listener != null) {
            listener.onCategoryFinish(mChapterList);
        }
    }

    public void setOnPageStateLinstener(OnPageStateLinstener listener) {
        mPageStateListener = listener;
    }

    // ---------------------------------------------------------------- catalogue and chapters

    /**
     * Takes the book's chapters as the catalogue and opens the recorded chapter, or keeps the
     * current page when one is shown.
     */
    public void refreshChapterList() {
        List<BookChapterBean> chapters = mCollBook.getBookChapters();
        List<TxtChapter> list = new ArrayList<>();
        if (chapters != null) {
            for (BookChapterBean bean : chapters) {
                TxtChapter chapter = new TxtChapter();
                chapter.setBookId(mCollBook.get_id());
                chapter.setLink(bean.getLink());
                chapter.setTitle(bean.getTitle());
                list.add(chapter);
            }
        }
        // The list is rebuilt from the book's chapters each call; titles and links are copied, and
        // every chapter takes the book's id.
        mChapterList = list;
        isChapterListPrepare = true;
        if (mPageChangeListener != null) {
            mPageChangeListener.onCategoryFinish(mChapterList);
        }
        // An empty catalogue drops any page shown and draws the category-empty status.
        if (mChapterList.isEmpty()) {
            mCurPageList = null;
            mCurPage = null;
            setStatus(STATUS_CATEGORY_EMPTY);
            mPageView.drawCurPage();
            return;
        }
        // A recorded chapter past the end is pulled back into the list, e.g. chapter 12 with 10
        // chapters opens chapter 9.
        mCurChapterPos = Math.min(mCurChapterPos, mChapterList.size() - 1);
        // A chapter already showing pages is kept. Otherwise the current chapter is opened, which
        // waits if the view has no size yet.
        if (mStatus != STATUS_FINISH) {
            openChapter();
        }
    }

    /**
     * Shows the current chapter: the recorded page the first time, else the page asked for last
     * (the first one unless turning back). An uncached chapter is asked for and shows loading.
     */
    public void openChapter() {
        // Returns until both the catalogue and the view size exist; prepareDisplay calls this
        // again once the size is known.
        if (!isChapterListPrepare || mChapterList.isEmpty() || !isDisplayReady() || isClose) {
            return;
        }
        // After the first successful open, a reopen (e.g. once the requested text has arrived)
        // uses the page kept when loading began.
        int pagePos = isFirstOpen ? mBookRecord.pagePos : mPendingPagePos;
        loadCurrentChapter(pagePos);
    }

    /** The current chapter's text could not be had. */
    public void chapterError() {
        // Only the status changes, and the status is drawn. The next openChapter reads the file
        // again.
        setStatus(STATUS_ERROR);
        mPageView.drawCurPage();
    }

    public void skipToChapter(int pos) {
        if (mChapterList.isEmpty()) {
            return;
        }
        // The index is clamped, e.g. -3 opens chapter 0. When the view has no size yet, only the
        // first page is kept for openChapter.
        mCurChapterPos = Math.max(0, Math.min(pos, mChapterList.size() - 1));
        // Clears the first-open flag, so the recorded page no longer applies.
        isFirstOpen = false;
        if (isDisplayReady()) {
            loadCurrentChapter(0);
        } else {
            mPendingPagePos = 0;
        }
    }

    public boolean hasNextChapter() {
        return mCurChapterPos + 1 < mChapterList.size();
    }

    public boolean skipNextChapter() {
        if (!hasNextChapter()) {
            return false;
        }
        skipToChapter(mCurChapterPos + 1);
        return true;
    }

    public boolean skipPreChapter() {
        if (mCurChapterPos <= 0 || mChapterList.isEmpty()) {
            return false;
        }
        skipToChapter(mCurChapterPos - 1);
        return true;
    }

    private void loadCurrentChapter(int pagePos) {
        // null means the text is not cached; an empty list means the file held no text lines.
        List<TxtPage> pages = loadPageList(mCurChapterPos);
        mCurPageList = pages;
        if (pages == null) {
            // Kept so that the later openChapter, once the text is cached, lands on the page asked
            // for, e.g. PAGE_LAST when turning back.
            mPendingPagePos = pagePos;
            mCurPage = null;
            setStatus(STATUS_LOADING);
            notifyChapter(0);
            // A request is made only if the file is still missing from the cache.
            requestUncached(mCurChapterPos);
        } else if (pages.isEmpty()) {
            mCurPage = null;
            setStatus(STATUS_EMPTY);
            notifyChapter(0);
        } else {
            isFirstOpen = false;
            setStatus(STATUS_FINISH);
            notifyChapter(pages.size());
            // Clamps the requested page, e.g. PAGE_LAST on a 7-page chapter shows index 6.
            setCurPage(pages.get(Math.max(0, Math.min(pagePos, pages.size() - 1))));
            // Asks ahead for the following chapter, so the next chapter turn can find its file.
            if (hasNextChapter()) {
                requestUncached(mCurChapterPos + 1);
            }
        }
        mPageView.drawCurPage();
    }

    /**
     * A page count of 0 is sent while the chapter is loading or empty.
     */
    private void notifyChapter(int pageCount) {
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(mCurChapterPos);
            mPageChangeListener.onPageCountChange(pageCount);
        }
    }

    private void requestUncached(int chapterPos) {
        TxtChapter chapter = mChapterList.get(chapterPos);
        // Skipped when no one listens or when the file already exists.
        if (mPageChangeListener != null && !BookManager.isChapterCached(chapter.getBookId(), chapter.getTitle())) {
            mPageChangeListener.requestChapters(Collections.singletonList(chapter));
        }
    }

    private void setStatus(int status) {
        mStatus = status;
        if (mPageStateListener != null) {
            mPageStateListener.onPageState(status);
        }
    }

    private void setCurPage(TxtPage page) {
        mCurPage = page;
        // An ad page asks the listener for its picture each time it becomes current.
        if (page.contentType == TxtPage.TYPE.AD && mPageChangeListener != null) {
            page.adBitmap = mPageChangeListener.getAdBitmap(page);
        }
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChange(page.position);
        }
    }

    // ---------------------------------------------------------------- pages

    public void skipToPage(int pos) {
        // Ignored unless the chapter has pages; the index is clamped to the list.
        if (mStatus != STATUS_FINISH || mCurPageList == null || mCurPageList.isEmpty()) {
            return;
        }
        setCurPage(mCurPageList.get(Math.max(0, Math.min(pos, mCurPageList.size() - 1))));
        mPageView.drawCurPage();
    }

    /** Turns to the next page as a tap would. */
    public boolean skipToNextPage() {
        return mPageView.autoNextPage();
    }

    /** Turns to the previous page as a tap would. */
    public boolean skipToPrePage() {
        return mPageView.autoPrevPage();
    }

    /**
     * Moves to the next page, into the next chapter after the last one; false at the end of the
     * book or without a catalogue.
     */
    boolean next() {
        if (!isChapterListPrepare || mChapterList.isEmpty() || isClose) {
            return false;
        }
        // Saved before anything changes, so pageCancel can restore this state if the view cancels
        // the turn. A false return leaves the state saved but unchanged.
        saveCancelState();
        // Stays in the chapter while a later page exists. Otherwise the next chapter opens on its
        // first page; this may show loading and still counts as a turn.
        if (mStatus == STATUS_FINISH && mCurPage != null && mCurPage.position + 1 < mCurPageList.size()) {
            setCurPage(mCurPageList.get(mCurPage.position + 1));
            return true;
        }
        if (!hasNextChapter()) {
            return false;
        }
        mCurChapterPos++;
        loadCurrentChapter(0);
        return true;
    }

    /**
     * Moves to the previous page, into the last page of the chapter before the first one.
     */
    boolean prev() {
        if (!isChapterListPrepare || mChapterList.isEmpty() || isClose) {
            return false;
        }
        saveCancelState();
        // From a loading or empty chapter, or from page 0, the turn goes to the previous chapter's
        // last page.
        if (mStatus == STATUS_FINISH && mCurPage != null && mCurPage.position > 0) {
            setCurPage(mCurPageList.get(mCurPage.position - 1));
            return true;
        }
        if (mCurChapterPos <= 0) {
            return false;
        }
        mCurChapterPos--;
        loadCurrentChapter(PAGE_LAST);
        return true;
    }

    private void saveCancelState() {
        mCancelPage = mCurPage;
        mCancelPageList = mCurPageList;
        mCancelChapterPos = mCurChapterPos;
        mCancelStatus = mStatus;
    }

    /** Goes back to the page shown before a turn that was not completed. */
    void pageCancel() {
        // Compared before anything is overwritten, so chapter listeners are told only when the
        // turn had crossed into another chapter.
        boolean chapterChanged = mCancelChapterPos != mCurChapterPos;
        mCurChapterPos = mCancelChapterPos;
        mCurPageList = mCancelPageList;
        // The status is reported again only if it differs, e.g. a turn into a loading chapter
        // returns to STATUS_FINISH.
        if (mStatus != mCancelStatus) {
            setStatus(mCancelStatus);
        }
        if (chapterChanged) {
            notifyChapter(mCurPageList == null ? 0 : mCurPageList.size());
        }
        // The page is reported even inside one chapter, because next and prev already reported the
        // page they moved to.
        mCurPage = mCancelPage;
        if (mCurPage != null && mPageChangeListener != null) {
            mPageChangeListener.onPageChange(mCurPage.position);
        }
    }

    TxtPage getCancelPage() {
        return mCancelPage;
    }

    /**
     * The pages of a chapter, or null when its text is not cached.
     */
    private List<TxtPage> loadPageList(int chapterPos) {
        TxtChapter chapter = mChapterList.get(chapterPos);
        File file = BookManager.getChapterFile(chapter.getBookId(), chapter.getTitle());
        // A missing file gives null, which loadCurrentChapter treats as loading and requests.
        if (!file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            List<String> paragraphs = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                // Trims whitespace and ideographic spaces at both ends and drops blank lines, so
                // each kept line is one indented paragraph.
                String text = line.replaceAll("^[\\s\\u3000]+|[\\s\\u3000]+$", "");
                if (!text.isEmpty()) {
                    paragraphs.add(INDENT + text);
                }
            }
            // Ads are added after paging, so page positions and counts include them.
            return withAds(paginate(chapter.getTitle(), paragraphs));
        } catch (IOException e) {
            // A read failure is handled the same way as an uncached chapter.
            return null;
        } finally {
            // Runs on every path, including when the reader was never created.
            DownloadIO.closeAll(reader);
        }
    }

    /**
     * Lays the title and the paragraphs out in lines of the visible width and pages of the
     * visible height. A line that ends a paragraph ends with "\n".
     */
    List<TxtPage> paginate(String title, List<String> paragraphs) {
        List<TxtPage> pages = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        int titleLines = 0;
        int used = 0;
        List<String> all = new ArrayList<>();
        // The title is laid out as paragraph 0 with the title paint and size. A null or empty
        // title adds no lines.
        all.add(title == null ? "" : title);
        all.addAll(paragraphs);
        for (int p = 0; p < all.size(); p++) {
            boolean isTitle = p == 0;
            TextPaint paint = isTitle ? mTitlePaint : mTextPaint;
            int size = isTitle ? mTitleSize : mTextSize;
            String rest = all.get(p);
            while (!rest.isEmpty()) {
                // A page is closed when the next line would pass the visible height, but only if
                // it already holds a line. A single line taller than the area still gets a page.
                if (used + size > mVisibleHeight && !lines.isEmpty()) {
                    pages.add(newPage(title, pages.size(), lines, titleLines));
                    lines = new ArrayList<>();
                    titleLines = 0;
                    used = 0;
                }
                // breakText counts the characters that fit the width. At least one is taken, so a
                // very narrow width still advances.
                int count = Math.max(1, paint.breakText(rest, true, mVisibleWidth, null));
                String line = rest.substring(0, Math.min(count, rest.length()));
                rest = rest.substring(line.length());
                used += size + (isTitle ? mTitleInterval : mTextInterval);
                if (rest.isEmpty()) {
                    // The "\n" tells drawContent to add the paragraph gap; pageText removes it.
                    line += "\n";
                    used += isTitle ? mTitlePara : mTextPara;
                }
                lines.add(line);
                if (isTitle) {
                    // Title lines come first on their page, so drawContent treats the first
                    // titleLines lines as title.
                    titleLines++;
                }
            }
        }
        if (!lines.isEmpty()) {
            pages.add(newPage(title, pages.size(), lines, titleLines));
        }
        return pages;
    }

    private static TxtPage newPage(String title, int position, List<String> lines, int titleLines) {
        TxtPage page = new TxtPage();
        page.position = position;
        page.title = title;
        page.lines = lines;
        page.titleLines = titleLines;
        return page;
    }

    private List<TxtPage> withAds(List<TxtPage> pages) {
        List<TxtPage> result = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            result.add(pages.get(i));
            // An ad page follows every fifth text page, but never the last one. With 11 text
            // pages, ads follow pages 5 and 10, giving 13 pages; with 10 text pages there is one
            // ad and 11 pages.
            if (mIsShowAd && (i + 1) % AD_INTERVAL == 0 && i + 1 < pages.size()) {
                TxtPage ad = new TxtPage();
                ad.contentType = TxtPage.TYPE.AD;
                // Ad pages carry the chapter title, so the header still shows on them.
                ad.title = pages.get(i).title;
                result.add(ad);
            }
        }
        // Positions are renumbered across the merged list, so page.position is the index that
        // next, prev and the footer use.
        for (int i = 0; i < result.size(); i++) {
            result.get(i).position = i;
            result.get(i).pageCount = result.size();
        }
        return result;
    }

    /**
     * Pages the current chapter again (after a change of size, font or ads), staying on the same
     * text page.
     */
    private void repaginate() {
        // Without pages shown or without a size there is no position to keep; the view is only
        // redrawn.
        if (mStatus != STATUS_FINISH || mCurPage == null || !isDisplayReady()) {
            mPageView.drawCurPage();
            return;
        }
        // Counts the text pages before the current one, e.g. the current page at index 6 after one
        // ad gives text index 5.
        int textIndex = 0;
        for (TxtPage page : mCurPageList) {
            if (page == mCurPage) {
                break;
            }
            if (page.contentType == TxtPage.TYPE.CONTENT) {
                textIndex++;
            }
        }
        // On an ad page, the text page just before it is used, e.g. an ad at index 5 maps to text
        // index 4.
        if (mCurPage.contentType == TxtPage.TYPE.AD) {
            textIndex = Math.max(0, textIndex - 1);
        }
        List<TxtPage> pages = loadPageList(mCurChapterPos);
        // If the file is gone or now holds no text, the chapter is reopened from its start, which
        // shows loading or empty.
        if (pages == null || pages.isEmpty()) {
            loadCurrentChapter(0);
            return;
        }
        mCurPageList = pages;
        // Falls back to the last page when the new layout has fewer text pages than the index,
        // e.g. after a larger font.
        TxtPage target = pages.get(pages.size() - 1);
        int seen = 0;
        for (TxtPage page : pages) {
            if (page.contentType == TxtPage.TYPE.CONTENT && seen++ == textIndex) {
                target = page;
                break;
            }
        }
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageCountChange(pages.size());
        }
        setCurPage(target);
        mPageView.drawCurPage();
    }

    // ---------------------------------------------------------------- state

    public int getChapterPos() {
        return mCurChapterPos;
    }

    public int getPagePos() {
        return mCurPage == null ? 0 : mCurPage.position;
    }

    public int getPageStatus() {
        return mStatus;
    }

    public TxtPage getmCurPage() {
        return mCurPage;
    }

    public List<TxtChapter> getChapterCategory() {
        return mChapterList;
    }

    public CollBookBean getCollBook() {
        return mCollBook;
    }

    /**
     * False only when the shown chapter's text file has gone from the cache.
     */
    public boolean isCurrentPageFileExist() {
        // Any status other than FINISH, or an empty catalogue, counts as existing; only a chapter
        // that was showing pages is checked.
        if (mStatus != STATUS_FINISH || mChapterList.isEmpty()) {
            return true;
        }
        TxtChapter chapter = mChapterList.get(mCurChapterPos);
        return BookManager.isChapterCached(chapter.getBookId(), chapter.getTitle());
    }

    /**
     * Keeps the reading position in the book's record and saves the book.
     */
    public void saveRecord() {
        // With no catalogue nothing is saved, so an earlier record is kept.
        if (mChapterList.isEmpty()) {
            return;
        }
        mBookRecord.bookId = mCollBook.get_id();
        mBookRecord.chapter = mCurChapterPos;
        mBookRecord.totalChapter = mChapterList.size();
        mBookRecord.currentChapterName = mChapterList.get(mCurChapterPos).getTitle();
        // The stored index counts any ad pages before the current page.
        mBookRecord.pagePos = getPagePos();
        mBookRecord.timeStamp = System.currentTimeMillis();
        mCollBook.setRecordBean(mBookRecord);
        mCollBook.setLastRead(mBookRecord.timeStamp);
        BookRepository.getInstance().updateCollBook(mCollBook);
    }

    /**
     * Marks the book as read before, so that it is listed in the reading history.
     */
    public void saveHistory() {
        mCollBook.setReadBefore(true);
        mCollBook.setLastRead(System.currentTimeMillis());
        BookRepository.getInstance().updateCollBook(mCollBook);
    }

    public void closeBook() {
        // After this, openChapter, next and prev return without effect and no listener is called;
        // the reading position is not saved here.
        isClose = true;
        mPageChangeListener = null;
        mPageStateListener = null;
        mCurPageList = null;
        mCancelPageList = null;
        mCurPage = null;
        mCancelPage = null;
    }

    // ---------------------------------------------------------------- display settings

    public void setNightMode(boolean nightMode) {
        isNightMode = nightMode;
        applyColors();
        mPageView.drawCurPage();
    }

    public void setPageStyle(PageStyle pageStyle) {
        // NIGHT is never kept as the chosen style; night colours come only through setNightMode.
        if (pageStyle != PageStyle.NIGHT) {
            mPageStyle = pageStyle;
        }
        applyColors();
        mPageView.drawCurPage();
    }

    public void setPageMode(PageMode pageMode) {
        // Only the turn style changes, so the chapter is not paged again.
        mPageMode = pageMode;
        mPageView.setPageMode(pageMode);
        mPageView.drawCurPage();
    }

    /** Text size in sp. */
    public void setTextSize(int textSize) {
        // Sizes change first, so repaginate lays the chapter out with them.
        setUpTextParams(textSize);
        repaginate();
    }

    /**
     * Draws with the font at localPath: "1" the system font, "2" the Song (serif) font, else a
     * font file (the system font if it can't be read).
     */
    public void setTextFont(String localPath) {
        mTypeface = typefaceOf(localPath);
        applyTypeface();
        repaginate();
    }

    private static Typeface typefaceOf(String localPath) {
        if (TextUtils.isEmpty(localPath) || "1".equals(localPath)) {
            return Typeface.DEFAULT;
        }
        if ("2".equals(localPath)) {
            return Typeface.SERIF;
        }
        File file = new File(localPath);
        if (file.isFile()) {
            try {
                return Typeface.createFromFile(file);
            } catch (RuntimeException e) {
                return Typeface.DEFAULT;
            }
        }
        return Typeface.DEFAULT;
    }

    /** Shows ad pages in the chapters or not; the current chapter is paged again. */
    public void reloadDataShow(boolean showAd) {
        // The same value as before causes no paging.
        if (mIsShowAd == showAd) {
            return;
        }
        mIsShowAd = showAd;
        repaginate();
    }

    public void setDefaultShowAd(boolean defaultShowAd) {
        mDefaultShowAd = defaultShowAd;
    }

    public boolean isDefaultShowAd() {
        return mDefaultShowAd;
    }

    // ---------------------------------------------------------------- read aloud

    /** The current page's lines, one a line ("" for an ad or no page). */
    public String getPageCompleteStr() {
        return pageText(mCurPage);
    }

    /** The next page's lines in this chapter, "" at the chapter's end. */
    public String getNextPageStr() {
        if (mCurPage == null || mCurPageList == null) {
            return "";
        }
        // Ad pages are skipped, so from before an ad the text page after it is returned.
        for (int i = mCurPage.position + 1; i < mCurPageList.size(); i++) {
            TxtPage page = mCurPageList.get(i);
            if (page.contentType == TxtPage.TYPE.CONTENT) {
                return pageText(page);
            }
        }
        return "";
    }

    private static String pageText(TxtPage page) {
        if (page == null || page.contentType != TxtPage.TYPE.CONTENT) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String line : page.lines) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            // Paragraph-end markers are removed, so each page line becomes exactly one line of the
            // result.
            builder.append(line.replace("\n", ""));
        }
        return builder.toString();
    }

    /** Highlights the line being read aloud ("" for none). */
    public void setCurrentSelectText(String text) {
        // Trimmed because selectedLine compares it with trimmed page lines.
        mSelectText = text == null ? "" : text.trim();
    }

    // ---------------------------------------------------------------- drawing

    private boolean isDisplayReady() {
        return mDisplayWidth > 0 && mDisplayHeight > 0;
    }

    void prepareDisplay(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
        // At least 1 px, so breakText and the height check always have room. E.g. a 1080 px wide
        // view with 15 dp margins at density 3 leaves 990 px.
        mVisibleWidth = Math.max(1, width - mMarginWidth * 2);
        mVisibleHeight = Math.max(1, height - mMarginHeight * 2);
        // Before the catalogue exists only the status is drawn. When pages are shown they are laid
        // out again for the new size; otherwise the waiting chapter is opened.
        if (!isChapterListPrepare) {
            mPageView.drawCurPage();
        } else if (mStatus == STATUS_FINISH) {
            repaginate();
        } else {
            openChapter();
        }
    }

    /** Where an ad page's picture is drawn, in view coordinates. */
    Rect getAdArea() {
        return mAdArea;
    }

    /**
     * Draws a page (null: the chapter's status) over the whole view.
     */
    void drawPage(Canvas canvas, TxtPage page) {
        canvas.drawColor(mBgColor);
        // The header's baseline sits in the middle of the top margin, moved down by half the tip
        // text size.
        float tipTop = mMarginHeight / 2f + spToPx(DEFAULT_TIP_SIZE) / 2f;
        String header = page != null ? page.title
                : (mChapterList.isEmpty() ? null : mChapterList.get(mCurChapterPos).getTitle());
        if (header != null) {
            canvas.drawText(ellipsize(header), mMarginWidth, tipTop, mTipPaint);
        }
        if (page == null) {
            drawStatus(canvas);
            return;
        }
        if (page.contentType == TxtPage.TYPE.AD) {
            drawAd(canvas, page);
        } else {
            drawContent(canvas, page);
        }
        // Pages from paginate alone have pageCount 0 and get no footer; withAds is what sets the
        // count.
        if (page.pageCount > 0) {
            String footer = (page.position + 1) + "/" + page.pageCount;
            float width = mTipPaint.measureText(footer);
            canvas.drawText(footer, mDisplayWidth - mMarginWidth - width,
                    mDisplayHeight - mMarginHeight / 2f + spToPx(DEFAULT_TIP_SIZE) / 2f, mTipPaint);
        }
    }

    private String ellipsize(String text) {
        return TextUtils.ellipsize(text, mTipPaint, mVisibleWidth, TextUtils.TruncateAt.END).toString();
    }

    private void drawStatus(Canvas canvas) {
        int res;
        // Any other status, including loading, shows the loading text.
        switch (mStatus) {
            case STATUS_ERROR:
                res = R.string.nb_page_load_error;
                break;
            case STATUS_EMPTY:
                res = R.string.nb_page_empty;
                break;
            case STATUS_CATEGORY_EMPTY:
                res = R.string.nb_page_category_empty;
                break;
            default:
                res = R.string.nb_page_loading;
                break;
        }
        String tip = mContext.getString(res);
        float width = mTextPaint.measureText(tip);
        // Centred horizontally, with the baseline at half the view's height.
        canvas.drawText(tip, (mDisplayWidth - width) / 2f, mDisplayHeight / 2f, mTextPaint);
    }

    private void drawAd(Canvas canvas, TxtPage page) {
        // The picture is asked for again on each draw while it is still missing.
        if (page.adBitmap == null && mPageChangeListener != null) {
            page.adBitmap = mPageChangeListener.getAdBitmap(page);
        }
        Bitmap bitmap = page.adBitmap;
        if (bitmap == null) {
            // An empty area tells getAdArea callers there is no picture on this page.
            mAdArea.setEmpty();
            return;
        }
        // The picture is centred in the whole view.
        int left = (mDisplayWidth - bitmap.getWidth()) / 2;
        int top = (mDisplayHeight - bitmap.getHeight()) / 2;
        mAdArea.set(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
        canvas.drawBitmap(bitmap, left, top, null);
    }

    /**
     * The line of the page being read aloud: the one found last if it still matches, else the
     * next line holding the text (from the top when none follows), -1 for none.
     */
    private int selectedLine(TxtPage page) {
        if (mSelectText.isEmpty()) {
            return -1;
        }
        // The line found last is tried first when the same page is drawn again, so a text repeated
        // on the page keeps its match. Otherwise the search starts at the top.
        int from = page == mSelectPage ? mSelectLine : 0;
        int found = -1;
        for (int pass = 0; pass < 2 && found < 0; pass++) {
            // Math.max turns an earlier -1 into 0; the second pass searches from the top.
            for (int i = Math.max(0, pass == 0 ? from : 0); i < page.lines.size(); i++) {
                if (page.lines.get(i).trim().equals(mSelectText)) {
                    found = i;
                    break;
                }
            }
        }
        mSelectPage = page;
        mSelectLine = found;
        return found;
    }

    private void drawContent(Canvas canvas, TxtPage page) {
        // Only the current page is highlighted; the other page drawn during a turn gets no
        // highlight. selectedLine is called only here, so it remembers only the current page.
        int selected = page == mCurPage ? selectedLine(page) : -1;
        // y starts at the top margin and moves down by the line's size before drawing, because
        // drawText takes the baseline.
        float y = mMarginHeight;
        for (int i = 0; i < page.lines.size(); i++) {
            boolean isTitle = i < page.titleLines;
            String line = page.lines.get(i);
            boolean paraEnd = line.endsWith("\n");
            String text = paraEnd ? line.substring(0, line.length() - 1) : line;
            int size = isTitle ? mTitleSize : mTextSize;
            y += size;
            if (i == selected) {
                // The highlight covers the line's height above the baseline and half the line gap
                // below it.
                canvas.drawRect(mMarginWidth, y - size, mDisplayWidth - mMarginWidth,
                        y + (isTitle ? mTitleInterval : mTextInterval) / 2f, mSelectPaint);
            }
            canvas.drawText(text, mMarginWidth, y, isTitle ? mTitlePaint : mTextPaint);
            y += isTitle ? mTitleInterval : mTextInterval;
            if (paraEnd) {
                y += isTitle ? mTitlePara : mTextPara;
            }
        }
    }

    private int dpToPx(int dp) {
        // The result is cut to a whole number, e.g. 15 dp at density 2.75 gives 41 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                mContext.getResources().getDisplayMetrics());
    }
}

/*
 * Covers chapter downloading from the book detail. The download screen builds packs from the
 * catalogue, and choosing all packs then starting downloads every chapter. The screen sets a
 * result code that the detail turns into its downloaded label. A second test feeds
 * DownloadPresenter 45 in-memory chapters with some cached, checking packs of twenty and which
 * packs count as downloaded. A third test checks that BookChapterDownloadManager reports each
 * failed pack by its own position. packs reads the download list's adapter data. The shared server
 * is started once in server().
 */
package com.fenlerel.rmbook.module.bookcity;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenlerel.bookview.model.bean.BookChapterBean;
import com.fenlerel.bookview.model.local.BookRepository;
import com.fenlerel.bookview.net.BookApi;
import com.jc.base.network.RetrofitFactory;
import com.fenlerel.bookview.utils.BookManager;
import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.module.bookcity.download.BookChapterDownloadManager;
import com.fenlerel.rmbook.module.bookcity.download.ChapterSet;
import com.fenlerel.rmbook.module.bookcity.download.OnDownloadStatusListener;
import com.fenlerel.rmbook.module.bookcity.download.TotalChapterDownloadManager;
import com.fenlerel.rmbook.module.bookcity.presenter.DownloadPresenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: chapters downloaded in packs from the book detail, the result going back to the detail. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @SuppressWarnings("unchecked")
    private static List<ChapterSet> packs(DownloadActivity a) {
        RecyclerView list = a.findViewById(R.id.downloadRecyclerView);
        return (List<ChapterSet>) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    @Test
    public void chosenPacksAreDownloadedAndTheDetailHearsOfIt() {
        BookDetailActivity detail = BookDetailJobTest.openDetail("1004");
        detail.findViewById(R.id.btnDownload).performClick();
        Intent intent = AppRun.nextStarted();
        DownloadActivity a = AppRun.open(DownloadActivity.class, intent);
        AppRun.until("the packs", () -> !packs(a).isEmpty());
        // Book 1004 has four chapters, so a single pack titled 第1-4章 is built and starts as not
        // downloaded.
        assertEquals(1, packs(a).size());
        assertEquals("第1-4章", packs(a).get(0).getTitle());
        assertFalse(packs(a).get(0).isDownload());

        a.findViewById(R.id.tvChooseAll).performClick();
        a.findViewById(R.id.btnStartDownload).performClick();
        // The download runs asynchronously, so the test waits until the activity's result code is
        // RESULT_CODE_ALL_DOWNLOADED.
        AppRun.until("the download's result", () -> shadowOf(a).getResultCode() == DownloadActivity.RESULT_CODE_ALL_DOWNLOADED);
        assertTrue(packs(a).get(0).isDownload());
        assertEquals(a.getString(R.string.bookcity_all_downloaded), ((TextView) a.findViewById(R.id.btnStartDownload)).getText().toString());
        // Fetches the catalogue through the Retrofit API and blocks for it, then checks that every
        // chapter title is cached under book 1004.
        List<BookChapterBean> catalogue = RetrofitFactory.instance.retrofit.create(BookApi.class).getBookChapters("1004").blockingFirst().data;
        assertEquals(4, catalogue.size());
        for (BookChapterBean chapter : catalogue) {
            assertTrue(chapter.getTitle(), BookManager.isChapterCached("1004", chapter.getTitle()));
        }

        // The shadow does not pass the result back by itself. receiveResult delivers it to the
        // detail, which must then label tvDownload as downloaded.
        shadowOf(detail).receiveResult(intent, DownloadActivity.RESULT_CODE_ALL_DOWNLOADED, null);
        assertEquals(detail.getString(R.string.downloaded), ((TextView) detail.findViewById(R.id.tvDownload)).getText().toString());

        // a detail opened later finds every chapter cached
        BookDetailActivity again = BookDetailJobTest.openDetail("1004");
        AppRun.until("the downloaded mark", () -> again.getString(R.string.downloaded)
                .equals(((TextView) again.findViewById(R.id.tvDownload)).getText().toString()));
    }

    @Test
    public void chaptersAreSplitInPacksOfTwentyAndCachedPacksAreMarked() {
        BookDetailActivity detail = BookDetailJobTest.openDetail("1006");
        detail.findViewById(R.id.btnDownload).performClick();
        DownloadActivity a = AppRun.open(DownloadActivity.class, AppRun.nextStarted());
        AppRun.until("the packs", () -> !packs(a).isEmpty());

        List<BookChapterBean> chapters = new ArrayList<>();
        // Builds 45 chapters with sequences 1 to 45 and titles "Chapter i" for book id x45.
        for (int i = 1; i <= 45; i++) {
            chapters.add(new BookChapterBean(null, "x45_" + i, null, "Chapter " + i, i));
        }
        // Chapters 21 to 40 are all cached, so the second pack must count as downloaded.
        for (int i = 21; i <= 40; i++) {
            BookRepository.getInstance().saveChapterInfo("x45", "Chapter " + i, "text " + i);
        }
        // Chapters 41 to 44 are cached but 45 is not, so the third pack must stay not downloaded:
        // a pack counts only when every chapter in it is cached.
        for (int i = 41; i <= 44; i++) {
            BookRepository.getInstance().saveChapterInfo("x45", "Chapter " + i, "text " + i);
        }
        // The presenter is attached to the open activity, so the packs it rebuilds replace what
        // the download screen shows.
        DownloadPresenter presenter = new DownloadPresenter("x45");
        presenter.attachView(a);
        try {
            presenter.rebuildChapter(chapters);
            AppRun.until("the 45 chapters' packs", () -> packs(a).size() == 3);
        } finally {
            // Clears what TotalChapterDownloadManager holds under x45 even if the wait fails, so
            // the singleton carries nothing into other tests.
            TotalChapterDownloadManager.INSTANCE.remove("x45");
        }
        List<ChapterSet> packs = packs(a);
        // With twenty per pack, 45 chapters split as 20 + 20 + 5, giving ranges 1-20, 21-40 and
        // 41-45. Each title is built as 第start-end章 from its range.
        int[][] ranges = {{1, 20}, {21, 40}, {41, 45}};
        boolean[] cached = {false, true, false};
        for (int i = 0; i < 3; i++) {
            assertEquals(i, packs.get(i).getIndex());
            assertEquals(ranges[i][0], packs.get(i).getStartSequence());
            assertEquals(ranges[i][1], packs.get(i).getEndSequence());
            assertEquals("第" + ranges[i][0] + "-" + ranges[i][1] + "章", packs.get(i).getTitle());
            assertEquals("pack " + i, cached[i], packs.get(i).isDownload());
        }
    }

    @Test
    public void eachRefusedPackIsReportedAsItself() {
        List<ChapterSet> packs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ChapterSet pack = new ChapterSet();
            pack.setIndex(i);
            // Pack i covers sequences 20*i+1 to 20*i+20, so the packs cover 1-20, 21-40 and 41-60.
            pack.setStartSequence(20 * i + 1);
            pack.setEndSequence(20 * i + 20);
            packs.add(pack);
        }
        BookChapterDownloadManager manager = new BookChapterDownloadManager();
        manager.init("x404", packs);
        // A synchronized list lets the callbacks append while AppRun.until reads its size.
        List<Integer> failed = Collections.synchronizedList(new ArrayList<>());
        manager.setOnDownloadStatusListener(new OnDownloadStatusListener() {
            public void onOneChapterSetDownloadSuccess(int position) { }
            public void onOneChapterSetDownloadFailed(int position, String errorMessage) { failed.add(position); }
            public void onAllChapterSetDownloadFinish(boolean isAllDownloaded) { }
        });
        manager.download(new ArrayList<>(packs));
        AppRun.until("the three refusals", () -> failed.size() == 3);
        // The three failures must arrive as positions 0, 1 and 2, each once and in that order, so
        // no failure is reported under another pack's position.
        assertEquals(Arrays.asList(0, 1, 2), failed);
    }
}

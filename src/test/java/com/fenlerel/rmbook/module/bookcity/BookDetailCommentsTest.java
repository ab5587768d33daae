/*
 * Tests the comment section of BookDetailActivity against a BackendServer of its own, so the
 * requests it records and the comments it changes stay apart from the shared server. The test
 * swaps NetConfig.SERVER_PROPERTY to that server and re-inits RetrofitFactory, restoring both in
 * finally so later tests reach the shared server again. reply and inReply read section 0's data
 * and reply rows through BookDetailJobTest's helpers; chooseInMoreDialog opens a reply's more
 * menu, checks the label its top button offers and taps it.
 */
package com.fenlerel.rmbook.module.bookcity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.bean.BookReplyBean;
import com.fenlerel.rmbook.model.bean.BookReplyItemBean;
import com.fenlerel.rmbook.module.common.CommonWebViewActivity;
import com.jc.base.network.NetConfig;
import com.jc.base.network.RetrofitFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9's comments on the detail page: like, report, delete one's own, write. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailCommentsTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /**
     * Section 0 holds the replies; position indexes their list.
     */
    private static BookReplyItemBean reply(BookDetailActivity a, int position) {
        return ((BookReplyBean) BookDetailJobTest.section(a, 0)).getList().get(position);
    }

    private static View inReply(BookDetailActivity a, int position, int id) {
        RecyclerView replies = (RecyclerView) BookDetailJobTest.inSection(a, 0, R.id.recyclerViewReply);
        // A view holder exists only for a laid-out row; inSection scrolls section 0 into place
        // first.
        return replies.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void chooseInMoreDialog(BookDetailActivity a, int position, String expected) {
        inReply(a, position, R.id.imgMore).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView top = dialog.findViewById(R.id.topBtn);
        // The top button's label depends on whose reply it is: the report label for another
        // user's, the delete label for one's own.
        assertEquals(expected, top.getText().toString());
        top.performClick();
    }

    @Test
    public void commentsAreLikedReportedWrittenAndTheOwnOneDeleted() {
        // a stand-in of its own, whose first user (10001) wrote one of the book's comments
        BackendServer own = BackendServer.start(0);
        // Kept so the shared server's URL can be put back afterwards.
        String shared = System.getProperty(NetConfig.SERVER_PROPERTY);
        System.setProperty(NetConfig.SERVER_PROPERTY, own.url());
        // init rebuilds Retrofit so the new property takes effect; without it requests would still
        // reach the shared server.
        RetrofitFactory.instance.init();
        try {
            // This server is passed because signIn reads the sign-in code from the requests it
            // received.
            BookDetailJobTest.signIn(own, "13800001202");
            BookDetailActivity a = BookDetailJobTest.showDetail("1001");
            // Reply tid 1 is another user's and tid 4 the signed-in user's, which decides the
            // labels the menu checks below expect.
            assertEquals("1", reply(a, 0).getTid());
            assertEquals(0, reply(a, 0).isOwn());
            assertEquals("4", reply(a, 2).getTid());
            assertEquals(1, reply(a, 2).isOwn());

            inReply(a, 0, R.id.tvZan).performClick();
            // The like counts once the reply shows 13 likes; the server must have received
            // id=1&type=1.
            AppRun.until("the like", () -> "13".equals(reply(a, 0).getLikes()));
            assertTrue(reply(a, 0).isLike());
            assertEquals("id=1&type=1", own.received("/api/v1_1/bbs/likes").get(0));

            chooseInMoreDialog(a, 0, a.getString(R.string.replay));
            // The report body must carry type 7, the reply's tid and the book id.
            AppRun.until("the report", () -> !own.received("/api/v1_1/Book/Reflect").isEmpty());
            String report = own.received("/api/v1_1/Book/Reflect").get(0);
            assertTrue(report, report.contains("\"type\":\"7\"") && report.contains("\"tid\":\"1\"") && report.contains("\"book_id\":\"1001\""));
            AppRun.until("the report's toast", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

            chooseInMoreDialog(a, 2, a.getString(R.string.delete));
            // Deleting tid 4 drops the reply count label to 4, and position 2 then holds tid 3.
            AppRun.until("the replies without the deleted one", () -> "4条书评".equals(BookDetailJobTest.text(a, R.id.tvNumReplyThisBook)));
            assertEquals("3", reply(a, 2).getTid());

            // The add-reply button opens the web view on the book-discuss-push page for book 1001.
            inSection(a).performClick();
            Intent write = AppRun.nextStarted();
            assertEquals(CommonWebViewActivity.class.getName(), write.getComponent().getClassName());
            String url = write.getStringExtra(CommonWebViewActivity.KEY_URL);
            assertTrue(url, url.contains("book-discuss-push") && url.contains("book_id=1001"));
            // Topic list requests counted before the result, so the wait below sees a reload
            // caused by the OK result.
            int loads = own.received("/api/v1_1/bbs/topiclist").size();
            shadowOf(a).receiveResult(write, Activity.RESULT_OK, null);
            AppRun.until("the list again after writing", () -> own.received("/api/v1_1/bbs/topiclist").size() > loads);
        } finally {
            // Restored in finally, even when an assertion fails, and the own server is stopped
            // only after Retrofit points away from it.
            System.setProperty(NetConfig.SERVER_PROPERTY, shared);
            RetrofitFactory.instance.init();
            own.stop();
        }
    }

    private static View inSection(BookDetailActivity a) {
        return BookDetailJobTest.inSection(a, 0, R.id.btnAddReply);
    }
}

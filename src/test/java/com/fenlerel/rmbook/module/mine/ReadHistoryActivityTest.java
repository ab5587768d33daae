package com.fenlerel.rmbook.module.mine;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.bookview.model.bean.BookRecordBean;
import com.fenlerel.bookview.model.bean.CollBookBean;
import com.fenlerel.bookview.model.local.BookRepository;
import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.module.bookshelf.ReadActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadHistoryActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static void save(String id, boolean onShelf, long lastRead) {
        CollBookBean book = new CollBookBean();
        book.set_id(id);
        book.setTitle("old " + id);
        book.setAddedBookShelf(onShelf);
        book.setReadBefore(true);
        book.setLastRead(lastRead);
        book.setRecordBean(new BookRecordBean(id, 1, 5, "第2章", 0, lastRead));
        BookRepository.getInstance().saveCollBook(book);
    }

    /** J23: read books listed with the server's update status, a live one opens, an off-shelf one not; clear. */
    @Test
    public void historyListedOpenedAndCleared() {
        save("1001", true, 2000);
        save("1012", false, 1000);
        ReadHistoryActivity activity = AppRun.open(ReadHistoryActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.historyRecyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        AppRun.until("history checked", () -> adapter.getData().size() == 2
                && "0".equals(((CollBookBean) adapter.getData().get(1)).getStatus()));
        CollBookBean live = (CollBookBean) adapter.getData().get(0);
        assertEquals("星河剑主", live.getTitle());
        assertEquals("1", live.getStatus());

        MineRun.clickRow(list, 1);
        assertNull(AppRun.nextStarted());
        MineRun.clickRow(list, 0);
        assertEquals(ReadActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.book_action_clear);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAlertPositive).performClick();
        AppRun.until("cleared", () -> adapter.getData().isEmpty());
        List<CollBookBean> left = BookRepository.getInstance().getCollBooks();
        assertEquals(1, left.size());
        assertEquals("1001", left.get(0).get_id());
        assertFalse(left.get(0).isReadBefore());
    }
}

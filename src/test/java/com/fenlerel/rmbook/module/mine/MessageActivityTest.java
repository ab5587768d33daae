package com.fenlerel.rmbook.module.mine;

import android.content.Intent;
import android.widget.TextView;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.bean.MessageCountBean;
import com.fenlerel.rmbook.model.bean.MessageItemBean;
import com.fenlerel.rmbook.module.bookcity.BookDetailActivity;
import com.fenlerel.rmbook.net.MessageServer;
import com.fenlerel.rmbook.views.CustomTabLayout;
import com.jc.base.network.RetrofitFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static <T> T fragment(MessageActivity activity, Class<T> type) {
        for (Object f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** J22: both lists load, their first pages mark all read (tab counts and server counts drop), rows open their targets. */
    @Test
    public void listsMarkReadAndOpenTargets() {
        MineRun.signIn("13800000022");
        MessageActivity activity = AppRun.open(MessageActivity.class, new Intent()
                .putExtra(MessageActivity.KEY_HD_UNREAD, 3).putExtra(MessageActivity.KEY_SYS_UNREAD, 4));
        CustomTabLayout tabs = activity.findViewById(R.id.messageTabLayout);
        HudongMessageFragment hudong = fragment(activity, HudongMessageFragment.class);
        SystemMessageFragment system = fragment(activity, SystemMessageFragment.class);
        AppRun.until("both lists read", () -> hudong.getBaseAdapter().getData().size() == 3
                && system.getBaseAdapter().getData().size() == 4
                && "系统消息".contentEquals(tabs.getTabAt(1).getText()) && "互动消息".contentEquals(tabs.getTabAt(0).getText()));
        MessageCountBean count = RetrofitFactory.instance.retrofit.create(MessageServer.class).getMessageCount().blockingFirst().data;
        assertEquals(0, count.getHdUnreadCount() + count.getSysUnreadCount());

        MineRun.clickRow(system.recyclerView, 0);
        Intent book = AppRun.nextStarted();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1011", book.getStringExtra(BookDetailActivity.KEY_BOOKID));
        assertEquals(2, ((MessageItemBean) system.getBaseAdapter().getData().get(0)).getStatus());

        MineRun.clickRow(system.recyclerView, 3);
        Intent detail = AppRun.nextStarted();
        assertEquals(SystemMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        SystemMessageDetailActivity shown = AppRun.open(SystemMessageDetailActivity.class, detail);
        assertEquals("服务条款更新", ((TextView) shown.findViewById(R.id.tvTitle)).getText().toString());
    }
}

/*
 * Tests how a push payload reaches the app. It covers the stored client id, a payload either saved
 * until MainActivity opens or routed straight to RouterActivity, RouterActivity's choice of target
 * per message type, and NotifyManager's notifications with their badge count. Services started for
 * a push are found among the started services and run by hand through runPushService. Started
 * activities are read off in turn with started. MainActivity's launch flag is static, so tearDown
 * resets it after every test.
 */
package com.fenlerel.rmbook.module.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenlerel.bookview.utils.SharedPreUtils;
import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.module.MainActivity;
import com.fenlerel.rmbook.module.bookcity.BookDetailActivity;
import com.fenlerel.rmbook.module.common.CommonWebViewActivity;
import com.fenlerel.rmbook.module.mine.SystemMessageDetailActivity;
import com.fenlerel.rmbook.utils.notify.NotificationClickReceiver;
import com.fenlerel.rmbook.utils.notify.NotificationUtils;
import com.fenlerel.rmbook.utils.notify.NotifyManager;
import com.igexin.sdk.PushManager;
import com.jc.base.util.SPUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: the push client id, a payload routed now or when the main frame opens, notifications with their click and delete. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }


    /**
     * A book message (msg_type 1) whose link_param is itself a JSON string holding bookId 1001.
     * Tests derive variants by replacing the id p1.
     */
    private static final String BOOK = "{\"msg_type\":1,\"type\":2,\"id\":\"p1\",\"title\":\"更新\",\"content\":\"新章节\","
            + "\"createtime\":\"2026-12-17 08:00:00\",\"link_param\":\"{\\\"bookId\\\":\\\"1001\\\"}\",\"status\":1,\"headImgUrl\":\"\",\"jump_type\":\"\"}";

    /**
     * The Robolectric application, used for shared preferences, the notification manager and
     * started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        MainActivity.Companion.setLaunch(false);
    }

    /** The push SDK stand-in starts the app's GTIntentService; the host does not run services, so they run here. */
    private void runPushService() {
        // Drains every started service intent but runs only GetuiIntentService ones, through
        // create and startCommand; any other intent is discarded. Idling the main looper
        // afterwards runs work the service posted.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (GetuiIntentService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(GetuiIntentService.class, i).create().startCommand(0, 1);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Consumes started activity intents until one targets the given class, so any intents before
     * it are lost; returns null when none matches.
     */
    private static Intent started(Class<?> type) {
        for (Intent i; (i = AppRun.nextStarted()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    @Test
    public void aPushBeforeTheMainFrameIsRoutedWhenItOpens() {
        AppRun.server();
        runPushService();
        // The client id is read from the push SDK's preferences and must be mirrored into the
        // app's preferences under user_push_cid.
        String cid = app.getSharedPreferences("igexin_push", Context.MODE_PRIVATE).getString("client_id", null);
        assertNotNull(cid);
        assertEquals(cid, SPUtils.getInstance().sp.getString("user_push_cid", null));

        // Before MainActivity has launched, the payload is only saved under sp_route_push_msg.
        PushManager.getInstance().deliverPayload(app, BOOK.getBytes(StandardCharsets.UTF_8));
        runPushService();
        assertEquals(BOOK, SPUtils.getDefault().sp.getString("sp_route_push_msg", null));

        // Opening MainActivity starts RouterActivity for the saved payload and removes it, so it
        // is routed once.
        AppRun.open(MainActivity.class, new Intent());
        Intent route = started(RouterActivity.class);
        assertNotNull(route);
        assertNull("routed once", SPUtils.getDefault().sp.getString("sp_route_push_msg", null));
        Robolectric.buildActivity(RouterActivity.class, route).setup();
        Intent detail = started(BookDetailActivity.class);
        assertEquals("1001", detail.getStringExtra(BookDetailActivity.KEY_BOOKID));

        // With MainActivity launched, a second push starts RouterActivity at once instead of being
        // stored.
        PushManager.getInstance().deliverPayload(app, BOOK.getBytes(StandardCharsets.UTF_8));
        runPushService();
        assertNotNull("routed at once while the main frame runs", started(RouterActivity.class));
    }

    @Test
    public void aNotificationCountsInTheBadgeItsClickRoutesAndItsDeletionUncounts() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The badge count is reset so that the counts below start from zero.
        NotifyManager.Companion.getInstance().setSubscriptNumber(0);
        NotifyManager.Companion.getInstance().showNotification(BOOK);
        NotifyManager.Companion.getInstance().showNotification(BOOK.replace("p1", "p2"));
        assertEquals(2, notifications.size());
        // saveCurrentData writes the badge count under subscript_number; the -1 default would
        // expose a missing value.
        NotifyManager.Companion.getInstance().saveCurrentData();
        assertEquals(2, SharedPreUtils.getInstance().getInt("subscript_number", -1));

        Notification first = notifications.getAllNotifications().get(0);
        Notification second = notifications.getAllNotifications().get(1);
        // Sending the first notification's click intent starts RouterActivity with the payload and
        // removes that notification, leaving one.
        first.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent route = started(RouterActivity.class);
        // Only the "\"id\":\"p" prefix is matched, so either payload id passes.
        assertTrue(route.getStringExtra(RouterActivity.KEY_PUSH).contains("\"id\":\"p"));
        assertEquals(1, notifications.size());

        // Deleting the second notification removes it and brings the saved badge count back to 0.
        second.deleteIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(0, notifications.size());
        NotifyManager.Companion.getInstance().saveCurrentData();
        assertEquals(0, SharedPreUtils.getInstance().getInt("subscript_number", -1));
    }

    @Test
    public void aPushRoutedFromTheServiceStartsTheRouter() {
        // routePushMessage gets a service as its context rather than an activity, and must still
        // start RouterActivity.
        GetuiIntentService service = Robolectric.buildService(GetuiIntentService.class).create().get();
        RouterActivity.Companion.routePushMessage(service, BOOK);
        assertNotNull(started(RouterActivity.class));
    }

    @Test
    public void manyPushesKeepOneNotificationEachAndTheBadgeCountsThem() {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // 200 payloads with distinct ids each keep their own notification, and the badge counts
        // all 200.
        NotifyManager.Companion.getInstance().clearAllNotifications();
        for (int i = 0; i < 200; i++) NotifyManager.Companion.getInstance().showNotification(BOOK.replace("p1", "p" + i));
        assertEquals(200, notifications.size());
        NotifyManager.Companion.getInstance().saveCurrentData();
        assertEquals(200, SharedPreUtils.getInstance().getInt("subscript_number", -1));
    }

    @Test
    public void aNormalNotificationLeavesTheHeadsUpChannelHigh() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent click = new Intent(app, NotificationClickReceiver.class);
        // A heads-up notification with id 1 is posted, then a normal one with id 2; the first
        // one's channel must still have high importance afterwards.
        NotificationUtils.popNotification(app, "更新", "新章节", null, 1, click, 1);
        NotificationUtils.popNormalNotification(app, "更新", "新章节", null, 2, click, null, 2);
        String channel = shadowOf(manager).getNotification(1).getChannelId();
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(channel).getImportance());
    }

    /**
     * Builds a payload from a msg_type, a jump_type and a link_param. link_param is embedded as a
     * JSON string literal: its quotes are escaped and the result is parsed by Gson, whose
     * primitive prints back as a quoted string.
     */
    private static Intent route(String msgType, String jumpType, String linkParam) {
        String json = "{\"msg_type\":" + msgType + ",\"type\":2,\"id\":\"r\",\"title\":\"t\",\"content\":\"c\",\"createtime\":\"\","
                + "\"link_param\":" + com.google.gson.JsonParser.parseString("\"" + linkParam.replace("\"", "\\\"") + "\"")
                + ",\"status\":1,\"headImgUrl\":\"\",\"jump_type\":\"" + jumpType + "\"}";
        // Intents left from earlier routes are dropped, so the next one read belongs to this
        // route.
        while (AppRun.nextStarted() != null) { }
        Robolectric.buildActivity(RouterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RouterActivity.class).putExtra(RouterActivity.KEY_PUSH, json)).setup();
        Intent next;
        // Skips any SignInActivity intents and returns the next one, or null when RouterActivity
        // started nothing else.
        while ((next = AppRun.nextStarted()) != null && next.getComponent() != null
                && next.getComponent().getClassName().endsWith("SignInActivity")) { }
        return next;
    }

    @Test
    public void messagesRouteByTheirType() {
        AppRun.server();
        // msg_type 1 and 6 open the book, and 2 opens a discussion page carrying tid and book_id.
        // 3 without a topic opens nothing, 4 opens its link and 5 opens the system message detail.
        // A non-empty jump_type overrides msg_type, while an unknown jump_type or msg_type 9 opens
        // nothing.
        assertEquals(BookDetailActivity.class.getName(), route("1", "", "{\"bookId\":\"1001\"}").getComponent().getClassName());
        assertEquals(BookDetailActivity.class.getName(), route("6", "", "{\"bookId\":\"1011\"}").getComponent().getClassName());
        Intent discuss = route("2", "", "{\"bookId\":\"1001\",\"bbsId\":\"1\"}");
        assertEquals(CommonWebViewActivity.class.getName(), discuss.getComponent().getClassName());
        assertTrue(discuss.getStringExtra(CommonWebViewActivity.KEY_URL).endsWith("?type=app&tid=1&book_id=1001"));
        assertNull("a like without a topic opens nothing", route("3", "", "{\"bookId\":\"1001\"}"));
        Intent link = route("4", "", "{\"link\":\"http://127.0.0.1/page/event\"}");
        assertEquals("http://127.0.0.1/page/event", link.getStringExtra(CommonWebViewActivity.KEY_URL));
        assertEquals(SystemMessageDetailActivity.class.getName(), route("5", "", "{}").getComponent().getClassName());
        assertEquals("the push jump type wins", BookDetailActivity.class.getName(),
                route("4", "BOOK", "{\"bookId\":\"1002\"}").getComponent().getClassName());
        assertNull(route("1", "OTHER", "{\"bookId\":\"1002\"}"));
        assertNull(route("9", "", "{}"));

        // A payload that is not JSON must not crash the router, and a toast is shown instead.
        Robolectric.buildActivity(RouterActivity.class,
                new Intent(app, RouterActivity.class).putExtra(RouterActivity.KEY_PUSH, "{not json")).setup();
        assertFalse(ShadowToast.shownToastCount() == 0);
    }
}

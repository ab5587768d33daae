package com.fenlerel.rmbook.net.netinterceptor;

import android.content.Intent;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.model.UserModel;
import com.fenlerel.rmbook.model.bean.MessageCountBean;
import com.fenlerel.rmbook.model.bean.TokenBeans;
import com.fenlerel.rmbook.model.bean.UserInfo;
import com.fenlerel.rmbook.module.mine.MineRun;
import com.fenlerel.rmbook.module.mine.SignInActivity;
import com.fenlerel.rmbook.net.MessageServer;
import com.fenlerel.rmbook.net.UserServer;
import com.jc.base.network.RawResponseData;
import com.jc.base.network.RetrofitFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddTokenInterceptorTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    private static void useToken(String token) {
        TokenBeans tokens = new TokenBeans();
        tokens.authorization = token;
        tokens.accesstoken = "R" + token;
        UserModel.getInstance().refreshToken(tokens);
    }

    @Test
    public void unknownTokenSignsOutAndOpensSignInExceptForQuietCalls() {
        useToken("Tunknown");
        RawResponseData<MessageCountBean> count = RetrofitFactory.instance.retrofit.create(MessageServer.class)
                .getMessageCount().blockingFirst();
        assertEquals(401, count.code);
        assertFalse(UserModel.getInstance().isLogin());
        assertNull(AppRun.nextStarted());

        useToken("Tunknown");
        RawResponseData<UserInfo> info = RetrofitFactory.instance.retrofit.create(UserServer.class)
                .getSignInUserInfo().blockingFirst();
        assertEquals(401, info.code);
        assertFalse(UserModel.getInstance().isLogin());
        Intent next = AppRun.nextStarted();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallAnswered() throws InterruptedException {
        System.setProperty("backend.tokenTtl", "0");
        UserInfo user;
        try {
            user = MineRun.signIn("13800000403");
        } finally {
            System.clearProperty("backend.tokenTtl");
        }
        Thread.sleep(5);
        int refreshes = AppRun.server().received("/api/v1_1/Auth/Refreshtoken").size();
        RawResponseData<UserInfo> info = RetrofitFactory.instance.retrofit.create(UserServer.class)
                .getSignInUserInfo().blockingFirst();
        assertEquals(200, info.code);
        assertEquals(user.getNickName(), info.data.getNickName());
        assertEquals(refreshes + 1, AppRun.server().received("/api/v1_1/Auth/Refreshtoken").size());
        assertNotEquals(user.getAuthorization(), UserModel.getInstance().getAuthorization());
        assertTrue(UserModel.getInstance().isLogin());
        assertNull(AppRun.nextStarted());
    }
}

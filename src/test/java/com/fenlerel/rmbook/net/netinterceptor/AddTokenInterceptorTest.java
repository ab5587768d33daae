/*
 * Tests requests made through the app's shared Retrofit client against the test backend. It covers
 * a rejected token signing the user out, an expired token refreshed so the call is still answered,
 * a file download arriving intact, and QuerySignInterceptor keeping form values unchanged. Tokens
 * are placed in UserModel with useToken, and the token held there decides how the backend answers.
 */
package com.fenlerel.rmbook.net.netinterceptor;

import android.content.Intent;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.model.UserModel;
import com.fenlerel.rmbook.model.bean.MessageCountBean;
import com.fenlerel.rmbook.model.bean.TokenBeans;
import com.fenlerel.rmbook.model.bean.UserInfo;
import com.fenlerel.rmbook.module.mine.MineRun;
import com.fenlerel.rmbook.module.mine.SignInActivity;
import com.fenlerel.rmbook.net.FileServer;
import com.fenlerel.rmbook.net.MessageServer;
import com.fenlerel.rmbook.net.UserServer;
import com.jc.base.network.RawResponseData;
import com.jc.base.network.RetrofitFactory;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Okio;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddTokenInterceptorTest {
    @Before
    public void server() {
        AppRun.server();
    }

    /**
     * Puts an access token, and a refresh token formed by prefixing R, into UserModel through
     * refreshToken.
     */
    private static void useToken(String token) {
        TokenBeans tokens = new TokenBeans();
        tokens.authorization = token;
        tokens.refreshToken = "R" + token;
        UserModel.getInstance().refreshToken(tokens);
    }

    @Test
    public void unknownTokenSignsOutAndOpensSignInExceptForQuietCalls() {
        // A message-count call with an unknown token gets 401 and signs the user out, but opens no
        // screen.
        useToken("Tunknown");
        RawResponseData<MessageCountBean> count = RetrofitFactory.instance.retrofit.create(MessageServer.class)
                .getMessageCount().blockingFirst();
        assertEquals(401, count.code);
        assertFalse(UserModel.getInstance().isLogin());
        assertNull(AppRun.nextStarted());

        // The token is set again because the previous 401 signed the user out; this time the
        // user-info call also opens SignInActivity.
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
        // backend.tokenTtl is 0 only around sign-in, so the issued token has no lifetime; clearing
        // it in finally keeps later tokens normal.
        System.setProperty("backend.tokenTtl", "0");
        UserInfo user;
        try {
            user = MineRun.signIn("13800000403");
        } finally {
            System.clearProperty("backend.tokenTtl");
        }
        // The short sleep lets the zero-lifetime token pass its expiry before the call.
        Thread.sleep(5);
        // Refresh calls are counted first, so exactly one new refresh can be required.
        int refreshes = AppRun.server().received("/api/v1_1/Auth/Refreshtoken").size();
        RawResponseData<UserInfo> info = RetrofitFactory.instance.retrofit.create(UserServer.class)
                .getSignInUserInfo().blockingFirst();
        assertEquals(200, info.code);
        assertEquals(user.getNickName(), info.data.getNickName());
        assertEquals(refreshes + 1, AppRun.server().received("/api/v1_1/Auth/Refreshtoken").size());
        // The refreshed token replaces the one from sign-in, the user stays signed in, and no
        // sign-in screen opens.
        assertNotEquals(user.getAuthorization(), UserModel.getInstance().getAuthorization());
        assertTrue(UserModel.getInstance().isLogin());
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void aFileDownloadedThroughTheAppClientArrivesWhole() throws IOException {
        byte[] font;
        // The expected bytes come from the same resource the backend serves.
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/font.ttf")) {
            font = Okio.buffer(Okio.source(in)).readByteArray();
        }
        byte[] got = RetrofitFactory.instance.retrofit.create(FileServer.class)
                .downloadFromNet(AppRun.server().url() + "file/font/font.ttf").map(ResponseBody::bytes).blockingFirst();
        assertArrayEquals(font, got);
    }

    @Test
    public void aSignedFormKeepsAPlusAndAPercent() throws IOException {
        FormBody[] sent = new FormBody[1];
        // The second interceptor captures the body as signed and answers with an empty 200 without
        // touching the network.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new QuerySignInterceptor()).addInterceptor(chain -> {
            sent[0] = (FormBody) chain.request().body();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "")).build();
        }).build();
        client.newCall(new Request.Builder().url(AppRun.server().url())
                .post(new FormBody.Builder().add("text", "1+1=2 100%").build()).build()).execute().close();
        // The field is found at index 1, so signing places a field before it, and the plus, spaces
        // and percent must come back unchanged.
        assertEquals("text", sent[0].name(1));
        assertEquals("1+1=2 100%", sent[0].value(1));
    }
}

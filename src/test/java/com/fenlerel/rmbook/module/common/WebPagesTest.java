/*
 * Drives the app's web pages under Robolectric against the local test server. Each test stores
 * tokens in the UserModel singleton, opens a web activity, and checks the URL it loaded and the
 * cookies built from those tokens. It then calls the page's JS bridge by reflection, as the page
 * script would, and checks what follows: a started activity, a result code, an evaluated script, a
 * toast or new stored tokens. UserModel outlives each test, so tearDown empties both tokens to
 * keep one test's sign-in out of the next.
 */
package com.fenlerel.rmbook.module.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.UserModel;
import com.fenlerel.rmbook.model.bean.TokenBeans;
import com.fenlerel.rmbook.module.bookshelf.AddBookReplyWebActivity;
import com.fenlerel.rmbook.module.mine.AppCenterWebActivity;
import com.fenlerel.rmbook.module.mine.SignInActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: web pages load with the token cookies and answer their JS bridge (login, token, finish, save image, commit). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Starts the local server once for the whole class; the tests then build every page and image
     * URL from AppRun.server().url().
     */
    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }


    @After
    public void tearDown() {
        // Both tokens go back to empty strings, so a later test signs in only through its own
        // signIn call.
        UserModel.getInstance().authorization = "";
        UserModel.getInstance().refreshToken = "";
    }

    /**
     * Sets the tokens through UserModel.refreshToken rather than the fields, so the pages opened
     * afterwards see them as a signed-in user's; the cookie assertions read them back.
     */
    private static void signIn(String authorization, String refresh) {
        TokenBeans tokens = new TokenBeans();
        tokens.authorization = authorization;
        tokens.refreshToken = refresh;
        UserModel.getInstance().refreshToken(tokens);
    }

    /** Calls a method of the page's JS bridge "page" as the page's script would. */
    private static void js(WebView webView, String method, String... args) throws Exception {
        // Fetches the object the activity registered under the name "page"; a page that registered
        // none gives null, and the next reflective steps then fail.
        Object bridge = shadowOf(webView).getJavascriptInterface("page");
        // Every argument is typed as String, so the bridge method must take exactly that many
        // String parameters: js(web, "login") finds login(), and js(web, "updateToken", json)
        // finds updateToken(String).
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // getMethod finds only public methods, but the bridge class itself need not be public;
        // setAccessible lets invoke reach the method either way.
        m.setAccessible(true);
        // The cast spreads the varargs array into separate arguments instead of passing it as one
        // Object.
        m.invoke(bridge, (Object[]) args);
    }

    @Test
    public void commonPageLoadsWithCookiesAndAnswersItsBridge() throws Exception {
        String url = AppRun.server().url() + "page/discuss";
        signIn("T1", "R1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class).putExtra(CommonWebViewActivity.KEY_URL, url);
        CommonWebViewActivity page = AppRun.open(CommonWebViewActivity.class, intent);
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(url, web.getLastLoadedUrl());
        // The cookie is read for a fixed site host rather than the local server's host, so the
        // page must write its token cookies for that host.
        assertTrue(CookieManager.getInstance().getCookie("https://m.reader.example").contains("authorization=T1"));

        // The login call starts SignInActivity for a result and clears the stored authorization,
        // which the next two assertions check.
        js(page.webView, "login");
        Intent signIn = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("", UserModel.getInstance().getAuthorization());
        // New tokens are stored before the sign-in result arrives, so the callback JSON and the
        // refreshed cookie carry T2 and not T1.
        signIn("T2", "R2");
        shadowOf(page).receiveResult(signIn, SignInActivity.LOGIN_SUCCESS_CODE, null);
        assertTrue(web.getLastEvaluatedJavascript().startsWith("javascript:loginCallback('{\"authorization\":\"T2\""));
        // Completes the script callback by hand; only after this does the activity rewrite the
        // cookie and reload the page once.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertTrue(CookieManager.getInstance().getCookie("https://m.reader.example").contains("authorization=T2"));
        assertEquals(1, web.getReloadInvocations());

        js(page.webView, "updateToken", "{\"authorization\":\"T3\",\"refreshToken\":\"R3\"}");
        assertEquals("T3", UserModel.getInstance().getAuthorization());
        assertEquals("R3", UserModel.getInstance().getRefreshToken());

        // Storage permission is granted first, and the image download is asynchronous, so the test
        // polls for the toast instead of asserting straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js(page.webView, "saveQrCode", AppRun.server().url() + "img/qr/official.png");
        String saved = page.getString(R.string.qr_code_has_saved);
        // String.valueOf turns a missing toast into the text "null", which keeps contentEquals
        // from throwing while the test is still waiting.
        AppRun.until("the saved-image toast", () -> saved.contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // pageFinish finishes the common page with RESULT_OK.
        js(page.webView, "pageFinish");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void simplePagesCommitSaveImagesAndFinish() throws Exception {
        String url = AppRun.server().url() + "page/form";
        signIn("T1", "R1");
        // The extras switch on long-press image saving and the commit menu item for this page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class)
                .putExtra(SimpleWebViewActivity.KEY_URL, url)
                .putExtra(SimpleWebViewActivity.KEY_NEED_SAVE_IMG, true)
                .putExtra(SimpleWebViewActivity.KEY_IS_SHOW_COMMIT_BTN, true);
        SimpleWebViewActivity simple = AppRun.open(SimpleWebViewActivity.class, intent);
        assertEquals(url, shadowOf(simple.mWebView).getLastLoadedUrl());
        // True means the activity handled the commit item; the commit then runs tabSubmit with the
        // current tokens as JSON.
        assertTrue(shadowOf(simple).clickMenuItem(R.id.action_commit));
        assertEquals("javascript:tabSubmit({\"authorization\":\"T1\",\"refreshToken\":\"R1\"})",
                shadowOf(simple.mWebView).getLastEvaluatedJavascript());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The faked hit test reports an image at the QR URL, so the long-click listener takes the
        // save path; it returns true when it consumes the press.
        shadowOf(simple.mWebView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                AppRun.server().url() + "img/qr/official.png"));
        assertTrue(shadowOf(simple.mWebView).getOnLongClickListener().onLongClick(simple.mWebView));
        String saved = simple.getString(R.string.qr_code_has_saved);
        AppRun.until("the saved-image toast", () -> saved.contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        AddBookReplyWebActivity reply = Robolectric.buildActivity(AddBookReplyWebActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        // No sign-in has happened since T1/R1, so the reply page's cookie still carries R1.
        assertTrue(CookieManager.getInstance().getCookie("https://m.reader.example").contains("refreshToken=R1"));
        js(reply.mWebView, "login");
        assertEquals(SignInActivity.REQUEST_CODE, shadowOf(reply).getNextStartedActivityForResult().requestCode);
        js(reply.mWebView, "pageFinish");
        // The reply page finishes with its own comment result code, not RESULT_OK.
        assertEquals(AddBookReplyWebActivity.RESULT_CODE_COMMENT_OK, shadowOf(reply).getResultCode());

        signIn("T4", "R4");
        // The app-center page writes its cookies for a different host, checked with the T4 token
        // stored just before.
        AppCenterWebActivity center = Robolectric.buildActivity(AppCenterWebActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        assertTrue(CookieManager.getInstance().getCookie("https://m.bookapp.example").contains("authorization=T4"));
        // download takes JSON with a link and starts a chooser that wraps the target intent in
        // EXTRA_INTENT.
        js(center.mWebView, "download", "{\"link\":\"" + url + "\"}");
        Intent chooser = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        js(center.mWebView, "updateToken", "{\"authorization\":\"T5\",\"refreshToken\":\"R5\"}");
        assertEquals("T5", UserModel.getInstance().getAuthorization());
        js(center.mWebView, "pageFinish");
        assertTrue(center.isFinishing());
    }
}

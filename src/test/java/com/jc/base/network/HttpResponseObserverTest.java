/*
 * Feeds answers and errors to HttpResponseObserver and records what it passes on. Code 200 goes to
 * onSuccess with the data, and any other code goes to onFailed with that code and msg. A retrofit
 * HttpException fails with its HTTP status and message, and any other error fails with -1 and its
 * message.
 */
package com.jc.base.network;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.HttpException;
import retrofit2.Response;

public class HttpResponseObserverTest {

    private final List<String> calls = new ArrayList<>();

    private final HttpResponseObserver<String> observer = new HttpResponseObserver<String>() {
        @Override
        public void onSuccess(String data) {
            calls.add("success:" + data);
        }

        @Override
        public void onFailed(int code, String msg) {
            calls.add("failed:" + code + ":" + msg);
        }
    };

    /**
     * Builds the raw envelope that onNext unwraps.
     */
    private static RawResponseData<String> answer(int code, String msg, String data) {
        RawResponseData<String> response = new RawResponseData<>();
        response.code = code;
        response.msg = msg;
        response.data = data;
        return response;
    }

    @Test
    public void code200GoesToSuccessOtherCodesAndErrorsToFailed() {
        observer.onNext(answer(200, "", "book"));
        observer.onNext(answer(1105, "off shelf", null));
        observer.onNext(answer(401, "sign in", null));
        // Retrofit's Response.error produces an HttpException whose message is HTTP 500
        // Response.error(), which is the message onFailed receives.
        observer.onError(new HttpException(Response.error(500,
                ResponseBody.create(MediaType.parse("text/plain"), "down"))));
        observer.onError(new IOException("no route"));

        assertEquals("success:book", calls.get(0));
        assertEquals("failed:1105:off shelf", calls.get(1));
        assertEquals("failed:401:sign in", calls.get(2));
        assertEquals("failed:500:HTTP 500 Response.error()", calls.get(3));
        assertEquals("failed:-1:no route", calls.get(4));
    }
}

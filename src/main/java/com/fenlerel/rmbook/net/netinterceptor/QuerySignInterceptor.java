/*
 * Adds a timestamp and a sign to every GET query and every POST form body, then sends the request.
 * Parameters are collected into a TreeMap in descending key order and hashed by signParams. The
 * map, with sign added, is then written back over the URL query or into a new form body. Other
 * methods and non-form POST bodies pass through unchanged.
 */
package com.fenlerel.rmbook.net.netinterceptor;

import com.jc.base.util.EncryptUtils;

import java.io.IOException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加通用签名参数
 */
public class QuerySignInterceptor implements Interceptor {

    public static final String POST = "POST";
    public static final String GET = "GET";
    /**
     * Appended to the joined pairs before hashing in signParams.
     */
    public static final String SIGN = "YOUR_SIGN_SECRET";

    /**
     * Joins the entries in map order as key=value pairs separated by &, drops the final &, appends
     * SIGN, and returns the lowercase MD5 of the lowercase MD5. For example, {timestamp=100, a=1}
     * hashes "timestamp=100&a=1" followed by SIGN. The map is never empty here because timestamp
     * is always put before the call, so the substring cannot go negative.
     */
    private String signParams(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("&");
        }
        String query = sb.toString();
        query = query.substring(0, query.length() - 1) + SIGN;
        return EncryptUtils.md5(EncryptUtils.md5(query).toLowerCase()).toLowerCase();
    }


    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();
        String method = originalRequest.method();
        HttpUrl httpUrl = originalRequest.url();
        // Reversed natural order, so keys run descending; a key repeated in the request keeps only
        // its last value.
        TreeMap<String, String> params = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o2.compareTo(o1);
            }
        });

        if (GET.equals(method)) {
            for (int i = 0; i < httpUrl.querySize(); i++) {
                params.put(httpUrl.queryParameterName(i), httpUrl.queryParameterValue(i));
            }
            // Overwrites any timestamp the caller already sent.
            params.put("timestamp", System.currentTimeMillis() / 1000 + "");

            // sign is computed before it is put into the map, so it is never part of its own
            // input.
            String sign = signParams(params);
            HttpUrl.Builder httpBuilder = httpUrl.newBuilder();
            params.put("sign", sign);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // setQueryParameter replaces existing values of the name, so the original
                // parameters are rewritten rather than duplicated.
                httpBuilder.setQueryParameter(entry.getKey(), entry.getValue());
            }

            Request.Builder builder = originalRequest.newBuilder().url(httpBuilder.build());
            originalRequest = builder.build();
        } else if (POST.equals(method) && originalRequest.body() instanceof FormBody) {
            FormBody.Builder newFormBody = new FormBody.Builder();
            FormBody oldFormBody = (FormBody) originalRequest.body();
            for (int i = 0; i < oldFormBody.size(); i++) {
                params.put(oldFormBody.name(i), oldFormBody.value(i));
            }
            params.put("timestamp", System.currentTimeMillis() / 1000 + "");
            String sign = signParams(params);
            params.put("sign", sign);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                newFormBody.add(entry.getKey(), entry.getValue());
            }
            // The rebuilt form holds every field plus timestamp and sign in descending key order,
            // and it replaces the old body.
            Request.Builder builder = originalRequest.newBuilder().post(newFormBody.build());
            originalRequest = builder.build();
        }

        return chain.proceed(originalRequest);
    }
}

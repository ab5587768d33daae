package com.jc.base.network;

import com.jc.base.R;
import com.jc.base.util.Utils;

import java.util.Collection;
import java.util.HashSet;

/**
 * Where the backend is: the system property "rmbook.server" when set, else the string resource
 * server_url.
 */
public class NetConfig {

    public static final String SERVER_PROPERTY = "rmbook.server";

    /**
     * Full request URLs, without their query, that are sent without the Authorization header.
     */
    public static final Collection<String> urls = new HashSet<>();

    public static String getBaseUrl() {
        String url = System.getProperty(SERVER_PROPERTY);
        if (url == null || url.isEmpty()) {
            url = Utils.getApp().getString(R.string.server_url);
        }
        // Retrofit takes only base URLs that end with a slash.
        return url.endsWith("/") ? url : url + "/";
    }
}

// Stand-in for the com.cj.sharesdk share wrapper: ShareListener, told how a share to a platform ended.
package com.cj.sharesdk;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public interface ShareListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, Throwable t, String msg);

    void onCancel(Platform platform, int action);
}

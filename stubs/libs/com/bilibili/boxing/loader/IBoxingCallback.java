// Stand-in for Boxing (com.bilibili.boxing): IBoxingCallback, told whether a full-size picture has loaded.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {

    void onSuccess();

    void onFail(Throwable t);
}

package com.fenlerel.rmbook.module.push

import com.igexin.sdk.PushService

/**
 * 个推服务
 */
class GetuiPushServer : PushService() {

}

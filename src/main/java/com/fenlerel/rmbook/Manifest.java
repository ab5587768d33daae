package com.fenlerel.rmbook;

/**
 * manifest.xml文件中声明的权限类
 */
public final class Manifest {
    /**
     * 声明的自定义权限
     */
    public static final class permission {
        /**
         * 个推推送服务使用的权限
         */
        public static final String app = "getui.permission.GetuiService.com.aikanxiaoshuo.app";
    }
}

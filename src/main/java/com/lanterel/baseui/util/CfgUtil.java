/*
 * Holds compile-time boolean switches for the module; NetworkUtil's worker threads read
 * NETWORK_DEBUG to skip real requests and return empty results.
 */
package com.lanterel.baseui.util;

/**
 * 配置文里的参数
 */
public class CfgUtil {
    //测试时候用，生产环境必须false
    public static final boolean SDK_DEBUG = false;
    //测试网络用，开启后网络请求直接返回空结果
    public static final boolean NETWORK_DEBUG = false;
    //测试打开上次登录信息
    public static final boolean CACHE_LOGIN = true;
    public static final boolean LOG_ENABLE = true;

    public static final boolean TEST_IMAGE = false;

}

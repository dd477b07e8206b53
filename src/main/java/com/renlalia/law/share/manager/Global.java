/*
 * Holds app-wide mutable static values: the local and latest app versions, the upgrade download
 * directory and the current location text.
 */
package com.renlalia.law.share.manager;

public class Global {
    /**
     * 本地app版本号
     */
    public static String localVersion = "1.0.0";
    /**
     * 最新的app版本号
     */
    public static String serverVersion = null;

    /**
     * 升级APP下载目录
     */
    public static String downloadDir = "app/download";

    /**
     * 存储当前定位地址
     */
    public static String locationStr = null;
}

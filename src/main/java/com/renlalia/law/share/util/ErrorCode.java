/*
 * Result codes, each paired with a Chinese message and an index from 0 to 3.
 */
package com.renlalia.law.share.util;

public enum ErrorCode {

    SUCCESS("成功",0),
    DATEERROR("数据解析错误",1),
    NETERROR("网络请求错误",2),
    TESTLOGIN("用户名或秘密错误",3);

    private String name;
    private int index;

    ErrorCode(String name, int index) {
        this.name = name;
        this.index = index;
    }


}

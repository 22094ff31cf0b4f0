/*
 * Holds one server response: a status string, an info message, a single data object and a list of
 * items. Gson fills it through the no-argument constructor, and isOk is true only for status "1".
 */
package com.talriza.app.mstarchelper.utils;

import java.util.ArrayList;

/** 服务器返回的数据，status为"1"时成功 */
public class NetBean<A, B> {
    private String status;
    private String info;
    private A data;
    private ArrayList<B> datas;

    public NetBean() {
    }

    /**
     * Package-private so BeanUtils can build an error result.
     */
    NetBean(String status, String info) {
        this.status = status;
        this.info = info;
    }

    public boolean isOk() {
        return "1".equals(status);
    }

    public String getInfo() {
        return info;
    }

    public A getData() {
        return data;
    }

    public ArrayList<B> getDatas() {
        return datas;
    }
}

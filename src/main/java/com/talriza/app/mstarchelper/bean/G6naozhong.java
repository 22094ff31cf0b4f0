package com.talriza.app.mstarchelper.bean;

/**
 * An alarm; chongfu is seven 0/1 flags from Monday, "1-0-0-0-0-0-0".
 */
public class G6naozhong {
    private String g6naozhongid;
    private String shijian;
    private String chongfu;
    private String zhuangtai;
    private String zaixiang;
    private String biaoqian;

    public String getG6naozhongid() {
        return g6naozhongid;
    }

    public String getShijian() {
        return shijian;
    }

    public String getChongfu() {
        return chongfu;
    }

    public String getZhuangtai() {
        return zhuangtai;
    }

    public String getZaixiang() {
        return zaixiang;
    }

    public String getBiaoqian() {
        return biaoqian;
    }
}

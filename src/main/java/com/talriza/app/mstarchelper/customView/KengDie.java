/*
 * Builds wheel item arrays of consecutive numbers rotated to begin at a given offset: first the
 * values from start onward, then the earlier ones. Each call clears and refills the same list,
 * then copies it into a newly allocated array.
 */
package com.talriza.app.mstarchelper.customView;

import java.util.ArrayList;
import java.util.List;

public class KengDie {
    //体重数据 (40~120)，身高数据 (80~200)，从起始位置开始循环排列
    List<String> tizhong = new ArrayList<>();
    List<String> shengao = new ArrayList<>();

    public String[] settizhong(int start){
        tizhong.clear();
        // E.g. start 2 yields 42 to 120, then 40 and 41.
        for (int j =start;j<81;j++){
            tizhong.add(j+40+"");
        }
        for (int i = 0 ;i<start;i++){
            tizhong.add(i + 40 +"");
        }
        return tizhong.toArray(new String[tizhong.size()]);
    }

    public String[] shengao(int start){
        shengao.clear();
        for (int j =start;j<121;j++){
            shengao.add(j+ 80 + "");
        }
        for ( int i = 0;i<start;i++){
            shengao.add(i + 80 + "");
        }
        return shengao.toArray(new String[shengao.size()]);
    }

}

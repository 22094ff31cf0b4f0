/*
 * Orders SortModel entries by their az key with "#" last, e.g. "B" after "A", and "#" after both.
 * Within the same key, an entry with isLeaf false sorts ahead of leaf entries.
 */
package com.talriza.app.mstarchelper.adapter;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {
    @Override
    public int compare(SortModel lhs, SortModel rhs) {
        // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
        return lhs.getAz().equals(rhs.getAz()) ? Boolean.compare(lhs.isLeaf, rhs.isLeaf) :
                rhs.getAz().equals("#") ? -1 :
                lhs.getAz().equals("#") ? 1 :
                        lhs.getAz().compareTo(rhs.getAz());
    }
}

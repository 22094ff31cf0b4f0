package com.talriza.app.mstarchelper.base;

public interface OnTouchLetterChangeListener {
    void onTouchLetterChange(String letter);
}

package com.talriza.app.mstarchelper.dialog;

/**
 * 日期选择对话框的占位类型：SportFragment 只声明了这个类型的字段，从未创建或使用。
 */
public class MyDatePickerDialog {
}

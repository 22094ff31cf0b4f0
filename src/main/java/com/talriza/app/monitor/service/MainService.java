package com.talriza.app.monitor.service;

/**
 * MainActivity 只声明了这个类型的字段（从未赋值或使用）。
 */
public class MainService {
}

/*
 * Declares the name of the app's custom permission for receiving JPush messages.
 */
package com.talriza.app.mstarchelper;

public  final class Manifest {
  
  public  static final class permission {
    /** <p>允许一个程序接收到 JPush 信息
     */
    public static final java.lang.String JPUSH_MESSAGE="com.talriza.app.mstarchelper.permission.JPUSH_MESSAGE";
  }
}

package com.talriza.app.zxing.android;

/**
 * Enumerates sources of raw text from which the barcode results were obtained.
 */
public enum IntentSource {

  NATIVE_APP_INTENT,

  PRODUCT_SEARCH_LINK,

  ZXING_LINK,

  /**
   * No source information.
   */
  NONE

}

/*
 * Names the origins a scan request can come from, NONE included.
 */
package com.gardevo.lngshop.library.zxingclient;

enum IntentSource {
  NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}

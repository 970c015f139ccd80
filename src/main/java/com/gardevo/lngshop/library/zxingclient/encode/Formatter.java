/*
 * Reformats scanned contents for display at an estimated width.
 */
package com.gardevo.lngshop.library.zxingclient.encode;

interface Formatter {

    CharSequence format(CharSequence contents, int estimatedWidth);
}

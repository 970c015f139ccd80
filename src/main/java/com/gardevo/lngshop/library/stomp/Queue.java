/*
 * Marker interface with no methods, implemented by FileQueue.
 */
package com.gardevo.lngshop.library.stomp;

public interface Queue {

}

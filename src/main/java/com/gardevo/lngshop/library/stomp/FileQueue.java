/*
 * Empty class that implements the empty Queue interface, so it adds no behaviour.
 */
package com.gardevo.lngshop.library.stomp;

public class FileQueue implements Queue {

}

/*
 * Constant library release details.
 */
package com.gardevo.lngshop.library.stomp;

public class Version {
    public final static String RELEASE = "0.4.1";
    public final static String REVISION = "75";
    public final static String COPYRIGHT = "(c)2005 Jane Example";
    public final static String LICENSE = "LGPL";
    public final static String VERSION = "v"+RELEASE+" ("+REVISION+") "+COPYRIGHT;
}

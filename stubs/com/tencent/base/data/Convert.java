// Stand-in for the maker's WNS base library: byte conversions.
package com.tencent.base.data;

public final class Convert {
    private Convert() {
    }

    /** Dotted form of a 4-byte IPv4 address, e.g. 127.0.0.1. */
    public static String IPv4ToStr(byte[] ip) {
        if (ip == null || ip.length != 4) {
            return "";
        }
        return (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[3] & 0xff);
    }
}

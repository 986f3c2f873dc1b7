// Stand-in for the maker's base library's mobile carrier kinds (not served).
package com.tencent.base.os.info;

public enum ServiceProvider {
    NONE, CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM, NEVER_HEARD
}

// Stand-in for the maker's WNS SDK (com.tencent.wns, not served): moves the data of older SDK
// versions. This replacement never stored data in an older form, so there is nothing to move.
package com.tencent.wns.data;

public final class WnsMigrateManager {
    private static final WnsMigrateManager INSTANCE = new WnsMigrateManager();

    public static WnsMigrateManager getInstance() { return INSTANCE; }

    public void cleanOldVersionLogs() {
    }

    public void transAuthInfo() {
    }

    public void transAuthManagerCache() {
    }
}

// Stand-in for the maker's WNS SDK (com.tencent.wns, not served): the process-wide app identity
// of WNS.
package com.tencent.wns.service;

import android.os.Handler;

import com.tencent.wns.data.Client;

public final class WnsGlobal {
    private static volatile Client client;
    private static volatile Handler handler;

    private WnsGlobal() {
    }

    public static void setAppInfo(Client appClient, boolean mainProcess, Handler monitorHandler) {
        client = appClient;
        handler = monitorHandler;
    }

    public static Client getClient() { return client; }
}

// Stand-in for the maker's WNS SDK (com.tencent.wns, not served): the accounts the WNS client has
// signed in, by uid. Sign-in itself is the maker's service and is not rebuilt, so the store starts
// empty and holds only what the app puts in.
package com.tencent.wns.account;

import com.tencent.wns.data.AccountInfo;

import java.util.concurrent.ConcurrentHashMap;

public final class AuthManager {
    private static final AuthManager INSTANCE = new AuthManager();
    private final ConcurrentHashMap<String, AccountInfo> accounts = new ConcurrentHashMap<>();

    public static AuthManager getInstance() { return INSTANCE; }

    public AccountInfo getAccountInfo(String uid) {
        return uid == null ? null : accounts.get(uid);
    }

    public void putAccountInfo(AccountInfo info) {
        accounts.put(info.getUid(), info);
    }
}

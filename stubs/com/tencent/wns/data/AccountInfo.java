// Stand-in for the maker's WNS SDK (com.tencent.wns, not served): a signed-in account that the
// WNS client keeps.
package com.tencent.wns.data;

public class AccountInfo {
    private final String uid;
    private final long generateTime;
    private final long expireTime;
    private final int loginState;

    public AccountInfo(String uid, long generateTime, long expireTime, int loginState) {
        this.uid = uid;
        this.generateTime = generateTime;
        this.expireTime = expireTime;
        this.loginState = loginState;
    }

    public String getUid() { return uid; }
    /** Seconds since 1970 at which the account's ticket was made. */
    public long getGenerateTime() { return generateTime; }
    /** Seconds since 1970 at which the account's ticket runs out. */
    public long getExpireTime() { return expireTime; }
    /** 1 while logged in. */
    public int getLoginState() { return loginState; }
}

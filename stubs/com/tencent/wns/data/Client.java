// Stand-in for the maker's WNS SDK (com.tencent.wns, not served): the app identity a WNS client
// is created with.
package com.tencent.wns.data;

public class Client {
    private int appId;
    private String appName;
    private String appType;
    private int business;
    private String channel;
    private String qua;
    private String build;
    private String version;
    private boolean release;
    private String mainVersion;

    public int getAppId() { return appId; }
    public void setAppId(int appId) { this.appId = appId; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getAppType() { return appType; }
    public void setAppType(String appType) { this.appType = appType; }
    public int getBusiness() { return business; }
    public void setBusiness(int business) { this.business = business; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getQua() { return qua; }
    public void setQua(String qua) { this.qua = qua; }
    public String getBuild() { return build; }
    public void setBuild(String build) { this.build = build; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public boolean getRelease() { return release; }
    public void setRelease(boolean release) { this.release = release; }
    public String getMainVersion() { return mainVersion; }
    public void setMainVersion(String mainVersion) { this.mainVersion = mainVersion; }
}

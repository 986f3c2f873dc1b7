// Stand-in for the maker's WNS SDK (com.tencent.wns, not served): the argument and result
// holders that the WNS client hands to its service.
package com.tencent.wns.ipc;

/**
 * Plain argument and result holders passed between the WNS client and its service, with no checks,
 * defaults or copies: an unset string reads as null and an unset number or flag as 0 or false, and
 * each byte array is kept and returned as the same array it was given.
 */
public final class RemoteData {
    private RemoteData() {
    }

    public static class AuthArgs {
        private String openId;
        private String token;
        private String secret;
        private int loginType;
        private long expireTime;
        private String code;
        private byte[] busiBuff;
        public String getOpenId() { return openId; }
        public void setOpenId(String openId) { this.openId = openId; }
        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
        public String getSecret() { return secret; }
        public void setSecret(String secret) { this.secret = secret; }
        public int getLoginType() { return loginType; }
        public void setLoginType(int loginType) { this.loginType = loginType; }
        public long getExpireTime() { return expireTime; }
        public void setExpireTime(long expireTime) { this.expireTime = expireTime; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public byte[] getBusiBuff() { return busiBuff; }
        public void setBusiBuff(byte[] busiBuff) { this.busiBuff = busiBuff; }
    }

    public static class EmptyArgs {
    }

    public static class GetCodeArgs {
        private String openId;
        public String getOpenId() { return openId; }
        public void setOpenId(String openId) { this.openId = openId; }
    }

    public static class LoginArgs {
        private String nameAccount;
        private boolean guest;
        private boolean appPushEnabled;
        private int loginType;
        private String uid;
        private boolean ignoreTick;
        public String getNameAccount() { return nameAccount; }
        public void setNameAccount(String nameAccount) { this.nameAccount = nameAccount; }
        public boolean getGuest() { return guest; }
        public void setGuest(boolean guest) { this.guest = guest; }
        public boolean getAppPushEnabled() { return appPushEnabled; }
        public void setAppPushEnabled(boolean appPushEnabled) { this.appPushEnabled = appPushEnabled; }
        public int getLoginType() { return loginType; }
        public void setLoginType(int loginType) { this.loginType = loginType; }
        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public boolean getIgnoreTick() { return ignoreTick; }
        public void setIgnoreTick(boolean ignoreTick) { this.ignoreTick = ignoreTick; }
    }

    public static class RegGidArgs {
        private String command;
        private String nameAccount;
        private byte[] busiData;
        private int action;
        private int loginType;
        public String getCommand() { return command; }
        public void setCommand(String command) { this.command = command; }
        public String getNameAccount() { return nameAccount; }
        public void setNameAccount(String nameAccount) { this.nameAccount = nameAccount; }
        public byte[] getBusiData() { return busiData; }
        public void setBusiData(byte[] busiData) { this.busiData = busiData; }
        public int getAction() { return action; }
        public void setAction(int action) { this.action = action; }
        public int getLoginType() { return loginType; }
        public void setLoginType(int loginType) { this.loginType = loginType; }
    }

    public static class RegArgs {
        private int action;
        private String nameAccount;
        private int type;
        private int appId;
        private String mobile;
        private String appName;
        private String appVersion;
        private int country;
        private int language;
        private int sigPicType;
        private String checkMsg;
        private String cgiMsg;
        private String password;
        public int getAction() { return action; }
        public void setAction(int action) { this.action = action; }
        public String getNameAccount() { return nameAccount; }
        public void setNameAccount(String nameAccount) { this.nameAccount = nameAccount; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public int getAppId() { return appId; }
        public void setAppId(int appId) { this.appId = appId; }
        public String getMobile() { return mobile; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public String getAppName() { return appName; }
        public void setAppName(String appName) { this.appName = appName; }
        public String getAppVersion() { return appVersion; }
        public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
        public int getCountry() { return country; }
        public void setCountry(int country) { this.country = country; }
        public int getLanguage() { return language; }
        public void setLanguage(int language) { this.language = language; }
        public int getSigPicType() { return sigPicType; }
        public void setSigPicType(int sigPicType) { this.sigPicType = sigPicType; }
        public String getCheckMsg() { return checkMsg; }
        public void setCheckMsg(String checkMsg) { this.checkMsg = checkMsg; }
        public String getCgiMsg() { return cgiMsg; }
        public void setCgiMsg(String cgiMsg) { this.cgiMsg = cgiMsg; }
        public String getPassword() { return password; }
        public void setPassword(String password) { this.password = password; }
    }

    public static class AppNetActionArgs {
        private int downloadFlag;
        public int getDownloadFlag() { return downloadFlag; }
        public void setDownloadFlag(int downloadFlag) { this.downloadFlag = downloadFlag; }
    }

    public static class ColorFlagArgs {
        private int flag;
        public int getFlag() { return flag; }
        public void setFlag(int flag) { this.flag = flag; }
    }

    public static class QimeiArgs {
        private String qimei;
        public String getQimei() { return qimei; }
        public void setQimei(String qimei) { this.qimei = qimei; }
    }

    public static class RifLoginInfoArgs {
        private String uid;
        private String token;
        public String getUid() { return uid; }
        public void setUid(String uid) { this.uid = uid; }
        public String getToken() { return token; }
        public void setToken(String token) { this.token = token; }
    }

    public static class TmePushInfoArgs {
        private int appId;
        private String deviceId;
        public int getAppId() { return appId; }
        public void setAppId(int appId) { this.appId = appId; }
        public String getDeviceId() { return deviceId; }
        public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    }

    public static class LogoutArgs {
        private long uin;
        private String nameAccount;
        private boolean tellServer;
        private boolean exceptMode;
        public long getUin() { return uin; }
        public void setUin(long uin) { this.uin = uin; }
        public String getNameAccount() { return nameAccount; }
        public void setNameAccount(String nameAccount) { this.nameAccount = nameAccount; }
        public boolean getTellServer() { return tellServer; }
        public void setTellServer(boolean tellServer) { this.tellServer = tellServer; }
        public boolean getExceptMode() { return exceptMode; }
        public void setExceptMode(boolean exceptMode) { this.exceptMode = exceptMode; }
    }

    public static class DeviceInfo {
        private String manufacturer;
        private String model;

        /**
         * Manufacturer and model can only be set together here, and a second call replaces both.
         */
        public void setDeviceInfo(String manufacturer, String model) {
            this.manufacturer = manufacturer;
            this.model = model;
        }
        public String getManufacturer() { return manufacturer; }
        public String getModel() { return model; }
    }

    /** What a log report sends: who, the file (or none) and the time range. */
    public static class ReportLogArgs {
        public final String uid;
        public final String version;
        public final String remark;
        public final String filePath;
        public final String fileName;
        public final long duration;
        public final long beginTime;

        public ReportLogArgs(String uid, String version, String remark, String filePath,
                String fileName, long duration, long beginTime) {
            this.uid = uid;
            this.version = version;
            this.remark = remark;
            this.filePath = filePath;
            this.fileName = fileName;
            this.duration = duration;
            this.beginTime = beginTime;
        }
    }

    /** Outcome of a transfer: the WNS code (0 is success), the business code and the reply. */
    public static class TransferResult {
        private final int wnsCode;
        private final int bizCode;
        private final String errMsg;
        private final byte[] bizBuffer;

        public TransferResult(int wnsCode, int bizCode, String errMsg, byte[] bizBuffer) {
            this.wnsCode = wnsCode;
            this.bizCode = bizCode;
            this.errMsg = errMsg;
            this.bizBuffer = bizBuffer;
        }
        public int getWnsCode() { return wnsCode; }
        public int getBizCode() { return bizCode; }
        public String getErrMsg() { return errMsg; }
        public byte[] getBizBuffer() { return bizBuffer; }
    }
}

/*
 * Gives the app one facade for login, logout, registration and service settings. Each public
 * method packs its arguments into a RemoteData args object and either hands it to an inherited
 * oauth, login, logout, register or regGid call, or wraps it in a RemoteCode with a numeric
 * command and executes it. Loading the class cancels two pending alarm broadcasts. Constructing an
 * instance migrates stored auth data in the main or WNS process, sets up the client log and, in
 * the main process, registers app info with WnsGlobal. localQuickLogin is the only method that
 * answers locally, reading cached accounts from AuthManager and checking their expiry against a
 * one-day margin.
 */
package com.tencent.wns.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.wns.account.AuthManager;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.WnsMigrateManager;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.service.WnsNative;
import com.tencent.wns.transfer.SenderManager;

public class WnsClient extends WnsServiceHost implements Const.WtLogin {
  /**
   * Safety margin in seconds, set to 3600 * 24 = 86400 in the static block, that both expiry
   * checks apply so a cached session close to running out is not reused.
   */
  private static long SAFE_EXPIRE_TIME;
  /**
   * Created once in the constructor with this client as its owner, and returned unchanged by
   * getSenderManager.
   */
  private SenderManager mSenderManager;

  static {
    // Cancel any pending master/slave alarm broadcasts
    try {
      AlarmManager am = (AlarmManager) Global
          .getSystemService("alarm");
      if (am != null) {
        Intent intentMaster = new Intent("com.tencent.wns.alarm.MASTER");
        Intent intentSlave = new Intent("com.tencent.wns.alarm.SLAVE");

        // Each PendingIntent is rebuilt with the same action, request code 0 and no flags, so it
        // matches an earlier registration of that broadcast; AlarmManager.cancel drops any alarm
        // whose intent matches and does nothing otherwise.
        PendingIntent piMaster = PendingIntent.getBroadcast(Global.getContext(),
            0, intentMaster, 0);
        PendingIntent piSlave = PendingIntent.getBroadcast(Global.getContext(),
            0, intentSlave, 0);

        am.cancel(piMaster);
        am.cancel(piSlave);
      }
    } catch (Exception e) {
      // A failure here is only logged as a warning, so class initialisation and the
      // SAFE_EXPIRE_TIME assignment below still go ahead.
      WnsClientLog.w("WnsBinder","There's Something Happened, Alex may Know ... ");
    }
    SAFE_EXPIRE_TIME = 3600 * 24;
  }

  /**
   * super(client) runs first, as Java requires. Old logs and auth caches are migrated only in the
   * main or WNS process. The SenderManager is built last, so it receives a client whose setup has
   * finished.
   */
  public WnsClient(Client client) {
    super(client);
    if(Global.isMainProcess() || Global.isWnsProcess()){
        WnsMigrateManager.getInstance().cleanOldVersionLogs();
        WnsMigrateManager.getInstance().transAuthInfo();
        WnsMigrateManager.getInstance().transAuthManagerCache();
    }
      // Logs at error level to the Android log in every process and creates the file-logger
      // singleton; in the main process that getInstance call also starts the log worker thread.
      Log.e("WnsClient", "create WnsClient instance");
      WnsClientLog.getInstance();

    // Only the main process registers the client's app info with WnsGlobal, passing the inherited
    // timeoutMonitor's handler; the getInstance call inside returns the instance already created
    // above.
    if (Global.isMainProcess()) {
        WnsClientLog.getInstance();
        WnsGlobal.setAppInfo(client, true,
          timeoutMonitor.getHandler());
    }
      mSenderManager = new SenderManager(this);
  }

  /**
   * Returns the account only when all of these hold: its generate time is positive; the
   * StateExpireTimeAnony config is present, parses as a long and is positive; and its age plus the
   * one-day margin is still below that limit. Otherwise it returns null. Example: with a limit of
   * 604800 and an account generated 172800 s ago, 172800 + 86400 = 259200 < 604800, so the account
   * is returned; an account generated 600000 s ago gives 686400, so null.
   */
  private AccountInfo checkAnonymousUser(AccountInfo accountInfo) {
    long generateTime = accountInfo.getGenerateTime();
    if (generateTime <= 0) {
      return null;
    }

    String stateExpireTimeAnony = WnsNative
        .nativeGetWnsConfig("StateExpireTimeAnony");
    if (TextUtils.isEmpty(stateExpireTimeAnony)) {
      return null;
    }

    long stateExpireTimeAnonySecond;
    try {
      // A non-numeric config value yields null instead of throwing.
      stateExpireTimeAnonySecond = Long.parseLong(stateExpireTimeAnony);
    } catch (Exception e) {
      return null;
    }

    // Converted to seconds because generateTime and the config limit are compared with it in that
    // unit.
    long nowSecond = System.currentTimeMillis() / 1000;
    boolean isExpired = ((stateExpireTimeAnonySecond > 0) && (nowSecond
        - generateTime + SAFE_EXPIRE_TIME < stateExpireTimeAnonySecond));
    if (isExpired) {
      return accountInfo;
    }
    return null;
  }

  /**
   * Returns the account only when its expire time is positive and lies more than 86400 s ahead.
   * Example: an expire time of now + 100000 gives 100000 > 86400, so the account is returned; now
   * + 50000 or an expire time of 0 gives null.
   */
  private AccountInfo checkOauthUser(AccountInfo accountInfo) {
    long expireTimeSecond = accountInfo.getExpireTime();
    long nowSecond = System.currentTimeMillis() / 1000;
    boolean isExpired = ((expireTimeSecond > 0) && (expireTimeSecond
        - nowSecond > SAFE_EXPIRE_TIME));
    if (isExpired) {
      return accountInfo;
    } else {
      return null;
    }
  }

  /**
   * The mobile goes in as open id, the password as token and the signature as secret, with login
   * type 13 and expire time 0; the inherited oauth call delivers the result to callback.
   */
  public void authPhone(String mobile, String password, String signature,
      RemoteCallback.OAuthLocalCallback callback) {
    RemoteData.AuthArgs args = new RemoteData.AuthArgs();
    args.setOpenId(mobile);
    args.setToken(password);
    args.setSecret(signature);
    args.setLoginType(13);
    args.setExpireTime(0);
    oauth(args, callback);
  }

  /**
   * Quick phone login needs only the temporary token, sent as the code with login type 14.
   */
  public void authPhoneQuick(String temToken,
      RemoteCallback.OAuthLocalCallback callback) {
    RemoteData.AuthArgs args = new RemoteData.AuthArgs();
    args.setCode(temToken);
    args.setLoginType(14);
    oauth(args, callback);
  }

  /**
   * Sends remote command 22 with empty args and no callback, so the caller gets no result back.
   */
  public void enableUseMacAddr() {
    RemoteCode request = new RemoteCode(22,
            new RemoteData.EmptyArgs(), null);

    request.execute();
  }

  /**
   * Command 21 with the uid as open id; the outcome arrives on callback.
   */
  public void getCode(String uid, RemoteCallback.GetCodeCallback callback) {
    RemoteData.GetCodeArgs getCodeArgs = new RemoteData.GetCodeArgs();
    getCodeArgs.setOpenId(uid);

    RemoteCode request = new RemoteCode(21, getCodeArgs,
      callback);

    request.execute();
  }

  public void getDeviceInfo(RemoteCallback.GetDeviceInfoCallback callback) {
    RemoteData.EmptyArgs emptyArgs = new RemoteData.EmptyArgs();
    RemoteCode request = new RemoteCode(27, emptyArgs,
        callback);

    request.execute();
  }

  public SenderManager getSenderManager() {
    return mSenderManager;
  }

  /**
   * Answers from the AuthManager cache without a remote call. It returns null for an empty uid, an
   * unknown account or a login state other than 1. It then picks the expiry check by loginType: 1
   * and 3 use the account's own expire time, and 2 uses the anonymous config limit. Any other type
   * yields null.
   */
  public AccountInfo localQuickLogin(int loginType, String uid) {

    if (TextUtils.isEmpty(uid)) {
      return null;
    }
    AccountInfo accountInfo = AuthManager.getInstance()
        .getAccountInfo(uid);
    if (accountInfo == null) {
      return null;
    }
    if (accountInfo.getLoginState() != 1) {
      return null;
    }
    switch (loginType) {
      case 1 :
      case 3 :
        return checkOauthUser(accountInfo);
      case 2 :
        return checkAnonymousUser(accountInfo);
    }
    return null;
  }

  /**
   * The register flag becomes the guest flag and useLongConn becomes the push flag of LoginArgs.
   */
  public void login(String nameAccount, boolean register,
      boolean useLongConn, int verifyType, RemoteCallback.LoginCallback callback, int loginType) {
    RemoteData.LoginArgs args = new RemoteData.LoginArgs();
    args.setNameAccount(nameAccount);
    args.setGuest(register);
    args.setAppPushEnabled(useLongConn);
    args.setLoginType(loginType);
    login(args, callback);
  }

  /**
   * Sends login type 2 with an empty name account, placing nameAccount in the uid field and using
   * encryptTea as the push flag.
   */
  public void loginAnonymous(String nameAccount, boolean encryptTea,
      RemoteCallback.LoginCallback callback) {
    RemoteData.LoginArgs args = new RemoteData.LoginArgs();
    args.setNameAccount("");
    args.setUid(nameAccount);
    args.setGuest(false);
    args.setAppPushEnabled(encryptTea);
    args.setLoginType(2);
    login(args, callback);
  }

  /**
   * Every logout variant ends in the five-argument logout below. A uin of -1 is passed when an
   * account name or all accounts are targeted, a null name when a uin is given, and the boolean
   * for all accounts becomes the except-mode flag.
   */
  public void logout(long uin, boolean tellServer, RemoteCallback.LogoutCallback callback) {
    logout(uin, null, tellServer, false, callback);
  }

  public void logoutAll(boolean tellServer, RemoteCallback.LogoutCallback callback) {
    logout(-1, null, tellServer, true, callback);
  }

  /**
   * Differs from logout(uin, ...) only by setting except mode to true for the given uin.
   */
  public void logoutExcept(long uin, boolean tellServer, RemoteCallback.LogoutCallback callback) {
    logout(uin, null, tellServer, true, callback);
  }

  public void logoutOAuth(String nameAccount, boolean tellServer,
      boolean logoutAll, RemoteCallback.LogoutCallback callback) {
    logout(-1, nameAccount, tellServer, logoutAll, callback);
  }

  public void oAuthFaceBook(String userId, String accessToken, long expireTime,
      RemoteCallback.OAuthLocalCallback callback) {
    RemoteData.AuthArgs args = new RemoteData.AuthArgs();
    args.setOpenId(userId);
    args.setExpireTime(expireTime);
    args.setToken(accessToken);
    args.setLoginType(9);
    oauth(args, callback);
  }

  public void oAuthLogin(String uid, String token, boolean guest,
      boolean appPushEnabled, RemoteCallback.LoginCallback callback, int loginType) {
    // Shorthand for the full overload with ignoreTick set to false.
    oAuthLogin(uid, token, guest, appPushEnabled, callback, loginType, false);
  }

  /**
   * uid is stored as the name account and token as the uid field of LoginArgs, together with the
   * ignoreTick flag.
   */
  public void oAuthLogin(String uid, String token, boolean guest,
      boolean appPushEnabled, RemoteCallback.LoginCallback callback, int loginType,
      boolean ignoreTick) {
    RemoteData.LoginArgs args = new RemoteData.LoginArgs();
    args.setNameAccount(uid);
    args.setUid(token);
    args.setGuest(guest);
    args.setAppPushEnabled(appPushEnabled);
    args.setLoginType(loginType);
    args.setIgnoreTick(ignoreTick);
    login(args, callback);
  }

  public void oAuthPassword(String uid, RemoteCallback.OAuthLocalCallback callback, int loginType) {
    oAuthPassword(uid, callback, loginType, null);
  }

  /**
   * uid is sent as the code and priData as the business buffer, under the caller's login type.
   */
  public void oAuthPassword(String uid, RemoteCallback.OAuthLocalCallback callback,
      int loginType, byte[] priData) {
    RemoteData.AuthArgs args = new RemoteData.AuthArgs();
    args.setCode(uid);
    args.setLoginType(loginType);
    args.setBusiBuff(priData);
    oauth(args, callback);
  }

  public void oAuthPasswordQQ(final String openId, final String accessToken,
      long expireTime, RemoteCallback.OAuthLocalCallback callback) {
    oAuthPasswordQQ(openId, accessToken, expireTime, callback, null);
  }

  /**
   * OAuth with login type 3; openId, token, expiry and the optional business data are forwarded
   * unchanged.
   */
  public void oAuthPasswordQQ(final String openId, final String accessToken,
      long expireTime, RemoteCallback.OAuthLocalCallback callback, byte[] priData) {
    RemoteData.AuthArgs args = new RemoteData.AuthArgs();
    args.setOpenId(openId);
    args.setExpireTime(expireTime);
    args.setToken(accessToken);
    args.setLoginType(3);
    args.setBusiBuff(priData);
    oauth(args, callback);
  }

  /**
   * Registration through regGid with action 0; the password goes in the command field and the
   * mobile as the name account.
   */
  public void oAuthRegister(String mobile, byte[] priData, String pwd,
      RemoteCallback.RegGidCallback callback, int loginType) {
    RemoteData.RegGidArgs args = new RemoteData.RegGidArgs();
    args.setCommand(pwd);
    args.setNameAccount(mobile);
    args.setBusiData(priData);
    args.setAction(0);
    args.setLoginType(loginType);
    regGid(args, callback);
  }

  public void oAuthTwitter(String userId, String token, String secretToken,
      long expireTime, RemoteCallback.OAuthLocalCallback callback) {
    RemoteData.AuthArgs args = new RemoteData.AuthArgs();
    args.setOpenId(userId);
    args.setSecret(secretToken);
    args.setToken(token);
    args.setLoginType(10);
    args.setExpireTime(expireTime);
    oauth(args, callback);
  }

  /**
   * The registration steps differ by action code: 200 here, 210 submit mobile, 220 resend, 230
   * query upload status, 240 submit check message and 250 submit password. Only 200 and 210 add
   * the client's app id.
   */
  public void regQueryAccount(String mobile, int os,
      RemoteCallback.RegCallback callback) {
    RemoteData.RegArgs args = new RemoteData.RegArgs();
    args.setAction(200);
    args.setNameAccount(mobile);
    args.setType(os);
    args.setAppId(getClient().getAppId());
    register(args, callback);
  }

  public void regQueryUploadMsgStatus(RemoteCallback.RegCallback callback) {
    RemoteData.RegArgs args = new RemoteData.RegArgs();
    args.setAction(230);
    register(args, callback);
  }

  public void regResendDownloadMsg(RemoteCallback.RegCallback callback) {
    RemoteData.RegArgs args = new RemoteData.RegArgs();
    args.setAction(220);
    register(args, callback);
  }

  public void regSubmitCheckMsg(String data,
      RemoteCallback.RegCallback callback) {
    RemoteData.RegArgs args = new RemoteData.RegArgs();
    args.setAction(240);
    args.setCheckMsg(data);
    register(args, callback);
  }

  public void regSubmitMobile(String mobile, String appName,
      String appVersion, int accountType, int language, int picType,
      RemoteCallback.RegCallback callback) {
    RemoteData.RegArgs args = new RemoteData.RegArgs();
    args.setAction(210);
    args.setMobile(mobile);
    args.setAppId(getClient().getAppId());
    args.setAppName(appName);
    args.setAppVersion(appVersion);
    args.setCountry(accountType);
    args.setLanguage(language);
    args.setSigPicType(picType);
    register(args, callback);
  }

  public void regSubmitPassword(String data, String checkCode,
      String password, int loginType, RemoteCallback.RegCallback callback) {
    RemoteData.RegArgs args = new RemoteData.RegArgs();
    args.setAction(250);
    args.setCheckMsg(data);
    args.setCgiMsg(checkCode);
    args.setPassword(password);
    args.setType(loginType);
    register(args, callback);
  }

  /**
   * true maps to download flag 2 and false to 1, sent as command 29 with no callback.
   */
  public void setAppNetAction(boolean allow) {
    RemoteData.AppNetActionArgs args = new RemoteData.AppNetActionArgs();
    args.setDownloadFlag(allow ? 2 : 1);
    RemoteCode remoteCode = new RemoteCode(29,
        args, null);
    remoteCode.execute();
  }

  /**
   * Sends the flag as the text "true" or "false" under idle.timespan, then stores it in the
   * inherited isBackground field.
   */
  public void setBackgroundMode(boolean bBack) {
    setExtraParams("idle.timespan", String.valueOf(bBack));
    isBackground = bBack;
  }

  /**
   * Skinning maps to flag 1 and anything else to 0, sent as command 26.
   */
  public void setColorFlag(boolean isSkinning) {
    RemoteData.ColorFlagArgs args = new RemoteData.ColorFlagArgs();
    args.setFlag(isSkinning ? 1 : 0);

    RemoteCode remoteCode = new RemoteCode(26, args,
        null);
    remoteCode.execute();
  }

  public void setDebugIp(byte[] ip, int port, int devid) {
    // Converts the raw IPv4 bytes with Convert.IPv4ToStr and appends ":" and the port before
    // delegating.
    setDebugIp(Convert.IPv4ToStr(ip) + ":" + port, devid);
  }

  public void setDebugIp(String ip, int devid) {
    WnsClientLog.i("WnsClient", "Set Debug Server => " + ip + ", " + devid);

    String devName = ip + "+wns_devid_xyz:" + devid;

    // The debug server is always stored locally, but it is pushed to the service as wns.debug.ip
    // only when the service is available at that moment.
    setDebugServer(devName);
    if (isServiceAvailable()) {
      setExtraParams("wns.debug.ip", devName);
    }
  }

  public void setDeviceInfo(String manuStr, String model) {
    // Nothing is sent unless both strings are non-empty; otherwise the values go out as command
    // 25.
    if (TextUtils.isEmpty(manuStr) || TextUtils.isEmpty(model)) {
      return;
    }
    RemoteData.DeviceInfo args = new RemoteData.DeviceInfo();
    args.setDeviceInfo(manuStr, model);
    RemoteCode remoteCode = new RemoteCode(25, args,
        null);
    remoteCode.execute();
  }

  /**
   * Appends ';' after every name, so {"a","b"} becomes "a;b;". An empty array still sends an empty
   * string; only a null array sends nothing.
   */
  public void setGuestPostfix(String[] names) {
    if (null == names) {
      return;
    }

    StringBuilder sb = new StringBuilder();
    for (String name : names) {
      sb.append(name);
      sb.append(';');
    }

    setExtraParams("guest.postfix", sb.toString());
  }

  public void setQimei(String qimei) {
    RemoteData.QimeiArgs args = new RemoteData.QimeiArgs();
    args.setQimei(qimei);
    RemoteCode remoteCode = new RemoteCode(24, args, null);
    remoteCode.execute();
  }

  public void setRifLoginInfo(String uid, String token) {
    RemoteData.RifLoginInfoArgs args = new RemoteData.RifLoginInfoArgs();
    args.setUid(uid);
    args.setToken(token);
    RemoteCode remoteCode = new RemoteCode(30,
        args, null);
    remoteCode.execute();
  }

  public void setSuicideEnabled(boolean b) {
    // Both suicide settings travel as strings through setExtraParams.
    setExtraParams("suicide.enabled", String.valueOf(b));
  }

  public void setSuicideTimespan(long time) {
    setExtraParams("suicide.time.startup", String.valueOf(time));
  }

  public void setTmePushInfo(int appId, String token) {
    RemoteData.TmePushInfoArgs args = new RemoteData.TmePushInfoArgs();
    args.setAppId(appId);
    // The token is placed in the device id field and sent as command 28.
    args.setDeviceId(token);
    RemoteCode remoteCode = new RemoteCode(28,
        args, null);
    remoteCode.execute();
  }

  public void updateDeviceInfos() {
    // Command 10 with empty args and no callback.
    RemoteCode remoteCode = new RemoteCode(10,
        new RemoteData.EmptyArgs(), null);
    remoteCode.execute();
  }

  public void logout(String nameAccount, boolean tellServer,
      RemoteCallback.LogoutCallback callback) {
    logout(-1, nameAccount, tellServer, false, callback);
  }

  public void logoutExcept(String nameAccount, boolean tellServer,
      RemoteCallback.LogoutCallback callback) {
    logout(-1, nameAccount, tellServer, true, callback);
  }

  public void logout(long uin, boolean tellServer, boolean logoutAll,
      RemoteCallback.LogoutCallback callback) {
    logout(uin, null, tellServer, logoutAll, callback);
  }

  public void logout(String nameAccount, boolean tellServer, boolean logoutAll,
      RemoteCallback.LogoutCallback callback) {
    logout(-1, nameAccount, tellServer, logoutAll, callback);
  }

  /**
   * The only place where LogoutArgs is built. logoutAll is stored as except mode, so callers
   * choose a single, all or all-except logout through the uin, the account name and this flag.
   */
  public void logout(long uin, String strAccount, boolean tellServer,
      boolean logoutAll, RemoteCallback.LogoutCallback callback) {
    RemoteData.LogoutArgs args = new RemoteData.LogoutArgs();
    args.setUin(uin);
    args.setNameAccount(strAccount);
    args.setTellServer(tellServer);
    args.setExceptMode(logoutAll);
    logout(args, callback);
  }

}

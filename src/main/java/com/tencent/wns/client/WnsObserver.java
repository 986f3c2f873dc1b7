/*
 * Turns events delivered through java.util.Observable into typed callbacks. update accepts only
 * android.os.Message data and points the message bundle's class loader at the subclass's loader so
 * serialized maps can be read. It then switches on msg.what and calls one handler with values
 * taken from arg1, arg2 and the "event.extra" and "event.extra2" bundle keys. Subclasses implement
 * the abstract handlers; four events have empty defaults, and unknown codes go to onOtherEvent.
 */
package com.tencent.wns.client;

import android.os.Message;

import com.tencent.wns.data.Const;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class WnsObserver implements Observer, Const.Event {
  public void update(Observable observable, Object data) {
    if ((data != null) && data instanceof Message) {
      Message msg = (Message) data;
      // peekData returns null instead of creating an empty bundle, so each case falls back to
      // null, 0 or, for the login-failure uid, an empty string when no bundle is attached.
      if (msg.peekData() != null) {
        // Set before any getSerializable call, so the HashMap payloads resolve against the app's
        // class loader.
        msg.peekData().setClassLoader(getClass().getClassLoader());
      }

      switch (msg.what) {
      case 1:
        // The serialized extra is cast unchecked to the map type the callback expects; a payload
        // of another type fails with ClassCastException at the call.
        onConfigUpdate((msg.peekData() != null) ? (HashMap<String, byte[]>) msg
            .peekData().getSerializable("event.extra") : null);
        break;
      case 10:
        onServiceConnected((msg.peekData() != null) ? msg.peekData().getLong(
            "event.extra") : 0);
        break;
      case 5:
        onAuthFailed((msg.peekData() != null) ? msg.peekData().getString(
            "event.extra") : null, msg.arg1);
        break;
      case 14:
        onlineStateUpdate();
        break;
      case 6:
        onServerStateUpdate(msg.arg1, msg.arg2);
        break;
      case 13:
        onServerLoginSucc((msg.peekData() != null) ? msg.peekData().getLong(
            "event.extra") : 0, msg.arg1);
        break;
      case 7:
        // Login failure carries the uin in event.extra, the result code in arg1 and the uid in
        // event.extra2.
        onServerLoginFailed((msg.peekData() != null) ? msg.peekData().getLong(
            "event.extra") : 0, msg.arg1,
            (msg.peekData() != null) ? msg.peekData().getString("event.extra2")
                : "");
        break;
      case 9:
        onInternalError(msg.arg1, (msg.peekData() != null) ? msg.peekData()
            .getString("event.extra") : null);
        break;
      case 18:
        onWnsLoginSucc((msg.peekData() != null) ? msg.peekData().getString(
            "event.extra") : null);
        break;
      case 8:
        onWnsHeartbeat(msg.arg1, (msg.peekData() != null) ? msg.peekData()
            .getLong("event.extra") : 0);
        break;
      case 11:
        // The version limit passes the minimum version in arg1, and the title and body in the two
        // bundle keys.
        onExpVersionLimit(msg.arg1, (msg.peekData() == null) ? null : msg
            .peekData().getString("event.extra"), (msg.peekData() != null) ? msg.peekData().getString("event.extra2")
            : null);
        break;
      case 4:
        onSuicideTime(msg.arg1);
        break;
      case 17:
        onWnsCommandResult((msg.peekData() == null) ? null : ((HashMap<String, Integer>) msg
	            .peekData().getSerializable("event.extra")));
        break;
      case 16:
        onUploadLog();
        break;
      case 15:
        onGetClinetInfo((msg.peekData() != null) ? ((HashMap<String, String>) msg
              .peekData().getSerializable("event.extra")) : null);
        break;
      case 19:
        onTmePushMsg(msg.arg1, (msg.peekData() != null) ? msg.peekData()
              .getString("event.extra") : null);
          break;
      default:
        // Any what value not listed above reaches onOtherEvent with the raw message.
        onOtherEvent(msg);
      }
    }
  }
  
  /**
   * 登录Wns公网成功消息
   * @param uid  用户登录帐号
   */
  public void onWnsLoginSucc(String uid){
  };
  
  /**
   * Empty default, like onWnsLoginSucc, onUploadLog and onTmePushMsg; override only when the event
   * matters.
   */
  public void onWnsCommandResult(HashMap<String, Integer> rsult){
  
  };
  
  public void onUploadLog(){
  };
  
  public void onTmePushMsg(int nFlag, String strMessage){
  };
  
  /**
   * The abstract handlers have no default, so every concrete observer must implement all of them,
   * even for events it ignores.
   */
  public abstract void onAuthFailed(String uid, int reason);

  public abstract void onConfigUpdate(Map<String, byte[]> configs);

  public abstract void onExpVersionLimit(int nMinimumVerion, String title, String body);
  
  public abstract void onGetClinetInfo(Map<String, String> clientIDS);

  public abstract void onInternalError(int msgType, String extra);

  public abstract void onOtherEvent(Message msg);

  public abstract void onServerLoginFailed(long uin, int resultCode, String uid);

  public abstract void onServerLoginSucc(long uin, int resultCode);

  public abstract void onServerStateUpdate(int type, int data);

  public abstract void onServiceConnected(long appId);

  public abstract void onSuicideTime(int suicideTime);

  public abstract void onWnsHeartbeat(int uin, long heartbeat);

  public abstract void onlineStateUpdate();

};

// Stand-in for the maker's WNS SDK (com.tencent.wns, not served): the host side of the WNS
// service that WnsClient builds on. The WNS service process, its long connection and its sign-in
// are the maker's and are not rebuilt; this host keeps the settings the app gives it, runs in the
// app's process, and sends log reports over HTTP to the WNS host, which the server host setting
// points at this machine.
package com.tencent.wns.client;

import android.text.TextUtils;

import com.tencent.base.os.HandlerThreadEx;
import com.tencent.wns.data.Client;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.transfer.SenderManager;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class WnsServiceHost {
    protected static final HandlerThreadEx timeoutMonitor =
            new HandlerThreadEx("Wns.Timeout.Monitor", true, 0, null);

    private final Client client;
    protected volatile boolean isBackground;
    private volatile boolean started;
    private volatile String debugServer;
    private final Map<String, String> extraParams = new HashMap<>();
    /** The last request of each remote code, by code. */
    private final Map<Integer, Object> remoteArgs = new HashMap<>();

    public WnsServiceHost(Client client) {
        this.client = client;
    }

    public Client getClient() {
        return client;
    }

    public void startService() {
        started = true;
    }

    public boolean isServiceAvailable() {
        return started;
    }

    public void setExtraParams(String key, String value) {
        synchronized (extraParams) {
            extraParams.put(key, value);
        }
    }

    public String getExtraParam(String key) {
        synchronized (extraParams) {
            return extraParams.get(key);
        }
    }

    public void setDebugServer(String server) {
        debugServer = server;
    }

    public String getDebugServer() {
        return debugServer;
    }

    /** Arguments last sent under a remote code, or null. */
    public Object getRemoteArgs(int code) {
        synchronized (remoteArgs) {
            return remoteArgs.get(code);
        }
    }

    /** The device id last given with setQimei, or null. */
    public String getQimei() {
        Object args = getRemoteArgs(24);
        return args instanceof RemoteData.QimeiArgs ? ((RemoteData.QimeiArgs) args).getQimei() : null;
    }

    /** A command for the WNS service: kept, since no WNS service process runs here. */
    public class RemoteCode {
        private final int code;
        private final Object args;

        public RemoteCode(int code, Object args, Object callback) {
            this.code = code;
            this.args = args;
        }

        public void execute() {
            synchronized (remoteArgs) {
                remoteArgs.put(code, args);
            }
        }
    }

    public void oauth(RemoteData.AuthArgs args, RemoteCallback.OAuthLocalCallback callback) {
        new RemoteCode(1, args, callback).execute();
    }

    public void login(RemoteData.LoginArgs args, RemoteCallback.LoginCallback callback) {
        new RemoteCode(2, args, callback).execute();
    }

    public void logout(RemoteData.LogoutArgs args, RemoteCallback.LogoutCallback callback) {
        new RemoteCode(3, args, callback).execute();
    }

    public void register(RemoteData.RegArgs args, RemoteCallback.RegCallback callback) {
        new RemoteCode(4, args, callback).execute();
    }

    public void regGid(RemoteData.RegGidArgs args, RemoteCallback.RegGidCallback callback) {
        new RemoteCode(5, args, callback).execute();
    }

    /** Uploads a log file (zipped by name) with its remark to the WNS host's /wns/report_log. */
    public void reportLog(String uid, String version, String remark, String filePath, String fileName,
            long duration, long beginTime, RemoteCallback.ReportLogCallback callback) {
        RemoteData.ReportLogArgs args = new RemoteData.ReportLogArgs(uid, version, remark, filePath,
                fileName, duration, beginTime);
        byte[] body;
        try {
            body = TextUtils.isEmpty(filePath) ? remark.getBytes("UTF-8")
                    : Files.readAllBytes(new File(filePath).toPath());
        } catch (IOException e) {
            callback.onReportLogFinished(args, new RemoteData.TransferResult(SenderManager.CODE_NETWORK_ERROR, 0, e.toString(), null));
            return;
        }
        String url;
        try {
            url = SenderManager.WNS_HOST + "/wns/report_log?uid=" + URLEncoder.encode(String.valueOf(uid), "UTF-8")
                    + "&version=" + URLEncoder.encode(String.valueOf(version), "UTF-8")
                    + "&name=" + URLEncoder.encode(fileName == null ? "" : fileName, "UTF-8")
                    + "&begin=" + beginTime + "&duration=" + duration;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        new SenderManager(null).post(url, body, TextUtils.isEmpty(filePath) ? "text/plain" : "application/zip",
                60_000, null, result -> callback.onReportLogFinished(args, result));
    }

    /** Same as the file form, for a report that carries only its remark. */
    public void reportLog(String uid, String version, String remark, long duration, long beginTime,
            String extra, RemoteCallback.ReportLogCallback callback) {
        reportLog(uid, version, remark, null, null, duration, beginTime, callback);
    }
}

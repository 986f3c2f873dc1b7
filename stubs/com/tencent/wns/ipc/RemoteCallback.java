// Stand-in for the maker's WNS SDK (com.tencent.wns, not served): the callbacks of the requests
// the WNS client hands to its service.
package com.tencent.wns.ipc;

public final class RemoteCallback {
    private RemoteCallback() {
    }

    public abstract static class OAuthLocalCallback {
    }

    public abstract static class GetCodeCallback {
    }

    public abstract static class GetDeviceInfoCallback {
    }

    public abstract static class LoginCallback {
    }

    public abstract static class LogoutCallback {
    }

    public abstract static class RegCallback {
    }

    public abstract static class RegGidCallback {
    }

    public abstract static class ReportLogCallback {
        public abstract void onReportLogFinished(RemoteData.ReportLogArgs args, RemoteData.TransferResult result);
    }

    /** Result of a data transfer sent through the WNS channel. */
    public interface TransferCallback {
        void onTransferFinished(RemoteData.TransferResult result);
    }
}

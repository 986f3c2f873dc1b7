// Stand-in for the upload SDK's data source (the maker's code, not served): it is handed the upload
// server's final answer.
package com.tencent.upload.qnu;

public interface QnuDataSource {
    boolean processUploadPackageFinishRsp(byte[] data);
}

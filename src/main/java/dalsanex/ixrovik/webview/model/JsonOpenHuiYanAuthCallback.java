/*
 * Holds a callback id and a payload with a single faceId string. Only the nested payload class
 * implements Serializable.
 */
package dalsanex.ixrovik.webview.model;

import java.io.Serializable;

public class JsonOpenHuiYanAuthCallback {
    public String callbackId;
    public JsonOpenHuiYanAuthInfo data;

    public static class JsonOpenHuiYanAuthInfo implements Serializable {
        public String faceId;
    }
}

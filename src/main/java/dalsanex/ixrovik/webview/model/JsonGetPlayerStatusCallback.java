/*
 * Serializable callback id with a field-less payload. No serialVersionUID is declared, so Java
 * derives one from the class structure.
 */
package dalsanex.ixrovik.webview.model;

import java.io.Serializable;

public class JsonGetPlayerStatusCallback implements Serializable {
    public String callbackId;
    public JsonGetPlayerStatusInfo data;

    public static class JsonGetPlayerStatusInfo implements Serializable {
    }

}

/*
 * Serializable pair of a callback id and a payload whose type declares no fields, so the payload
 * conveys nothing beyond being present or null.
 */
package dalsanex.ixrovik.webview.model;

import java.io.Serializable;

public class JsonGetBookPlayerStateCallback implements Serializable {
    private static final long serialVersionUID = 1L;

    public String callbackId;
    public JsonGetBookPlayerStateInfo data;
    
    public static class JsonGetBookPlayerStateInfo implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}

/*
 * Serializable pairing of a callback id with a payload type that declares no fields.
 */
package dalsanex.ixrovik.webview.model;

import java.io.Serializable;

public class JsonPausePlayerCallback implements Serializable {
    public String callbackId;
    public JsonPausePlayerInfo data;

    public static class JsonPausePlayerInfo implements Serializable {
    }
}

/*
 * Serializable pair of a callback id and a payload that identifies an entity by an int type and a
 * long id.
 */
package dalsanex.ixrovik.webview.model;

import java.io.Serializable;

public class JsonListenRecordCallback implements Serializable {
    public String callbackId;
    public JsonListenRecordInfo data;
    
    public static class JsonListenRecordInfo implements Serializable {
        public int entityType;
        public long entityId;
    }
}

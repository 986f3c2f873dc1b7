/*
 * Serializable callback id plus a payload that names an entity by type and id. The payload also
 * carries a section number, an lrTraceId string and a launchType.
 */
package dalsanex.ixrovik.webview.model;

import java.io.Serializable;

public class JsonStartPlayerCallback implements Serializable {
    public String callbackId;
    public JsonStartPlayerInfo data;

    public static class JsonStartPlayerInfo implements Serializable {
        public int entityType;   
        public long entityId;
        public long section;
        public String lrTraceId;
        public int launchType;
    }
}

/*
 * Serializable holder that pairs a callback id with a payload carrying only a name. It has plain
 * getters and setters with no checks, so either field may be null.
 */
package dalsanex.ixrovik.webview.model;

import java.io.Serializable;

public class JsPageVisibleCallback implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances be read back only while this value stays
     * the same.
     */
    private static final long serialVersionUID = 8706358163245204852L;

    private String callbackId;
    private JsShareData data;

    public String getCallbackId() {
        return callbackId;
    }

    public JsShareData getData() {
        return data;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setData(JsShareData data) {
        this.data = data;
    }

    /**
     * Static nested type, so it can be created and serialized without an enclosing instance.
     */
    public static class JsShareData implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

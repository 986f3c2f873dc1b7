/*
 * Serializable pair of a callback id and a payload made of a book id, a chapter id and a subtitle
 * type. All three are public strings with no checks.
 */
package dalsanex.ixrovik.webview.model;

import java.io.Serializable;

public class JsonGetBookSubtitleCallback implements Serializable {
    private static final long serialVersionUID = 1L;

    public String callbackId;
    public JsonGetBookSubtitleInfo data;
    
    public static class JsonGetBookSubtitleInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String bookId;
        public String chapterId;
        public String subtitleType;
    }
}

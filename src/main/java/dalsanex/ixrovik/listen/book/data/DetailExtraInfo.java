package dalsanex.ixrovik.listen.book.data;

import java.io.Serializable;

/** An extra block of the detail page: a title and its text, which may hold links. */
public class DetailExtraInfo implements Serializable {
    private static final long serialVersionUID = 5265316396213590181L;

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

package dalsanex.ixrovik.listen.book.data;

import dalsanex.ixrovik.commonlib.basedata.TagItem;

import java.io.Serializable;
import java.util.List;

/**
 * A book or program in search results: id, name, cover, type, tags, advantages, hot value and
 * the report fields (trace, source type, overall position, eagleTf).
 */
public class SearchResourceItemNew implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String cover;
    private int entityType;
    private int state;
    private long recHot;
    private int isH5Book;
    private int sourceType;
    private int overallPos;
    private String trace;
    private String eagleTf;
    private List<TagItem> tags;
    private List<Advantage> advantages;

    /** A selling point of the resource shown beside its name. */
    public static class Advantage implements Serializable {
        private static final long serialVersionUID = 1L;

        private int attractiveType;
        private String name;

        public int getAttractiveType() {
            return attractiveType;
        }

        public String getName() {
            return name;
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getEntityType() {
        return entityType;
    }

    public int getState() {
        return state;
    }

    public long getRecHot() {
        return recHot;
    }

    /** 1 when the resource is read as an H5 book. */
    public int isH5Book() {
        return isH5Book;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getOverallPos() {
        return overallPos;
    }

    public String getTrace() {
        return trace;
    }

    public String getEagleTf() {
        return eagleTf;
    }

    public List<TagItem> getTags() {
        return tags;
    }

    public List<Advantage> getAdvantages() {
        return advantages;
    }
}

package dalsanex.ixrovik.listen.book.data;

import java.util.List;

import dalsanex.ixrovik.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.TagItem;

/**
 * One entry of a ranking list as the server sends it. pt is the entity's page type (2 a
 * program), recHot its hot value; coreTag, highlightTag and typeName are the short labels shown
 * beside it, the first that fits being used.
 */
public class RankItemView extends BaseModel {
    private static final long serialVersionUID = 1L;

    public long id;
    public String name;
    public String cover;
    public String url;
    public int pt;
    public long recHot;
    public String typeName;
    public String coreTag;
    public String highlightTag;
    public String attributeTag;
    public List<TagItem> tags;
}

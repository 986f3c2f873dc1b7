package dalsanex.ixrovik.listen.book.data;

import dalsanex.ixrovik.basedata.BaseModel;

import java.util.List;

/**
 * The head modules of a novel sub-channel as the server sends them: its module groups, the cursor
 * of the next request and how many seconds the modules stay fresh.
 */
public class NovelSubModuleDataResult extends BaseModel {
    private static final long serialVersionUID = 1L;

    public List<CommonModuleGroupInfo> moduleGroup;
    public String referId;
    public long refreshAfter = 3600L;
}

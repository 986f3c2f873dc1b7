package dalsanex.ixrovik.listen.book.data;

import dalsanex.ixrovik.basedata.BaseModel;

import java.util.List;

/**
 * The entities a module's swap ("换一换") brought, with the cursor of the next swap; the app sets
 * the id of the module that asked for it.
 */
public class RecommendInterestPageInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    public long id;
    public String referId;
    public List<CommonModuleEntityInfo> entityList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}

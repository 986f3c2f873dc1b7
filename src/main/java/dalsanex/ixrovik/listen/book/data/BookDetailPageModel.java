package dalsanex.ixrovik.listen.book.data;

import java.io.Serializable;
import java.util.List;

import dalsanex.ixrovik.commonlib.basedata.ClientAdvert;
import dalsanex.ixrovik.listen.listenclub.data.LCDetailInfo;
import dalsanex.ixrovik.listen.usercenter.data.SyncListenCollect;

/**
 * What the book detail page shows: the book's detail from the detail page request, the text
 * adverts, the related resources, the collections holding the book and its listen club.
 */
public class BookDetailPageModel implements Serializable {
    private static final long serialVersionUID = -1450233893146416313L;

    public ResourceDetail bookDetail;
    public List<ClientAdvert> adverts;
    public List<ResourceItem> recommendList;
    public List<SyncListenCollect> folderList;
    public LCDetailInfo relateGroup;
}

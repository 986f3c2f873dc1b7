package dalsanex.ixrovik.listen.book.data;

import dalsanex.ixrovik.basedata.BaseModel;

import java.util.List;

/**
 * The novel channel page as the server sends it: its channel groups, module groups and menus,
 * the paging cursor and freshness; the app adds the text links and whether a pull refresh or a
 * change of type loaded it.
 */
public class NovelDataResult extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String referId;
    public long refreshAfter = 3600L;
    public List<ChannelGroup> channelGroup;
    public List<CommonModuleGroupInfo> moduleGroup;
    public List<PageMenuInfo.MenuInfo> menuList;
    public transient List<TextLinkResp.TextLink> textLinks;
    public transient boolean pull;
    public transient boolean typeChange;
    /** The preference types the user can pick among, for the channel's interest entrance. */
    public List<PreferenceData> subChannelInfoInPreferenceTypeList;

    /** Whether a page of this channel style (6) shows the feed alone, without head modules. */
    public static boolean isHitFeedAb(int channelStyle) {
        return channelStyle == 6;
    }

    public boolean isPull() {
        return pull;
    }

    public boolean isTypeChange() {
        return typeChange;
    }
}

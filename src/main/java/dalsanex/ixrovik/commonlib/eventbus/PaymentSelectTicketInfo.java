package dalsanex.ixrovik.commonlib.eventbus;

import java.io.Serializable;
import java.util.List;

import dalsanex.ixrovik.paylib.data.UseTicketListInfo;

/**
 * The tickets picked in the additional dialog for the page whose hash code is fromPageKey. It also
 * travels in the dialog's intent as the earlier selection, so it is serializable.
 */
public class PaymentSelectTicketInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int fromPageKey;
    private final List<UseTicketListInfo> selectTicketList;

    public PaymentSelectTicketInfo(int fromPageKey, List<UseTicketListInfo> selectTicketList) {
        this.fromPageKey = fromPageKey;
        this.selectTicketList = selectTicketList;
    }

    public int getFromPageKey() {
        return fromPageKey;
    }

    public List<UseTicketListInfo> getSelectTicketList() {
        return selectTicketList;
    }
}

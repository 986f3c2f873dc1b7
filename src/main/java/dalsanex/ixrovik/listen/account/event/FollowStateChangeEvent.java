/*
 * Extends the common follow-state event with one focusRefresh flag. The flag can be set through
 * the constructor or the setter, and the no-argument constructor leaves it false.
 */
package dalsanex.ixrovik.listen.account.event;

import java.io.Serializable;

public class FollowStateChangeEvent extends dalsanex.ixrovik.commonlib.eventbus.FollowStateChangeEvent implements Serializable {

    private boolean focusRefresh;

    public FollowStateChangeEvent() {
    }

    public boolean isFocusRefresh() {
        return focusRefresh;
    }

    public void setFocusRefresh(boolean focusRefresh) {
        this.focusRefresh = focusRefresh;
    }

    public FollowStateChangeEvent(boolean focusRefresh) {
        this.focusRefresh = focusRefresh;
    }
}

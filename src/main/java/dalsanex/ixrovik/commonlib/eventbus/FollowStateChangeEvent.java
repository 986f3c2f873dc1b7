package dalsanex.ixrovik.commonlib.eventbus;

import java.io.Serializable;

/**
 * A follow state changed (the account's FollowStateChangeEvent is one); pages that list users
 * refresh their follow buttons when {@link #isFocusRefresh()} asks it.
 */
public abstract class FollowStateChangeEvent implements Serializable {

    public abstract boolean isFocusRefresh();
}

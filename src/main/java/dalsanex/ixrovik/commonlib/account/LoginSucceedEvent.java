/*
 * Announces a successful login by carrying a login type and a user id in public mutable fields;
 * the shorter constructors fill in defaults.
 */
package dalsanex.ixrovik.commonlib.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Login succeed event
 */
public class LoginSucceedEvent {

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {
    }

    public long userId;

    /**
     * login type
     */
    public int loginType;

    /**
     * Chains down with login type 1 and user id 0.
     */
    public LoginSucceedEvent() {
        this(1);
    }

    public LoginSucceedEvent(int loginType) {
        this(loginType, 0L);
    }

    public LoginSucceedEvent(int loginType, long userId) {
        this.loginType = loginType;
        this.userId = userId;
    }
}

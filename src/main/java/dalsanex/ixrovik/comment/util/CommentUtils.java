package dalsanex.ixrovik.comment.util;

import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

import dalsanex.ixrovik.commonlib.account.AccountManager;

/** Helpers of the comment views. */
public class CommentUtils {

    /** Shows an avatar, cut round. */
    public static void loadAvatar(ImageView view, String url) {
        Glide.with(view).load(url).circleCrop().into(view);
    }

    /** Whether the user may act on comments: signed in; else the sign-in page opens. */
    public static boolean isLoginAllowed() {
        if (AccountManager.isLogin()) {
            return true;
        }
        ARouter.getInstance().build("/account/login").navigation();
        return false;
    }
}

/*
 * Maps dialog names to hosting dialog fragments in two parallel ways. One is a static table of
 * fully qualified class names that init hands to RouterMap. The other is create, which builds a
 * new fragment directly for the same names. Both use identical string keys, so adding a dialog
 * needs a table entry and a create branch with the same name. The table is filled once in the
 * static initializer, before any method can run, and is only read afterwards.
 */
package com.lordaren.mlive.mui.hostingdialog;

import androidx.annotation.Keep;

import com.lordaren.rif.business.delegate.advert.widget.ConvenientGiftBubbleFragment;
import com.lordaren.rif.business.delegate.advert.widget.ConvenientGiftDialogFragment;
import com.lordaren.rif.business.delegate.bottomoperation.panel.OperationPanelFragment;
import com.lordaren.rif.business.delegate.comment.dialog.CommentInputFragment;
import com.lordaren.rif.business.delegate.gift.GiftPanelFragment;
import com.lordaren.rif.business.delegate.gift.dialog.GiftInputFragment;
import com.lordaren.rif.business.delegate.gift.panel.BaseGiftPanelFragment;
import com.lordaren.rif.business.delegate.infocard.widget.FollowCardPanelFragment;
import com.lordaren.rif.business.delegate.infocard.widget.InfoCardPanelFragment;
import com.lordaren.rif.business.delegate.link.dialog.AnchorLinkListDialogFragment;
import com.lordaren.rif.business.delegate.link.dialog.AnchorLinkPanelDialogFragment;
import com.lordaren.rif.business.delegate.pk.dialog.PKCompetitionFragment;
import com.lordaren.rif.business.delegate.pk.dialog.PKConnectDialogFragment;
import com.lordaren.rif.business.delegate.pk.dialog.PKRankPanelDialogFragment;
import com.lordaren.rif.business.delegate.roommanagement.widget.AnnouncementEditFragment;
import com.lordaren.rif.business.delegate.song.control.SongControllerPanelDialog;
import com.lordaren.rif.business.delegate.song.edit.SongEditFragment;
import com.lordaren.rif.business.delegate.song.panel.SongPanelDialog;
import com.lordaren.rif.business.delegate.song.search.SongSearchFragment;
import com.lordaren.rif.business.init.web.method.ShowKeyBoardParser;

import java.util.HashMap;

@Keep
public final class DialogRouter {

    /**
     * Keyed by the short names that callers pass to create and get. Each value pairs a fully
     * qualified class name with an empty second argument.
     */
    private static final HashMap<String, RouterMap.Params> mClassMap = new HashMap<>();

    static {
        mClassMap.put("WebInputFragment", new RouterMap.Params("com.lordaren.rif.business.init.web.method.ShowKeyBoardParser.WebInputFragment", ""));
        mClassMap.put("PKCompetitionFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.pk.dialog.PKCompetitionFragment", ""));
        // The key PKRankDialogFragment differs from the class it names, PKRankPanelDialogFragment.
        // create uses the same key, so callers must pass the key, not the class name.
        mClassMap.put("PKRankDialogFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.pk.dialog.PKRankPanelDialogFragment", ""));
        mClassMap.put("PKConnectDialogFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.pk.dialog.PKConnectDialogFragment", ""));
        mClassMap.put("AnnouncementEditFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.roommanagement.widget.AnnouncementEditFragment", ""));
        mClassMap.put("FollowCardPanelFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.infocard.widget.FollowCardPanelFragment", ""));
        mClassMap.put("InfoCardPanelFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.infocard.widget.InfoCardPanelFragment", ""));
        mClassMap.put("SongSearchFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.song.search.SongSearchFragment", ""));
        mClassMap.put("SongControllerPanelDialog", new RouterMap.Params("com.lordaren.rif.business.delegate.song.control.SongControllerPanelDialog", ""));
        mClassMap.put("SongPanelDialog", new RouterMap.Params("com.lordaren.rif.business.delegate.song.panel.SongPanelDialog", ""));
        mClassMap.put("SongEditFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.song.edit.SongEditFragment", ""));
        mClassMap.put("GiftInputFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.gift.dialog.GiftInputFragment", ""));
        mClassMap.put("BaseGiftPanelFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.gift.panel.BaseGiftPanelFragment", ""));
        mClassMap.put("GiftPanelFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.gift.GiftPanelFragment", ""));
        mClassMap.put("ConvenientGiftBubbleFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.advert.widget.ConvenientGiftBubbleFragment", ""));
        mClassMap.put("ConvenientGiftDialogFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.advert.widget.ConvenientGiftDialogFragment", ""));
        mClassMap.put("CommentInputFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.comment.dialog.CommentInputFragment", ""));
        mClassMap.put("AnchorLinkListDialogFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.link.dialog.AnchorLinkListDialogFragment", ""));
        mClassMap.put("AnchorLinkPanelDialogFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.link.dialog.AnchorLinkPanelDialogFragment", ""));
        mClassMap.put("OperationPanelFragment", new RouterMap.Params("com.lordaren.rif.business.delegate.bottomoperation.panel.OperationPanelFragment", ""));
    }

    /**
     * Private, so the class is never instantiated and only its static members are used.
     */
    private DialogRouter() {
    }

    @Keep
    public static BaseDialogFragment create(String name) {
        // Checks run top to bottom and stop at the first match. Calling equals on the literal
        // makes a null name fall through every check instead of throwing.
        if ("WebInputFragment".equals(name)) {
            return new ShowKeyBoardParser.WebInputFragment();
        }
        if ("PKCompetitionFragment".equals(name)) {
            return new PKCompetitionFragment();
        }
        if ("PKRankDialogFragment".equals(name)) {
            // Same key-versus-class difference as in the table: the key PKRankDialogFragment
            // builds a PKRankPanelDialogFragment.
            return new PKRankPanelDialogFragment();
        }
        if ("PKConnectDialogFragment".equals(name)) {
            return new PKConnectDialogFragment();
        }
        if ("AnnouncementEditFragment".equals(name)) {
            return new AnnouncementEditFragment();
        }
        if ("FollowCardPanelFragment".equals(name)) {
            return new FollowCardPanelFragment();
        }
        if ("InfoCardPanelFragment".equals(name)) {
            return new InfoCardPanelFragment();
        }
        if ("SongSearchFragment".equals(name)) {
            return new SongSearchFragment();
        }
        if ("SongControllerPanelDialog".equals(name)) {
            return new SongControllerPanelDialog();
        }
        if ("SongPanelDialog".equals(name)) {
            return new SongPanelDialog();
        }
        if ("SongEditFragment".equals(name)) {
            return new SongEditFragment();
        }
        if ("GiftInputFragment".equals(name)) {
            return new GiftInputFragment();
        }
        // BaseGiftPanelFragment and GiftPanelFragment are separate keys, each building its own
        // class.
        if ("BaseGiftPanelFragment".equals(name)) {
            return new BaseGiftPanelFragment();
        }
        if ("GiftPanelFragment".equals(name)) {
            return new GiftPanelFragment();
        }
        if ("ConvenientGiftBubbleFragment".equals(name)) {
            return new ConvenientGiftBubbleFragment();
        }
        if ("ConvenientGiftDialogFragment".equals(name)) {
            return new ConvenientGiftDialogFragment();
        }
        if ("CommentInputFragment".equals(name)) {
            return new CommentInputFragment();
        }
        if ("AnchorLinkListDialogFragment".equals(name)) {
            return new AnchorLinkListDialogFragment();
        }
        if ("AnchorLinkPanelDialogFragment".equals(name)) {
            return new AnchorLinkPanelDialogFragment();
        }
        if ("OperationPanelFragment".equals(name)) {
            return new OperationPanelFragment();
        }
        // Unknown, null or differently cased names return null, so callers must check before
        // showing anything.
        return null;
    }

    @Keep
    public static RouterMap.Params get(String name) {
        // Plain HashMap lookup. It returns null for names not in the table, including null itself,
        // since no null key is stored.
        return mClassMap.get(name);
    }

    @Keep
    public static void init() {
        // Passes the shared table itself to RouterMap, after the static initializer has filled
        // every entry.
        RouterMap.init(mClassMap);
    }
}

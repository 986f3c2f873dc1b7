/*
 * Builds the row view of a group purchase's member list, sized so a RecyclerView can hold it.
 */
package recordview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.listen.grouppurchase.ui.widget.GroupPurchaseJoinedRecordView;

/** Makes the row view of a group purchase's member list. */
public final class JoinedRecordViewFactory {
    /**
     * No instances are made; callers use the static maker.
     */
    private JoinedRecordViewFactory() {
    }

    public static View createView(Context context) {
        GroupPurchaseJoinedRecordView view = new GroupPurchaseJoinedRecordView(context);
        // The RecyclerView's own layout params are used, so each row fills the list's width and is
        // as tall as its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}

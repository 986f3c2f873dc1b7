/*
 * Runs when the user confirms the delete dialog. It asks CollectRepository to delete the chosen
 * list from the activity's folder, attaching DeleteResultConsumer and DeleteResultObserver to the
 * result, and adds the request to the activity's disposable so onDestroy can cancel it.
 */
package dalsanex.ixrovik.listen.book.ui.activity;

import dalsanex.ixrovik.listen.book.utils.CollectRepository;
import dalsanex.ixrovik.widget.dialog.CommonDialog;
import dalsanex.ixrovik.widget.dialog.DialogListeners;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

class DeleteConfirmListener implements DialogListeners.ConfirmListener {
    final List list;
    final ListenCollectDetailActivity activity;

    DeleteConfirmListener(ListenCollectDetailActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onClick(CommonDialog dialog) {
        // The activity's disposable is created in initData, so this click relies on initData
        // having run. The same list and folderId reach DeleteResultConsumer through this
        // listener's fields.
        activity.disposable.b(CollectRepository.deleteFolderEntities(list, activity.folderId)
                .p(new DeleteResultConsumer(this))
                .U(io.reactivex.f0.a_2.c())
                .I(AndroidSchedulers.mainThread())
                .V(new DeleteResultObserver(this, dialog)));
    }
}

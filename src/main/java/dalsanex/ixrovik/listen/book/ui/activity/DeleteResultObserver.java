/*
 * Tells the user how a folder delete turned out and then leaves edit mode and closes the confirm
 * dialog. This ending runs for a success, a server message, a null result and an error alike.
 */
package dalsanex.ixrovik.listen.book.ui.activity;

import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.dialog.CommonDialog;

import io.reactivex.observers.DisposableObserver;

class DeleteResultObserver extends DisposableObserver<DataResult> {
    final CommonDialog dialog;
    final DeleteConfirmListener confirmListener;

    DeleteResultObserver(DeleteConfirmListener confirmListener, CommonDialog dialog) {
        this.confirmListener = confirmListener;
        this.dialog = dialog;
    }

    @Override
    public void onNext(DataResult result) {
        // A null result counts as failure, while a nonzero status shows the server's own msg text
        // rather than the generic failure string.
        if (result != null) {
            if (result.status == 0) {
                ToastUtils.showToast(R.string.listen_collect_toast_delete_success);
                // Rows leave the adapter only on status 0, matching the status 0 check in
                // DeleteResultConsumer that deletes the local copy.
                confirmListener.activity.adapter.removeSelectedItems();
            } else {
                ToastUtils.showToastText(result.msg);
            }
        } else {
            ToastUtils.showToast(R.string.listen_collect_toast_delete_fail);
        }
        // This runs on every non-error path, so edit mode is switched even when the delete failed
        // and the selection stays.
        confirmListener.activity.switchEditMode();
        dialog.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showToast(R.string.listen_collect_toast_delete_fail);
        confirmListener.activity.switchEditMode();
        dialog.dismiss();
    }

    @Override
    public void onComplete() {

    }
}

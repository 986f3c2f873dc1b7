/*
 * Applies a successful delete to local storage as well. A result with status 0 removes the same
 * list from the activity's folder through CollectRepository. A null or nonzero result leaves local
 * data as it is.
 */
package dalsanex.ixrovik.listen.book.ui.activity;

import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.listen.book.utils.CollectRepository;

import io.reactivex.functions.Consumer;

class DeleteResultConsumer implements Consumer<DataResult> {
    final DeleteConfirmListener confirmListener;

    DeleteResultConsumer(DeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void accept(DataResult result) throws Exception {
        // Status 0 is the same success test DeleteResultObserver uses before removing rows from
        // the adapter, so local data and the list on screen change together.
        if (result != null && result.status == 0) {
            CollectRepository.deleteLocalFolderEntities(confirmListener.list, confirmListener.activity.folderId);
        }
    }
}

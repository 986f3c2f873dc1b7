/*
 * Shows one collection folder: its header details, its paged list of entities, and actions for
 * commenting, sharing, collecting, moving and deleting. isOwner decides the mode. An owner's
 * collect button toggles edit mode and the list reloads on each later onStart, while a visitor
 * sees the name and cover passed in and can collect the folder. The presenter loads data in
 * initData and onRefresh and reports back through onEntityListLoaded and showDetailInfo. Edit
 * results come back through onActivityResult. EventBus comment events keep the comment count in
 * detailInfo and on screen in step.
 */
package dalsanex.ixrovik.listen.book.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dalsanex.ixrovik.analytic.umeng.UmengEventReporter;
import dalsanex.ixrovik.comment.event.CommentDeleteEvent;
import dalsanex.ixrovik.comment.event.CommentPostEvent;
import dalsanex.ixrovik.comment.model.bean.CommentInfoItem;
import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.account.AccountUtils;
import dalsanex.ixrovik.commonlib.pt.PagePtConstants;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.NetworkUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.TimeFormatUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.widget.BindPhoneDialog;
import dalsanex.ixrovik.listen.account.utils.FlagIconHelper;
import dalsanex.ixrovik.listen.book.controller.presenter.ListenCollectDetailPresenter;
import dalsanex.ixrovik.listen.book.data.CollectEntityItem;
import dalsanex.ixrovik.listen.book.data.ListenCollectDetailInfo;
import dalsanex.ixrovik.listen.book.utils.ListenImageLoader;
import dalsanex.ixrovik.listen.usercenter.data.VipDiscount;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.dialog.CommonDialog;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListenCollectDetailActivity extends BaseListenCollectDetailActivity {

    /**
     * initData already loads the first page, so onStart uses this flag to skip a refresh on the
     * first start and reload only on later ones.
     */
    private boolean firstStart = true;
    private ListenCollectDetailInfo detailInfo;

    /**
     * Created in initData, used by DeleteConfirmListener to hold the pending delete request, and
     * disposed in onDestroy.
     */
    CompositeDisposable disposable;
    private Dialog deleteDialog;
    private BindPhoneDialog bindPhoneDialog;

    /**
     * Accounts that need a bound phone first see BindPhoneDialog, whose callback continues to
     * gotoCommentInput. Other accounts go straight to the input page.
     */
    private void showCommentInput() {
        if (AccountUtils.needBindPhone(this.context)) {
            BindPhoneDialog.Builder builder = new BindPhoneDialog.Builder(this.context);
            builder.setAction(BindPhoneDialog.Builder.Action.COMMENT);
            builder.setType(0);
            builder.setCallback(this::gotoCommentInput);

            this.bindPhoneDialog = builder.build();
            this.bindPhoneDialog.show();
        } else {
            gotoCommentInput();
        }
    }

    private void gotoCommentInput() {
        // The folder id is sent as the comment entity id, and the rating bar is turned off for
        // folder comments.
        ARouter.getInstance().build("/comment/input/activity").withLong("entityId", folderId)
                .withInt("entityType", 7).withBoolean("showRatingBar", false)
                .navigation();
    }

    @Override
    protected void hideLoadingView() {
        presenter.loadMore(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        disposable = new CompositeDisposable();
        // The presenter must exist before initFolderInfo, which asks it whether the folder is
        // already collected.
        presenter = new ListenCollectDetailPresenter(this, this,
                findViewById(R.id.base_container_fl), refreshLayout);
        initFolderInfo();
        // The first argument is false here, for the first load, while onRefresh passes true for
        // the same call.
        presenter.loadData(false, isOwner(), folderId, userId, folderCover);

        pagePT = PagePtConstants.pagePtMap.get(13);
        resourceName = folderName;
        resourceId = String.valueOf(folderId);
    }

    @Override
    public void onEntityListLoaded(boolean isRefresh, List<CollectEntityItem> list, VipDiscount vipDiscount, boolean isLoadMore) {
        if (isRefresh) {
            adapter.setVipDiscount(vipDiscount);
        }

        if (isRefresh) {
            adapter.setDataList(list);
            refreshLayout.changeFooterHeight(bottomLayout.getMinimumHeight());
        } else {
            adapter.addDataList(list);
        }
        if (loadMoreController != null) {
            loadMoreController.setEnableLoadMore(isLoadMore);
            loadMoreController.setLoadMoreCompleted(true);
        }
        adapter.setFooterState(isLoadMore ? 0 : 2);
    }

    @Override
    public void showDetailInfo(ListenCollectDetailInfo detailInfo, boolean isCache, boolean isLoadMore) {
        this.detailInfo = detailInfo;
        adapter.setDescription(detailInfo.getDescription());
        setFolderCover(detailInfo.getCover());
        if (folderType == 1) {
            userLayout.setVisibility(View.GONE);
            setFolderName(getResources().getString(R.string.listen_collect_txt_default_name));
        } else {
            userLayout.setVisibility(View.VISIBLE);
            setFolderName(detailInfo.getName());
            ListenImageLoader.loadAvatar(avatarView, detailInfo.getHeadPic());
            FlagIconHelper.showFlagIcon(this.flagIconView, detailInfo.getFlag());
            FlagIconHelper.showFlagLabel(flagLabelView, detailInfo.getFlag());
        }

        setCommentCount(detailInfo.getCommentCount());

        bindDetailInfo(detailInfo, isCache, isLoadMore);
    }

    @Override
    public void updateVipDiscount(VipDiscount vipDiscount) {
        adapter.setVipDiscount(vipDiscount);
    }

    @Override
    protected void openCommentPage() {
        // With folderId 0 no comment page opens. A logged-in user gets a toast and a logged-out
        // user is sent to login.
        if (folderId == 0) {
            if (AccountManager.isLogin()) {
                ToastUtils.showToast(R.string.listen_collect_detail_toast_folder_filed);
            } else {
                ARouter.getInstance().build("/account/login").navigation();
            }
            return;
        }

        // The comment page is opened only after showDetailInfo has stored detailInfo, since
        // detailInfo is passed along to it.
        if (detailInfo != null) {
            ARouter.getInstance().build("/listen/collect_detail_comment").withInt("folderType", folderType)
                    .withLong("folderID", folderId).withSerializable
                    ("detailInfo", detailInfo).navigation();
        }
    }

    @Override
    protected void showEmptyView() {
        presenter.showEmptyLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the name edit page opened in onClick. The rename is applied
        // only when the returned id is above 0, the name is not empty, and detailInfo is loaded.
        // The local folderId shadows the field.
        if (requestCode == 1 && resultCode == BaseListenCollectActivity.RESULT_CODE_EDIT && data != null) {
            long folderId = data.getLongExtra("folderId", 0);
            String folderName = data.getStringExtra("folderName");
            if (folderId > 0 && !StringUtils.isEmpty(folderName)) {
                if (detailInfo != null) {
                    detailInfo.setName(folderName);
                    setFolderName(folderName);
                }
            }
        } else if (requestCode == 2 && resultCode == ListenCollectCollectedActivity.RESULT_CODE_COLLECTED && data != null) {
            if (detailInfo != null) {
                detailInfo.setEntityCount(data.getIntExtra("newEntityCount", 0));
                entityCountView.setText(getString(R.string.listen_collect_detail_txt_bookcount, detailInfo
                        .getEntityCount()));
                if (adapter != null && presenter != null) {
                    adapter.removeSelectedItems();
                    switchEditMode();
                    if (adapter.getDataList().size() == 0) {
                        adapter.setVipDiscount(null);
                        showEmptyView();
                    }
                }
            }
        }
    }

    /**
     * Only visitors are prefilled here, from the name and cover passed in, while owners wait for
     * showDetailInfo.
     */
    private void initFolderInfo() {
        if (!isOwner()) {
            setFolderName(folderName);
            setFolderCover(folderCover);
            collectView.setShowMode(1);
            setCollectState(presenter.isFolderCollected(folderId), false);
        }
    }

    /**
     * A folder of type 1 always counts as owned. Any other folder is owned only when a user is
     * logged in and their id equals userId.
     */
    private boolean isOwner() {
        if (folderType == 1) {
            return true;
        } else {
            if (!AccountManager.isLogin()) {
                return false;
            }
            if (userId != AccountManager.getUserId()) {
                return false;
            }
        }
        return true;
    }

    private void openCollectedSelector() {
        // A null or empty selection opens nothing. Otherwise the selector starts with request code
        // 2, and onActivityResult handles its result.
        List<CollectEntityItem> selectedList = adapter.getSelectedList();
        if (selectedList == null || selectedList.size() <= 0) {
            return;
        }
        ARouter.getInstance().build("/listen/collect_collected")
                .withInt("option_type", 1)
                .withLong("id", folderId)
                .withSerializable("selected_list", (Serializable) selectedList).navigation
                        (this, 2);
    }

    /**
     * The network check comes before the selection check, so with no network the toast shows even
     * when nothing is selected. The dialog is kept in deleteDialog so onDestroy can dismiss it.
     */
    private void showDeleteConfirm() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.listen_network_error);
            return;
        }
        List<CollectEntityItem> selectedList = adapter.getSelectedList();
        if (selectedList != null && selectedList.size() > 0) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this)
                    .setTitle(R.string.listen_collect_edit_warning);
            builder.setMessage(R.string.listen_collect_dialog_delete_message);
            builder.setCancelButton(R.string.cancel);
            builder.setConfirmButton(R.string.confirm, new DeleteConfirmListener(this, selectedList));
            (deleteDialog = builder.create()).show();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The same collect button toggles edit mode for an owner and collects the folder for a
        // visitor.
        if (id == R.id.collect) {
            if (isOwner()) {
                switchEditMode();
            } else {
                presenter.collectFolder(detailInfo);
            }
        } else if (id == R.id.iv_folder_name_edit) {
            // The current name is passed to the edit page, and the result returns under request
            // code 1.
            ARouter.getInstance().build("/listen/collect_detail_edit").withLong("folderId", folderId)
                    .withString("folderName", detailInfo.getName()).navigation(
                    this, 1);
        } else if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.userLayout) {
            if (detailInfo != null) {
                ARouter.getInstance().build("/account/user/homepage").withLong("id", detailInfo.getUserId()).navigation();
            }
        } else if (id == R.id.tv_complete) {
            switchEditMode();
        } else if (id == R.id.tv_remove) {
            openCollectedSelector();
        } else if (id == R.id.tv_delete) {
            showDeleteConfirm();
        } else if (id == R.id.iv_share) {
            UmengEventReporter.reportEvent(DeviceUtils.getAppContext(), "分享icon", "", "", pageName, String.valueOf(folderId));
            // Sharing is refused with a toast when there is no adapter or its list is empty. The
            // analytics event above is still sent in that case.
            if (adapter == null || adapter.getDataList().size() == 0) {
                ToastUtils.showToast(R.string.listen_collect_share_no_data);
                return;
            }
            presenter.shareFolder(folderType == 1, folderId, detailInfo);
        } else if (id == R.id.iv_comment) {
            UmengEventReporter.reportEvent(DeviceUtils.getAppContext(), "评论icon", "", "", pageName, String.valueOf(folderId));
            openCommentPage();
        } else if (id == R.id.tv_comment_bar) {
            UmengEventReporter.reportEvent(DeviceUtils.getAppContext(), "评论输入框", "", "", pageName, String.valueOf(folderId));
            showCommentInput();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
            bindPhoneDialog.dismiss();
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommentPostEvent event) {
        CommentInfoItem item = event.commentInfoItem;
        if (folderId == item.getBookId()) {
            if (detailInfo != null) {
                detailInfo.setCommentCount(detailInfo.getCommentCount() + 1);
                setCommentCount(detailInfo.getCommentCount());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageDeleteCompleteEvent(CommentDeleteEvent event) {
        // Subtracts deleteCount only when it is above 0 and the event is for this folder. For
        // example, a count of 5 with deleteCount 2 shows 3.
        if (folderId == event.entityId && event.deleteCount > 0) {
            if (detailInfo != null) {
                detailInfo.setCommentCount(detailInfo.getCommentCount() - event.deleteCount);
                setCommentCount(detailInfo.getCommentCount());
            }
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the folder as a refresh, so onEntityListLoaded replaces the list rather than
        // appending to it.
        presenter.loadData(true, isOwner(), folderId, userId, folderCover);
    }

    @Override
    protected void onResume() {
        // The track record is made with this folder's id before the base onResume runs.
        super.onRecordTrack(true, folderId);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Owners reload on every start after the first, for example when coming back from the move
        // or edit pages. Visitors never reload here.
        if (isOwner() && !firstStart) {
            onRefresh();
        }
        firstStart = false;
    }

    /**
     * Cached data shows the name edit icon (not for type 1 folders) and collect show mode 0. Fresh
     * data uses show mode 1 and passes isLoadMore as the collect state.
     */
    private void bindDetailInfo(ListenCollectDetailInfo info, boolean isCache, boolean isLoadMore) {
        this.editNameView.setVisibility(View.GONE);
        nickNameView.setText(info.getNickName());
        updateTimeView.setText(getString(R.string.listen_collect_detail_txt_update, TimeFormatUtils.formatUpdateTime(context, info.getUpdateTime())));
        int count = info.getEntityCount();
        if (isCache) {
            if (folderType != 1) {
                this.editNameView.setVisibility(View.VISIBLE);
            }
            collectView.setShowMode(0);
        } else {
            collectView.setShowMode(1);
            setCollectState(isLoadMore, false);
        }
        entityCountView.setText(getString(R.string.listen_collect_detail_txt_bookcount, count));
        collectCountView.setText(getString(R.string.listen_collect_detail_txt_collectcount, info.getCollectCount()));
    }

    @Override
    public String getTrackId() {
        return "l5";
    }
}

/*
 * Lets the user choose where downloads are stored, either the phone's internal storage or an
 * external card. onCreate binds the list through initView, then initData builds the storage
 * entries on an io thread, drops entries sharing a root, and copies them into the storages list
 * the adapter reads. Tapping an entry that is not the current root asks for confirmation, and
 * RemoveDataDialog then runs RemoveDataTask with the chosen entry's storage and root paths while
 * showing file-count progress. On completion the new path is written to
 * ConfigConstants.appDownloadPath, to preferences and to DownloadHelper, and the list is redrawn
 * so the check mark follows the new root.
 */
package dalsanex.ixrovik.listen.setting.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.cfglib.ConfigConstants;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.ExternalStorageFile;
import dalsanex.ixrovik.baseutil.utils.FileUtils;
import dalsanex.ixrovik.commonlib.utils.LogUtil;
import dalsanex.ixrovik.commonlib.utils.PreferencesUtils;
import dalsanex.ixrovik.commonlib.utils.StatusBarUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam;
import dalsanex.ixrovik.lib.analytics.EventReporter;
import dalsanex.ixrovik.lib.download.DownloadHelper;
import dalsanex.ixrovik.listen.setting.model.ExternalStorage;
import dalsanex.ixrovik.listen.storage.task.RemoveDataTask;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.dialog.CommonDialog;
import dalsanex.ixrovik.widget.dialog.DialogAction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/setting/download/path")
public class DownloadPathActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private StorageAdapter adapter;
    /**
     * Shared by reference with StorageAdapter, so initData refills it in place instead of
     * reassigning it. A new list object would leave the adapter showing the old one.
     */
    private ArrayList<ExternalStorage> storages = new ArrayList<>();
    private ExternalStorageFile externalStorageFile;
    /**
     * Created on first use in startRemove and set back to null after each finish or failure. Every
     * run therefore gets a fresh dialog whose onCreate starts the task again.
     */
    private RemoveDataDialog removeDialog;
    /**
     * The entry last picked for a move. showFailureDialog reads it to name internal or external
     * storage in its message.
     */
    private ExternalStorage selectedStorage = null;


    private void initData() {
        externalStorageFile = new ExternalStorageFile(this);
        Observable.create(new ObservableOnSubscribe<List<ExternalStorage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ExternalStorage>> e) throws Exception {
                // Runs on an io thread (see subscribeOn below), off the main thread, while paths
                // are looked up and directories prepared.
                ArrayList<ExternalStorage> externalStorageArrayList = new ArrayList<>();
                String internalPath = externalStorageFile.getInternalStoragePath();
                ExternalStorageFile.StorageInfo info = externalStorageFile.getExternalStorageInfo(DownloadPathActivity.this);


                if (internalPath != null) { //手机内置存储器
                    ExternalStorage internalStorage = new ExternalStorage();
                    internalStorage.setStorageImage(R.drawable.phonesd);
                    internalStorage.setStorageName(getString(R.string.setting_app_download_path_internal_storage));
                    // The download path is the root plus ConfigConstants.downloadDirSuffix. The
                    // root alone is kept for the selection check and for the space figures.
                    internalStorage.setStoragePath(internalPath+ ConfigConstants.downloadDirSuffix);
                    internalStorage.setRootPath(internalPath);
                    internalStorage.setStorageType(ExternalStorageFile.SDCard.INTERNAL);
                    // An entry is marked selected when its root appears as whole path components
                    // inside the current download path. For example, root "/a" matches "/a/x/dl".
                    if (isOnRoot(internalStorage.getRootPath()))//选中当前路径
                        internalStorage.setStorageSelect(true);
                    FileUtils.createDirs(internalStorage.getStoragePath());//自动创建文件夹
                    externalStorageArrayList.add(internalStorage);
                }

                if (null != info) { //外置存储器
                    if (info.getRootPath() != null) {//获取外置存储器的具体位置
                        ExternalStorage externalStorage = new ExternalStorage();
                        externalStorage.setStorageImage(R.drawable.extendsd);
                        externalStorage.setStorageName(getString(R.string.setting_app_download_path_external_storage));
                        // For the external card the download path is built from the app path
                        // rather than the root, so the two can differ in more than the suffix.
                        externalStorage.setStoragePath(info.getAppPath() + ConfigConstants.downloadDirSuffix);
                        externalStorage.setRootPath(info.getRootPath());
                        externalStorage.setStorageType(ExternalStorageFile.SDCard.EXTERNAL);
                        if (isOnRoot(externalStorage.getRootPath()))//选中当前路径
                            externalStorage.setStorageSelect(true);
                        FileUtils.createDirs(externalStorage.getStoragePath());//自动创建文件夹
                        externalStorageArrayList.add(externalStorage);
                    }
                }

                // Removes later entries whose root equals an earlier one, keeping the first. j
                // walks down from the end so a removal never shifts an index still to be checked,
                // and the outer bound is re-read after each removal. Example: if internal and
                // external both report root R, [internal, external] becomes [internal]. Both roots
                // are non-null here because entries are only added after their root was checked.
                for (int i = 0; i < externalStorageArrayList.size() - 1;  ++i) {
                    for (int j = externalStorageArrayList.size() - 1; j > i; --j) {
                        if (externalStorageArrayList.get(j).getRootPath().equals(externalStorageArrayList.get(i).getRootPath())) {
                            externalStorageArrayList.remove(j);
                        }
                    }
                }

                e.onNext(externalStorageArrayList);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<List<ExternalStorage>>() {
            @Override
            public void onComplete() {

            }
            @Override
            public void onError(Throwable e) {
                LogUtil.log(Log.ERROR, null, "load storage list failure=" + e);
            }
            @Override
            public void onNext(List<ExternalStorage> list) {
                // An empty result leaves the previous entries on screen. A non-empty one replaces
                // them in the shared list before the adapter is notified.
                if (list.size() > 0) {
                    storages.clear();
                    storages.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }


    /**
     * True when the current download path ends with root, or contains root followed by a slash (a
     * slash is added only if root lacks one). Example: with path /mnt/sd/dl, root /mnt/sd matches
     * through /mnt/sd/. With path /mnt/sdcard/dl it does not match, since that path neither ends
     * with /mnt/sd nor contains /mnt/sd/. ConfigConstants.appDownloadPath is read on each call, so
     * results follow the path set in onComplete.
     */
    private static boolean isOnRoot(String root) {
        String path = ConfigConstants.appDownloadPath;
        return path.endsWith(root) || path.contains(root.endsWith("/") ? root : root + "/");
    }

    /**
     * 初始化页面
     */
    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new StorageAdapter(storages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the entry set in StorageViewHolder.bind. Choosing the root already in
                // use returns here, so no move is started.
                final ExternalStorage storage = (ExternalStorage) v.getTag();
                if (isOnRoot(storage.getRootPath())) {//当前路径
                    return;
                }
                showConfirmDialog(storage);
            }
        });
    }

    private void showConfirmDialog(final ExternalStorage storage) {
        CommonDialog.Builder dialog = new CommonDialog.Builder(this).setTitle(R.string.setting_app_download_path_dig_remind_title);
        dialog.setMessage(R.string.setting_app_download_path_dig_remind_msg);
        dialog.addCancelButton(R.string.cancel);
        dialog.addButton(R.string.confirm, new DialogAction.OnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
                // The confirmation is dismissed before startRemove so the two dialogs are not
                // stacked.
                startRemove(storage);
            }
        });
        dialog.build().show();
    }

    /**
     * A null entry is ignored. selectedStorage and the paths are set before showDialog because the
     * dialog's onCreate, run on its first show, passes those paths straight to RemoveDataTask.
     */
    private void startRemove(ExternalStorage storage) {
        if (storage == null) {
            return;
        }
        if (removeDialog == null) {
            removeDialog = new RemoveDataDialog(this);
        }
        selectedStorage = storage;
        removeDialog.setPaths(storage.getStoragePath(), storage.getRootPath());
        removeDialog.showDialog();
    }

    /**
     * Progress dialog for moving data. Its onCreate starts RemoveDataTask, RemoveDataCallback
     * updates the counters and views, and removing blocks the back key while work is reported as
     * running.
     */
    public class RemoveDataDialog extends Dialog {
        private String storagePath = null;
        private String rootPath = null;
        private TextView progressNumTv;
        private TextView percentageTv;
        private ProgressBar progressBar;
        private boolean removing = false;

        private Context context;
        private int totalCount = 0;
        private int doneCount = 0;

        public RemoveDataDialog(Context context) {
            super(context, R.style.dialogs);
            this.context = context;
        }

        private void showFailureDialog() {
            if (selectedStorage != null) {
                String failureMessage;
                // Picks the internal or external label by the selected entry's type and passes
                // that label as both format arguments of the failure message.
                if (selectedStorage.getStorageType() == ExternalStorageFile.SDCard.INTERNAL) {
                    failureMessage = DownloadPathActivity.this.getString(R.string.setting_dialog_change_path_space_failed_message, DownloadPathActivity.this.getString(R.string.setting_internal_card), DownloadPathActivity.this.getString(R.string.setting_internal_card));
                }
                else {
                    failureMessage = DownloadPathActivity.this.getString(R.string.setting_dialog_change_path_space_failed_message, DownloadPathActivity.this.getString(R.string.setting_external_card), DownloadPathActivity.this.getString(R.string.setting_external_card));
                }

                CommonDialog.Builder dialog = new CommonDialog.Builder(DownloadPathActivity.this).setTitle(R.string.setting_dialog_change_path_title);
                dialog.setMessage(failureMessage);
                dialog.addButton(R.string.confirm, new DialogAction.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.build().show();
            }
        }

        public RemoveDataDialog setPaths(String storagePath, String rootPath) {
            this.storagePath = storagePath;
            this.rootPath = rootPath;
            return this;
        }

        public void showDialog() {
            // removing is set before show, but onCreate resets it to false on the first show. The
            // back key therefore stays usable until onStart reports a non-zero total.
            removing = true;
            // isFinishing resolves to the enclosing activity, since Dialog has no such method. The
            // dialog is not shown over a finishing activity, nor shown twice.
            if (!isFinishing() && !isShowing()) {
                show();
            }
        }

        @Override
        public void onBackPressed() {
            if (removing) {
                return;
            }
            super.onBackPressed();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dlg_download_data_remove);
            // Touches outside cannot close it, so it ends only through the back key, gated by
            // removing, or through the callbacks.
            setCanceledOnTouchOutside(false);

            progressNumTv = (TextView) findViewById(R.id.tv_progress_num);
            percentageTv = (TextView) findViewById(R.id.tv_percentage);
            progressBar = (ProgressBar) findViewById(R.id.pb_rogress_bar);
            progressBar.setProgress(0);
            // Counters are reset here because onCreate runs once per dialog instance. The task is
            // started last, after the views it updates are bound.
            totalCount = 0;
            doneCount = 0;
            removing = false;
            new RemoveDataTask(DownloadPathActivity.this, new RemoveDataCallback()).execute(storagePath, rootPath);
        }

        private class RemoveDataCallback implements RemoveDataTask.OnRemoveListener {

            @Override
            public void onFailure(Object result) {
                // On failure the dialog is closed and dropped so a later attempt builds a new one,
                // then the failure message is shown.
                removing = false;
                if (removeDialog != null) {
                    removeDialog.dismiss();
                    removeDialog.cancel();
                    removeDialog = null;
                }

                showFailureDialog();
                if (result != null) {
                    LogUtil.log(Log.ERROR, null, "removeDataAsync failure=" + result.toString());
                }
            }

            @Override
            public void onStart(final int startTotal) {
                // A zero total returns before anything is posted, leaving totalCount and the views
                // as they were.
                if (startTotal == 0) {
                    return;
                }
                // The update is posted to progressNumTv so it runs on the main thread, whatever
                // thread the task reports from.
                progressNumTv.post(new Runnable() {
                    @Override
                    public void run() {
                        removing = true;

                        //总数赋值
                        totalCount = startTotal;
                        //更新View
                        int done = 0;
                        // Integer percentage of files done, rounded down: 3 done of 8 gives 300 /
                        // 8 = 37.
                        done = doneCount * 100 / totalCount;

                        progressNumTv.setText(context.getString(R.string.setting_dialog_label_document_num) + doneCount + "/" + totalCount);
                        percentageTv.setText(context.getString(R.string.setting_dialog_label_current_progress) + done + "%");
                    }
                });
                LogUtil.log(Log.VERBOSE, null, "removeDataAsync startTotal=" + startTotal);
            }

            @Override
            public void onComplete(Object result) {
                if (result != null) {
                    // A non-null result is taken as the new download path. A null result skips
                    // every update below but still closes the dialog.
                    ConfigConstants.appDownloadPath = result.toString();

                    // 设置成功事件
                    if (!ConfigConstants.appDownloadPath.equals(PreferencesUtils.getInstance().getString("download_dir_path", null))) {
                        MobclickAgent.onEvent(DeviceUtils.getAppContext(), "user_modify_download_path");
                        EventReporter.reportEvent(DownloadPathActivity.this, new EventParam("user_modify_download_path", 0, ""));
                    }
                    PreferencesUtils.getInstance().putString("download_dir_path", ConfigConstants.appDownloadPath);
                    DownloadHelper.getInstance(DownloadPathActivity.this).setDownloadDir(ConfigConstants.appDownloadPath);

                    if (adapter != null) {
                        // Redrawing rebinds each row, and bind calls isOnRoot against the new
                        // path, which moves the check mark to the new root.
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtils.showToast(R.string.setting_toast_change_path_finish);

                }
                removing = false;

                if (removeDialog != null) {
                    removeDialog.dismiss();
                    removeDialog.cancel();
                    removeDialog = null;
                }
                LogUtil.log(Log.VERBOSE, null, "removeDataAsync complete");
            }

            @Override
            public void onProgress(final int progress) {
                progressNumTv.post(new Runnable() {
                    @Override
                    public void run() {
                        // 当前数赋值
                        doneCount = progress;

                        // 更新View
                        int done = 0;
                        done = doneCount * 100 / totalCount;
                        progressNumTv.setText(context.getString(R.string.setting_dialog_label_document_num) + doneCount + "/" + totalCount);
                        percentageTv.setText(context.getString(R.string.setting_dialog_label_current_progress) + done + "%");
                        progressBar.setProgress(done);
                    }
                });

                LogUtil.log(Log.VERBOSE, null, "removeDataAsync progress=" + progress);
            }

        }
    }

    class StorageAdapter extends RecyclerView.Adapter <StorageAdapter.StorageViewHolder> {

        private List<ExternalStorage> storages;

        private View.OnClickListener itemClickListener;

        public StorageAdapter(List<ExternalStorage> externalStorages) {
            storages = externalStorages;
        }

        @Override
        public void onBindViewHolder(StorageViewHolder holder, int position) {
            holder.bind(storages.get(position), itemClickListener);
        }

        @Override
        public StorageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_external_storge, parent, false);
            return new StorageViewHolder(item);
        }

        public void setOnItemClickListener(View.OnClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return storages == null ? 0 : storages.size();
        }

        class StorageViewHolder extends RecyclerView.ViewHolder {
            ImageView storageImageIv;
            TextView storageNameTv;
            TextView storageSpaceTv;
            TextView storagePathTv;
            ImageView storageSelectIv;

            StorageViewHolder(View view) {
                super(view);
                storageImageIv = view.findViewById(R.id.storageImageIV);
                storageNameTv = view.findViewById(R.id.storageName);
                storageSpaceTv = view.findViewById(R.id.storageSpaceTV);
                storagePathTv = view.findViewById(R.id.storagePathTV);
                storageSelectIv = view.findViewById(R.id.storageSelectIV);
            }

            void bind(ExternalStorage storage, View.OnClickListener listener) {
                // 从根路径获取总空间与剩余空间
                storage.setCountSpace(FileUtils.getTotalSpace(storage.getRootPath()));
                storage.setLeaveSpace(FileUtils.getFreeSpace(storage.getRootPath()));

                storageImageIv.setImageResource(storage.getStorageImage());
                storageNameTv.setText(storage.getStorageName());
                storageSpaceTv.setText(itemView.getContext().getString(R.string.setting_app_download_path_space, storage.getCountSpace(), storage.getLeaveSpace()));

                // The current root shows the real download path, which may differ from the entry's
                // default path, plus a visible check mark. Other rows use INVISIBLE, so the mark's
                // space in the layout is kept.
                if (isOnRoot(storage.getRootPath())) {//当前路径
                    storagePathTv.setText(ConfigConstants.appDownloadPath);
                    storageSelectIv.setVisibility(View.VISIBLE);
                }
                else {
                    storagePathTv.setText(storage.getStoragePath());
                    storageSelectIv.setVisibility(View.INVISIBLE);
                }
                // The entry is stored as the tag read by the click listener set up in initView.
                itemView.setTag(storage);
                itemView.setOnClickListener(listener);
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread constructing the
     * activity. Only what 3 with a non-null obj is handled, shown as a toast of obj's text; other
     * messages are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 3:
                    if(msg.obj!=null) {
                        ToastUtils.showToast(msg.obj.toString());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_act_download_path);
        StatusBarUtils.setStatusBar(this, true);
        // initView must run first, because initData's result is copied into the list the adapter
        // holds and then that adapter is notified.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onRecordTrack(true, null);
        super.onResume();
    }

    @Override
    public String getTrackId() {
        return "u8";
    }
}

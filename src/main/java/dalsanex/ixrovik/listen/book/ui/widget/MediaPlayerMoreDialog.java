/*
 * Builds the player's bottom "more" menu: the constructor binds the views, sets the visibility of
 * the urge button and the skip red dot, picks the chapter update icon, and then calls initData to
 * wire each button. Most buttons dismiss the dialog first and then open a screen, a route or
 * another dialog; share and chapter update hand off to callbacks the caller supplies. The
 * receiveResourceUpdate field is flipped only when the chapter update callback reports true, and
 * compositeDisposable holds the urge request until dismiss disposes it. The volume bar and the
 * volume keys both act on STREAM_MUSIC and keep each other in sync.
 */
package dalsanex.ixrovik.listen.book.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import dalsanex.ixrovik.commonlib.account.AccountManager;
import dalsanex.ixrovik.commonlib.baseui.BaseDialog;
import dalsanex.ixrovik.commonlib.utils.DimenUtils;
import dalsanex.ixrovik.commonlib.utils.PrefUtils;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem;
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager;
import dalsanex.ixrovik.listen.book.ui.activity.ResourceDetailActivity;
import dalsanex.ixrovik.listen.carlink.ui.activity.CarLinkActivity;
import dalsanex.ixrovik.listen.common.utils.ListenUtils;
import dalsanex.ixrovik.listen.mediaplayer.PlayerHolder;
import dalsanex.ixrovik.listen.setting.util.MessageSettingUtil;
import dalsanex.ixrovik.mediaplayer.MediaPlayerManager;
import dalsanex.ixrovik.pro.R;
import router.RouteNavigator;
import refresh.RefreshHelper;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import callback.Callback;

public class MediaPlayerMoreDialog extends BaseDialog {
    private final TextView tvSkipHeadTail;
    private final TextView tvResourceDetail;
    private final TextView tvAnnouncer;
    private final TextView tvUrge;
    private final TextView tvChapterUpdate;
    private final TextView tvPlaceHolder;
    private final TextView tvError;
    private final TextView tvMode;
    private final TextView tvDrive;
    private final TextView tvShare;
    private final View skipRedView;
    private final SeekBar seekBar;
    private final ConstraintLayout llContent;
    /**
     * 1 shows the urge button; any other value hides it and moves the chapter update button into
     * the placeholder's layout slot.
     */
    private final int state;
    private final ShareClick mShareClick;
    private final ChapterUpdateClick chapterUpdateClick;
    /**
     * 0 selects icon_remind_player and any other value selects icon_remind_prohibit_player; it is
     * flipped between 0 and 1 only after the chapter update callback reports true.
     */
    private int receiveResourceUpdate;
    /**
     * Derived from bookId with toResourceId; detail, feedback, urge and the skip dialog use it as
     * is, while chapter update converts it back with toChapterId.
     */
    private final long resourceId;
    private final int resourceType;
    private final long announcerId;
    /**
     * Holds the urge request; dismiss disposes it, so a request still running when the dialog
     * closes is cancelled.
     */
    private final CompositeDisposable compositeDisposable;

    private final AudioManager audioManager;

    public MediaPlayerMoreDialog(Context context, long announcerId, int resourceType, long bookId, int state, int receiveResourceUpdate, ChapterUpdateClick chapterUpdateClick, ShareClick mShareClick) {
        super(context, R.style.style_dialog_bottom);
        // Full width with height wrapping the content, so the menu sits as a strip rather than a
        // centered box.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.state = state;
        this.mShareClick = mShareClick;
        this.receiveResourceUpdate = receiveResourceUpdate;
        this.chapterUpdateClick = chapterUpdateClick;
        this.llContent = findViewById(R.id.ll_content);
        this.tvShare = findViewById(R.id.tv_share);
        this.tvResourceDetail = findViewById(R.id.tv_detail);
        this.tvAnnouncer = findViewById(R.id.tv_anchor);
        this.tvUrge = findViewById(R.id.tv_urge);
        // resourceType 0 gets the book text; every other type, not only 2, gets the program text.
        tvUrge.setText(context.getResources().getString(resourceType == 0 ? R.string.book_urge : R.string.program_urge));
        this.tvError = findViewById(R.id.tv_error);
        this.tvMode = findViewById(R.id.tv_mode);
        this.tvDrive = findViewById(R.id.tv_drive);
        this.tvSkipHeadTail = findViewById(R.id.tv_skip);
        this.skipRedView = findViewById(R.id.v_skip_red);
        this.tvChapterUpdate = findViewById(R.id.tv_switch_chapter_update);
        this.tvPlaceHolder = findViewById(R.id.tv_placeholder);
        this.seekBar = findViewById(R.id.seek_bar_voice);
        compositeDisposable = new CompositeDisposable();
        if (state == 1) {
            tvUrge.setVisibility(View.VISIBLE);
        } else {
            tvUrge.setVisibility(View.GONE);
            // With the urge button GONE, chapter update takes the placeholder's layout params so
            // it fills that slot instead of leaving a gap.
            tvChapterUpdate.setLayoutParams(tvPlaceHolder.getLayoutParams());
        }
        // The red dot stays until the skip button is clicked once, which writes
        // pref_skip_red_point as true.
        if (!PrefUtils.getInstance().getBoolean("pref_skip_red_point", false)) {
            skipRedView.setVisibility(View.VISIBLE);
        } else {
            skipRedView.setVisibility(View.GONE);
        }

        // The same choice and setup is repeated in the chapter update callback; both places must
        // pick the same icon for the same value.
        Drawable updateDrawable = ResourcesCompat.getDrawable(context.getResources(), receiveResourceUpdate == 0 ? R.drawable.icon_remind_player : R.drawable.icon_remind_prohibit_player, null);
        // setCompoundDrawables does not size the drawable itself, so without bounds the icon would
        // be drawn with zero size.
        updateDrawable.setBounds(0, 0, updateDrawable.getMinimumWidth(), updateDrawable.getMinimumHeight());
        tvChapterUpdate.setCompoundDrawables(null, updateDrawable, null, null);
        tvChapterUpdate.setCompoundDrawablePadding(DimenUtils.dp2px(context, 8.0));

        // Closes the menu when a touch is released above the content panel: with llContent's top
        // at 600, an up event at y=450 dismisses and one at y=700 does not.
        findViewById(R.id.root_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int containerTop = llContent.getTop();
                int furthestAt = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (furthestAt < containerTop) {
                        dismiss();
                    }
                }
                // Every event is consumed, so touches on the root never pass beyond this listener.
                return true;
            }
        });
        // Must be assigned before initData, because initSeekBar reads the stream's range and level
        // from it.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.announcerId = announcerId;
        // Set before initData because initResourceDetailBtn reads resourceType at setup time, not
        // only on click.
        this.resourceType = resourceType;
        this.resourceId = ListenUtils.INSTANCE.toResourceId(bookId);

        // Runs last so every field the init methods read is already assigned.
        initData();
    }

    private void initChapterUpdate() {
        // When the setting is off the button is INVISIBLE rather than GONE, so it still holds its
        // place in the layout.
        if (MessageSettingUtil.Companion.getInstance().isChapterUpdateEnabled(getContext())) {
            tvChapterUpdate.setVisibility(View.VISIBLE);
            tvChapterUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    // The dialog closes before the callback runs; the callback may answer later
                    // and still redraws the icon on this dialog's view.
                    dismiss();
                    if (chapterUpdateClick != null) {
                        // The caller receives the id converted back with toChapterId, not the
                        // resourceId kept here.
                        long parentId = ListenUtils.INSTANCE.toChapterId(resourceId);
                        chapterUpdateClick.onChapterUpdateClick(resourceType, parentId, receiveResourceUpdate, new Callback<Boolean, Object>() {
                            @Override
                            public Object invoke(Boolean aBoolean) {
                                if (aBoolean) {
                                    // Any nonzero value becomes 0 and 0 becomes 1, so 1 turns into
                                    // 0 and 5 also turns into 0.
                                    receiveResourceUpdate = receiveResourceUpdate == 0 ? 1 : 0;
                                    Drawable updateDrawable = ResourcesCompat.getDrawable(getContext().getResources(), receiveResourceUpdate == 0 ? R.drawable.icon_remind_player : R.drawable.icon_remind_prohibit_player, null);
                                    updateDrawable.setBounds(0, 0, updateDrawable.getMinimumWidth(), updateDrawable.getMinimumHeight());
                                    tvChapterUpdate.setCompoundDrawables(null, updateDrawable, null, null);
                                    tvChapterUpdate.setCompoundDrawablePadding(DimenUtils.dp2px(getContext(), 8.0));
                                }
                                return null;
                            }
                        });
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        } else {
            tvChapterUpdate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wires each button once from the constructor; the seek bar shows the volume as it is at that
     * moment.
     */
    private void initData() {
        initShareBtn();
        initResourceDetailBtn();
        initAnnouncerHomePageBtn();
        initBookUrgeBtn();
        initContentErrorBtn();
        initPlayModeBtn();
        initDriveModeBtn();
        initSkipHeadTail();
        initChapterUpdate();
        initSeekBar();
    }

    private void initPlayModeBtn() {
        // Called first so the label and icon show the current mode before any click.
        updatePlayMode();
        tvMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // 1: 单曲循环，2: 顺序播放
                int playMode = MediaPlayerManager.getInstance().getPlayMode();
                // Values other than 1 and 2 change nothing, but the click still refreshes, redraws
                // and dismisses.
                if (playMode == 1) {
                    MediaPlayerManager.getInstance().getPlayer().setPlayMode(2).apply();
                    ToastUtils.showToast(R.string.listen_toast_repeat_mode_sequence);
                } else if (playMode == 2) {
                    MediaPlayerManager.getInstance().getPlayer().setPlayMode(1).apply();
                    ToastUtils.showToast(R.string.listen_toast_repeat_mode_single);
                }
                RefreshHelper.getInstance().refresh();
                // Re-reads the mode from the manager, so the label shows what apply() actually
                // stored.
                updatePlayMode();
                dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    private void initResourceDetailBtn() {
        // For types other than 0 and 2 the label keeps the layout's default text and the intent
        // carries no publish_type.
        if (resourceType == 0) {
            tvResourceDetail.setText(R.string.listen_player_book_detail);
        } else if (resourceType == 2) {
            tvResourceDetail.setText(R.string.listen_player_program_detail);
        }
        tvResourceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                dismiss();
                Intent intent = new Intent(getContext(), ResourceDetailActivity.class);
                if (resourceType == 0) {
                    intent.putExtra("publish_type", 0);
                } else if (resourceType == 2) {
                    intent.putExtra("publish_type", 2);
                }
                intent.putExtra("id", resourceId);
                // If ResourceDetailActivity is already in the task, the activities above it are
                // cleared and it is brought to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    private void initSeekBar() {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar spans 0 to the stream's maximum index, so one step is one volume step; with a
        // max of 15 and a level of 7 the thumb starts near the middle.
        seekBar.setMax(maxVolume);
        int progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user write the volume; setProgress calls from onKeyDown report
                // fromUser false and so do not write it back. The flag 0 shows no system volume
                // panel.
                if (fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Modes other than 1 and 2 leave the current text and icon as they are.
     */
    private void updatePlayMode() {
        int playMode = MediaPlayerManager.getInstance().getPlayMode();
        Drawable drawable;
        if (playMode == 1) {
            tvMode.setText(R.string.listen_player_mode_single);
            drawable = getContext().getResources().getDrawable(R.drawable.icon_loop_player);
            tvMode.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else if (playMode == 2) {
            tvMode.setText(R.string.listen_player_mode_sequence);
            drawable = getContext().getResources().getDrawable(R.drawable.icon_order_player);
            tvMode.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    @Override
    public void dismiss() {
        // Disposing before super.dismiss ends the urge request together with the dialog.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.dismiss();
    }

    @Override
    public int getLayoutResId() {
        // The constructor looks up ll_content, tv_share, seek_bar_voice and the other ids in this
        // layout, so they must exist in it.
        return R.layout.listen_dialog_more_media_player;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: // 音量调大
                // Adjusts by one step and then re-reads the level, because the bar needs the value
                // the stream actually ended at, for example staying at 15 when already at the
                // maximum.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                int progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                seekBar.setProgress(progress);
                // Returning true consumes the key, so the volume changes only through this handler
                // while the dialog has focus.
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN: // 音量调小
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                seekBar.setProgress(progress);
                return true;
        }
        // The back key dismisses here but still returns false, so the key is also passed on to
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 返回按钮被按下
            dismiss();
        }
        return false;
    }

    private void initAnnouncerHomePageBtn() {
        tvAnnouncer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                dismiss();
                RouteNavigator.getInstance().build("/account/user/homepage")
                        .withLong("id", ListenUtils.INSTANCE.toAnnouncerId(announcerId))
                        .navigation();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    private void initBookUrgeBtn() {
        tvUrge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // An urge is allowed once per value of getUrgeVersion(1); the last value that
                // succeeded is stored under book_urged_version.
                long version = PrefUtils.getInstance().getLong("book_urged_version", 0L);
                // A new value clears the stored record, so with a stored 0 and a current 42 the
                // record is reset and the urge goes through.
                if (DimenUtils.getUrgeVersion(1) != version) {
                    PrefUtils.getInstance().putBoolean("BOOK_URGED_RECORD", false);
                }
                boolean isUrgedToday = PrefUtils.getInstance().getBoolean("BOOK_URGED_RECORD", false);
                // After the reset above, the record is false whenever the values differ, so in
                // effect the value comparison alone decides; a second click while the value is
                // still 42 shows the refusal.
                if (!isUrgedToday && DimenUtils.getUrgeVersion(1) != version) {
                    ToastUtils.showToast("催更成功");
                    // Both keys are written before the request is sent, so a failed request still
                    // counts as the urge for this value.
                    PrefUtils.getInstance().putBoolean("BOOK_URGED_RECORD", true);
                    PrefUtils.getInstance().putLong("book_urged_version", DimenUtils.getUrgeVersion(1));
                    // 请求服务器
                    Disposable dis = Observable.create(new ObservableOnSubscribe<Void>() {
                        @Override
                        public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                            // The server gets type 1 for resourceType 0 and 2 for any other type.
                            // The call runs on the io scheduler, and since nothing is emitted, the
                            // success consumer never runs.
                            ServerInterfaceManager.urgeBook(resourceType == 0 ? 1 : 2, resourceId);
                        }
                    }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Void>() {
                        @Override
                        public void accept(Void aVoid) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed request is ignored; the saved urge state stays as set above.
                        }
                    });
                    // Kept here so dismiss can dispose it.
                    compositeDisposable.add(dis);
                } else {
                    ToastUtils.showToast("每天只有一次催更机会哦~");
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    private void initContentErrorBtn() {
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (AccountManager.isLogin()) {
                    ResourceChapterItem playItem = PlayerHolder.getCurrentChapter();
                    // -1 marks that no valid current chapter was found; otherwise the feedback
                    // screen receives the chapter's srcSection.
                    int chapterIndex = ListenUtils.INSTANCE.isValidChapter(playItem) ? playItem.srcSection : -1;
                    RouteNavigator.getInstance().build("/listen/feed_back")
                            .withLong("bookId", resourceId)
                            .withInt("type", resourceType)
                            .withInt("position", chapterIndex)
                            .navigation();
                } else {
                    // A user who is not logged in is sent to login instead, and the dialog closes
                    // in both cases.
                    RouteNavigator.getInstance().build("/account/login").navigation();
                }
                dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    private void initDriveModeBtn() {
        tvDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // Unlike most buttons this one leaves the dialog open while the car screen starts.
                CarLinkActivity.startActivity(getContext());
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    private void initShareBtn() {
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (mShareClick != null) {
                    // The dialog always passes 1; with no callback the click only dismisses.
                    mShareClick.onShareClick(1);
                }
                dismiss();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    private void initSkipHeadTail() {
        tvSkipHeadTail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                dismiss();
                // Marks the red dot as seen, so the next time this dialog is built the dot is
                // hidden.
                PrefUtils.getInstance().putBoolean("pref_skip_red_point", true);
                // The skip dialog is opened with the same bottom style and the converted
                // resourceId.
                new SkipHeadTailDialog(getContext(), resourceType, resourceId, R.style.style_dialog_bottom).show();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    /**
     * The implementer must call the callback with true once the change succeeds; only then does
     * this dialog flip receiveResourceUpdate and swap the icon, while false or no call leaves both
     * unchanged.
     */
    public interface ChapterUpdateClick {
        void onChapterUpdateClick(int bookType, long parentId, int receiveResourceUpdate, Callback<Boolean, Object> callback);
    }

    public interface ShareClick {
        void onShareClick(int shareType);
    }
}

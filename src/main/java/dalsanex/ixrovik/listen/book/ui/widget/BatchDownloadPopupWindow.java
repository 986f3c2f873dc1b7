/*
 * A full-screen popup that lets the user choose a range of chapters to download in bulk, checks
 * it, and hands it to a listener. showAsDropDown fills both fields from startChapters and
 * maxChapters, shows free space and slides the panel in. The download button first asks for the
 * storage permission; onDownloadClick then checks the range against maxChapters, the per-batch
 * cap, the non-VIP limit for publishType and free space, and either opens a dialog or calls
 * goToDownload. dismiss only starts the exit animation, and the base dismissal runs when that
 * animation ends, so the setters must be called before showing.
 */
package dalsanex.ixrovik.listen.book.ui.widget;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.TextView;

import dalsanex.ixrovik.NumberUtils;
import dalsanex.ixrovik.cfglib.ConfigConstants;
import dalsanex.ixrovik.commonlib.account.AccountHelper;
import dalsanex.ixrovik.commonlib.utils.ToastUtils;
import dalsanex.ixrovik.commonlib.utils.StatusBarUtils;
import dalsanex.ixrovik.commonlib.utils.permission.PermissionHelper;
import dalsanex.ixrovik.commonlib.utils.permission.PermissionListener;
import dalsanex.ixrovik.commonlib.utils.permission.entity.Permission;
import dalsanex.ixrovik.commonlib.widget.BasePopupWindow;
import dalsanex.ixrovik.listen.book.controller.helper.DownloadLimitHelper;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.dialog.CustomDialog;
import dalsanex.ixrovik.widget.dialog.DialogAction;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BatchDownloadPopupWindow extends BasePopupWindow {

  /**
   * Minimum free space in megabytes; onDownloadClick divides free bytes by 1024 twice before
   * comparing, so 99.9 MB counts as 99.
   */
  private final static int SDCARD_SPACE = 100; // sdcard剩余空间最低空间(MB)
  /**
   * Length of the prefilled range: with start 1 and 200 chapters the end field gets 50.
   */
  private final static int DOWNLOAD_CHAPTERS = 50; // 批量下载的章节数

  private View contentLayout;
  private View contentLayout2;
  private EditText etStart;
  private EditText etEnd;
  private TextView tvDownloadInfo;
  private TextView tvDownloadButton;

  /**
   * matches() needs the whole trimmed text to be digits, so "12a", "-3" or an empty field fail
   * before any parsing.
   */
  private Pattern chapterPattern = Pattern.compile("[0-9]+");

  /**
   * maxChapters stays 0 until setMaxChapters, and then every start fails the range check in
   * onDownloadClick.
   */
  private int startChapters = 1;
  private int maxChapters;  // 最大章节数

  private OnDownloadClickListener onDownloadClickListener;

  /**
   * Passed to DownloadLimitHelper.getDownloadLimit to get the chapter limit for non-VIP users.
   */
  private int publishType;

  @SuppressLint("ClickableViewAccessibility")
  public BatchDownloadPopupWindow(final Context context, final Activity activity) {
    super(context);
    contentLayout = LayoutInflater.from(context).inflate(R
        .layout.listen_popup_window_chapter_download_batch, null, false);
    // contentLayout is the full-screen backdrop; contentLayout2 is the visible panel inside it
    // that the animations move.
    contentLayout2 = contentLayout.findViewById(R.id.ll_content_layout);
    etStart = contentLayout2.findViewById(R.id.et_section_start);
    etEnd = contentLayout2.findViewById(R.id.et_section_end);
    tvDownloadInfo = contentLayout2.findViewById(R.id.tv_leave_space);
    tvDownloadButton = contentLayout2.findViewById(R.id.tv_download_button);
    setContentView(contentLayout);

    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);    //设置PopupWindow的宽度
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);    //设置PopupWindow的高度
    setFocusable(true);
    setOutsideTouchable(true);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Style 0 turns off the window animation, because startAnimIn and startAnimOut animate the
    // views themselves.
    setAnimationStyle(0); //设置PopupWindow的动画

    contentLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // A touch released below the panel's bottom edge counts as a tap on the backdrop and
        // closes the popup. Returning true for every event keeps the down event, which is needed
        // for the up event to reach this listener.
        int height = contentLayout2.getBottom();
        int y = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (y > height) {
            dismiss();
            return true;
          }
        }
        return true;
      }
    });

    // 点击下载
    tvDownloadButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The range is only checked after WRITE_EXTERNAL_STORAGE is granted; a denial shows a
        // toast and leaves the popup open.
        PermissionHelper.getInstance().requestPermissions(activity, new PermissionListener() {
          @Override
          public void onPermissionResult(Permission permission) {
            if (permission.granted) {
              onDownloadClick();
            } else {
              ToastUtils.showToast(R.string.permission_not_grant);
            }
          }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
    });
  }

  /**
   * 弹窗消失，忽略消失时的异常
   */
  private void dismissWithTryCatch() {
    // Reached only from the end of the exit animation, when the window may already be going away,
    // so any exception from the base dismiss is swallowed.
    try {
      super.dismiss();
    } catch (Exception e) {
    }
  }

  /**
   * 现在批量下载
   */
  private void goToDownload(int start, int end) {
    // dismiss only starts the exit animation, so the listener runs right away while the popup is
    // still sliding out.
    dismiss();
    if (onDownloadClickListener != null) {
      onDownloadClickListener.onDownloadClick(start, end);
    }
  }

  /**
   * 下载按钮点击
   */
  private void onDownloadClick() {
    // Checks run in a fixed order and the first failure opens a prompt: format of start, format of
    // end, range bounds, end before start, batch cap, VIP limit, storage.
    String s_startCount = etStart.getText().toString().trim();
    String s_endCount = etEnd.getText().toString().trim();
    Matcher startMatcher = chapterPattern.matcher(s_startCount);
    Matcher endMatcher = chapterPattern.matcher(s_endCount);

    Context context = contentLayout.getContext();
    if (!startMatcher.matches()) { // 起始章节数不匹配
      showPromptDialog(context.getString(R.string.listen_chapter_stat_num_min));
    } else if (!endMatcher.matches()) { // 结束章节数不匹配
      showPromptDialog(context.getString(R.string.listen_chapter_end_num_min));
    } else {
      // 输入正确
      int start = NumberUtils.parseInt(s_startCount);
      int end = NumberUtils.parseInt(s_endCount);

      // With maxChapters 120: start 0 or 121 gives the start prompt, and start 30 with end 20
      // gives the end-before-start prompt.
      if (start <= 0 || start > maxChapters) {
        showPromptDialog(context.getString(R.string.listen_chapter_stat_num_min));
      } else if (end <= 0 || end > maxChapters) {
        showPromptDialog(context.getString(R.string.listen_chapter_end_num_min));
      } else if (start > end) {
        showPromptDialog(context.getString(R.string.listen_chapter_end_num_min_start_num));
      } else {

        int maxVipEnd = DownloadLimitHelper.getDownloadLimit(publishType);
        // Inclusive count: start 11 and end 60 give 50 chapters.
        int s = Math.abs(end - start) + 1;
        // 用户最大可下载这么多，得到此次想下载的的章节，和可下载总数对比
        if (s > DownloadLimitHelper.maxBatchCount) { // 批量下载的章节数超过了单次下载的最大章节数，需要提示
          // With maxBatchCount 100, start 11 and end 200 give s 190; the end field is rewritten to
          // 110 and the prompt is shown, so the user must press download again.
          etEnd.setText(String.valueOf(start + DownloadLimitHelper.maxBatchCount - 1));
          etEnd.requestFocus();
          etEnd.setSelection(etEnd.getText().length());
          showPromptDialog(context.getString(R.string.listen_chapter_download_max,
              String.valueOf(DownloadLimitHelper.maxBatchCount)));
          return;
        }

        // The branch above has already returned when s exceeds maxBatchCount, so here only s >
        // maxVipEnd applies. With start 11, maxVipEnd 30 and maxChapters 120 the suggested end is
        // 40; with maxChapters 35 it is 35. A limit of zero or less keeps the typed end.
        if (!AccountHelper.isVip() && (s > maxVipEnd || s > DownloadLimitHelper.maxBatchCount)) {
          // 当前选择章节超过可下载章节数，且用户当前不是VIP
          // 此时需要计算用户最终下载的章节数
          int endIndex = end;
          if (maxVipEnd > 0) {
            if (start + maxVipEnd <= maxChapters) { // 未超出专辑章节数
              endIndex = start + maxVipEnd - 1;
            } else { // 受专辑章节数限制
              endIndex = maxChapters;
            }
          }
          showVIPUpgradeDialog(start, endIndex, maxVipEnd);
          return;
        }

        // Runs only once the range is valid and allowed, so storage problems are reported last.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) { // 无sdcard
          showPromptDialog(context.getString(R.string.listen_chapter_download_txt_no_sdcard));
          return;
        }

        long sdCardFree = StatusBarUtils.getAvailableSize(ConfigConstants.DOWNLOAD_DIR);
        // Example: 150 MB free starts the download, 0 bytes gives the no-storage prompt, and 40 MB
        // opens showSpaceDialog, where the user may still go ahead.
        if (sdCardFree / 1024 / 1024 >= SDCARD_SPACE) { // sdcard空间大于SDCARD_SPACE，则可以下载
          goToDownload(start, end);
        } else if (sdCardFree == 0) {
          showPromptDialog(context.getString(R.string.listen_chapter_download_txt_no_sdcard));
        } else {
          showSpaceDialog(start, end);
        }
      }
    }
  }

  /**
   * 章节输入不符合的弹窗提示
   */
  private void showPromptDialog(String msg) {

    // One confirm button that only closes the dialog; the popup and the typed values stay as they
    // are.
    CustomDialog.Builder dialog = new CustomDialog.Builder(contentLayout.getContext())
        .setTitle(R.string.listen_batch_download);
    dialog.setMessage(msg);
    dialog.addDismissButton(R.string.confirm);
    dialog.build().show();
  }

  /**
   * 空间不足的弹窗提示
   */
  private void showSpaceDialog(final int start, final int end) {
    // The dismiss button cancels; the other button downloads the same range despite the low space.
    CustomDialog.Builder builder = new CustomDialog.Builder(contentLayout.getContext())
        .setTitle(R.string.listen_batch_download);
    builder.setMessage(R.string.listen_chapter_sdcard_space_message);
    builder.addDismissButton(R.string.listen_chapter_curr_no_download);
    builder.addButton(R.string.listen_chapter_dialog_curr_download, new DialogAction.OnActionClickListener() {
      @Override
      public void onClick(CustomDialog dialog) {
        goToDownload(start, end);
      }
    });
    builder.build().show();
  }

  /**
   * 升级vip提示
   */
  private void showVIPUpgradeDialog(final int start, final int end, int maxVipEnd) {
    // The message shows the default limit, the limit for this publishType and the VIP limit. The
    // first button writes the trimmed range back into the fields without downloading; the second
    // closes the popup and routes to the VIP page if logged in, otherwise to login.
    final String maxSize = String.valueOf(maxVipEnd);

    CustomDialog.Builder builder = new CustomDialog.Builder(contentLayout.getContext())
        .setTitle(R.string.listen_batch_download);

    builder.setMessage(contentLayout.getContext().getString(R.string.listen_chapter_download_upgrade_vip,
        String.valueOf(DownloadLimitHelper.getDefaultDownloadLimit()),
        maxSize,
        String.valueOf(StatusBarUtils.getVipDownloadLimit())));

    builder.addButton(R.string.listen_chapter_update_download_count, new DialogAction.OnActionClickListener() {
      @Override
      public void onClick(CustomDialog dialog) {
        etStart.setText(String.valueOf(start));
        etEnd.setText(String.valueOf(end));
        etEnd.requestFocus();
        etEnd.setSelection(etEnd.getText().length());
      }
    });
    builder.addButton(R.string.listen_upgrade_vip, new DialogAction.OnActionClickListener() {
      @Override
      public void onClick(CustomDialog dialog) {
        dismiss();
        if (AccountHelper.isLogin()) { // 已登录，跳转开通VIP
          ARouter.getInstance().build("/account/vip").navigation();
        } else {
          ARouter.getInstance().build("/account/login")
              .navigation();
        }
      }
    });
    builder.build().show();
  }

  /**
   * 进场动画
   */
  private void startAnimIn() {
    // The panel slides down from one screen height above its place while the backdrop fades in,
    // both over 250 ms.
    ObjectAnimator translateYAnimator =
        ObjectAnimator.ofFloat(contentLayout2, "translationY",
            -StatusBarUtils.getScreenHeight(contentLayout.getContext()), 0);
    translateYAnimator.setDuration(250);
    translateYAnimator.setRepeatCount(0);

    AlphaAnimation alpha = new AlphaAnimation(0, 1);
    alpha.setDuration(250);

    translateYAnimator.start();
    contentLayout.startAnimation(alpha);
  }

  /**
   * 退场动画
   */
  private void startAnimOut() {
    // The panel slides up by the backdrop's measured height while the backdrop fades out, and the
    // real dismissal waits for the slide to end.
    ObjectAnimator translateYAnimator =
        ObjectAnimator.ofFloat(contentLayout2, "translationY",
            0, -contentLayout.getMeasuredHeight());
    translateYAnimator.setDuration(250);
    translateYAnimator.setRepeatCount(0);
    translateYAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Each dismiss call starts a new animator. The first to finish dismisses, and isShowing
        // makes later ones do nothing. Activity.isDestroyed exists only from API 17, so older
        // devices check isFinishing alone.
        if (isShowing()) {
          Context context = getContentView().getContext();
          if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
              Activity activity = (Activity) context;
              if (!activity.isFinishing() && !activity.isDestroyed()) {
                dismissWithTryCatch();
              }
            } else if (!((Activity) context).isFinishing()) {
              dismissWithTryCatch();
            }
          } else {
            dismissWithTryCatch();
          }
        }
      }
    });

    AlphaAnimation alpha = new AlphaAnimation(1, 0);
    alpha.setDuration(250);
    contentLayout.startAnimation(alpha);
    translateYAnimator.start();
  }


  @Override
  public void dismiss() {
    // Every close path comes here, including the backdrop tap and goToDownload, so all of them
    // animate out first.
    startAnimOut();
  }

  /**
   * Read by the prefill in showAsDropDown and by the bounds checks, so it must be set before
   * showing.
   */
  public void setMaxChapters(int maxChapters) {
    this.maxChapters = maxChapters;
  }

  public void setOnDownloadClickListener(OnDownloadClickListener onDownloadClickListener) {
    this.onDownloadClickListener = onDownloadClickListener;
  }

  public void setPublishType(int publishType) {
    this.publishType = publishType;
  }

  public void setStartChapters(int startChapters) {
    this.startChapters = startChapters;
  }

  /**
   * 显示，在target下展开
   */
  @Override
  public void showAsDropDown(View v) {
    // The start field is clamped to maxChapters, and the end field is the smaller of maxChapters
    // and startChapters + 49. Start 80 with max 100 gives 80 to 100; start 150 with max 100 gives
    // 100 to 100.
    etStart.requestFocus(); // 获取焦点
    etStart.setText(startChapters > maxChapters ? String.valueOf(maxChapters)
        : String.valueOf(startChapters));
    etStart.setSelection(etStart.getText().length());

    int s;
    if (maxChapters < startChapters + DOWNLOAD_CHAPTERS - 1) {
      s = maxChapters;
    } else {
      s = startChapters + DOWNLOAD_CHAPTERS - 1;
    }
    String endChapter = String.valueOf(s);
    etEnd.setText(endChapter);
    etEnd.setSelection(endChapter.length());

    // Shows red text when storage is removed or reports zero bytes, otherwise a grey line with the
    // formatted free size.
    if (Environment.getExternalStorageState().equals(Environment
        .MEDIA_REMOVED)) { // 无sdcard
      tvDownloadInfo.setTextColor(Color.RED);
      tvDownloadInfo.setText(R.string.listen_chapter_download_txt_no_sdcard);
    } else {
      long sdCardFree = StatusBarUtils.getAvailableSize(ConfigConstants.DOWNLOAD_DIR);
      if (sdCardFree == 0) {
        tvDownloadInfo.setTextColor(Color.RED);
        tvDownloadInfo.setText(R.string.listen_chapter_download_txt_no_sdcard);
      } else {
        String str = Formatter.formatFileSize(contentLayout.getContext(), sdCardFree);
        tvDownloadInfo.setTextColor(Color.parseColor("#bdbdbd"));
        tvDownloadInfo.setText(contentLayout.getContext().getString(R.string
            .listen_chapter_download_space) + "\n" + str);
      }
    }

    // The entrance animation starts just before the window is shown, so the panel begins off
    // screen.
    startAnimIn();
    super.showAsDropDown(v);
  }

  /**
   * 下载按钮点击回调接口
   */
  public interface OnDownloadClickListener {
    /**
     * Receives a 1-based, inclusive range that lies within 1 to maxChapters, with start no greater
     * than end.
     */
    void onDownloadClick(int startCount, int endCount);
  }
}

/*
 * A header bar for a chapter list that switches between two layouts: one with play-all,
 * batch-select and download controls, and one with the selected count, select-all, finish and sort
 * controls. The child views are public fields, so the host sets their listeners and text directly.
 * showMode toggles which container is visible, and init starts in mode 1. updatePlayView and
 * updateSortView set labels and icons from state the caller passes in.
 */
package dalsanex.ixrovik.listen.book.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import dalsanex.ixrovik.pro.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 章节选择器，切换两种模式
 */
public class ChapterSelectorView extends FrameLayout {

  /**
   * Only these two values are handled by showMode.
   */
  public static final int MODE_1 = 1;
  public static final int MODE_2 = 2;

  /**
   * Source-only IntDef, so lint can flag other ints passed to showMode; at runtime any int is
   * accepted.
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({MODE_1, MODE_2})
  public @interface MODE {

  }

  public View viewContainer_1;
  public View viewContainer_2;

  public View llPlay;
  public ImageView ivPlay;
  public TextView tvPlay;
  public TextView tvChapterSelector;
  public TextView tvChapterDownload;

  public TextView tvChaptersSelect;
  public TextView tvSelectAll;
  public TextView tvSelectFinish;
  public TextView tvSort;

  public ChapterSelectorView(@NonNull Context context) {
    super(context);
    init(context);
  }

  public ChapterSelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ChapterSelectorView(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Every constructor ends here; the layout is inflated straight into this FrameLayout before the
   * lookups below.
   */
  private void init(Context context) {
    View.inflate(context, R.layout.listen_select_chapter_container, this);

    // 模式1
    viewContainer_1 = findViewById(R.id.rl_container_1);
    llPlay = findViewById(R.id.ll_play);
    ivPlay = findViewById(R.id.iv_play);
    // 顺序播放
    tvPlay = findViewById(R.id.tv_play);
    // 批量操作
    tvChapterSelector = findViewById(R.id.tv_select);
    tvChapterDownload = findViewById(R.id.tv_download);

    // 模式2
    viewContainer_2 = findViewById(R.id.rl_container_2);
    // 已选章节数
    tvChaptersSelect = findViewById(R.id.tv_chapters_select);
    tvSelectAll = findViewById(R.id.tv_select_all);
    tvSelectFinish = findViewById(R.id.tv_select_finish);
    tvSort = findViewById(R.id.tv_sort);

    // 默认是1
    showMode(MODE_1);
  }

  /**
   * 设置章节数量
   *
   * @param txt 总的章节数量
   */
  public void setChapterCounts(String txt) {
    tvChapterSelector.setText(txt);
  }

  /**
   * 已经被选中的
   */
  public void setChaptersSelect(String size) {
    // The count is filled into a format string, so the caller passes it already as text.
    tvChaptersSelect.setText(getContext().getString(R.string.listen_chapters_select, size));
  }

  /**
   * 设置排序view的显示与否
   */
  public void setSortViewVisibility(boolean visibility) {
    if (visibility) {
      tvSort.setVisibility(VISIBLE);
    } else {
      tvSort.setVisibility(GONE);
    }
  }

  /**
   * Any value other than MODE_1 or MODE_2 leaves both containers as they were.
   */
  public void showMode(@MODE int mode) {
    if (mode == MODE_1) {
      viewContainer_1.setVisibility(VISIBLE);
      viewContainer_2.setVisibility(GONE);
    } else if (mode == MODE_2) {
      viewContainer_1.setVisibility(GONE);
      viewContainer_2.setVisibility(VISIBLE);
    }
  }

  /**
   * 更新播放view
   *
   * @param isPlaying  是否在播放状态
   * @param isFinished 是否已播完
   */
  public void updatePlayView(boolean isPlaying, boolean isFinished) {
    // While playing, the label asks to pause and the pause icon is shown; otherwise the play icon
    // is shown and the label is replay if finished, play all if not.
    int res;

    if (isPlaying) {
      tvPlay.setText(R.string.listen_chapter_pause_all);
      res = R.drawable.icon_pause_catalogue;
    } else {
      if (isFinished) {
        tvPlay.setText(R.string.listen_chapter_replay);
      } else {
        tvPlay.setText(R.string.listen_chapter_play_all);
      }
      res = R.drawable.icon_playall_catalogue;
    }

    ivPlay.setImageResource(res);
  }

  /**
   * 更新排序view
   */
  public void updateSortView(int sortType) {
    // 顺序还是逆序
    int sort_res;
    // Only 1 picks the ascending icon; any other value shows the reverse icon.
    if (sortType == 1) {
      sort_res = R.drawable.icon_sort_catalog;
    } else {
      sort_res = R.drawable.icon_reverse_catalog;
    }
    Drawable sortDrawable = ResourcesCompat.getDrawable(getResources(),
        sort_res, null);
    // setCompoundDrawables draws using the drawable's own bounds, so without them the icon would
    // have zero size and not show.
    sortDrawable.setBounds(0, 0, sortDrawable.getMinimumWidth(),
        sortDrawable.getMinimumHeight());
    tvSort.setCompoundDrawables(sortDrawable, null, null, null);
  }
}

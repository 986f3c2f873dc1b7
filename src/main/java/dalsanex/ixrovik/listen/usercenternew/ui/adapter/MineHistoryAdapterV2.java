/*
 * Binds a horizontal list of recent listening records, one SyncRecentListen per item, into
 * UserCenterRecentListenViewHolderV2 rows and handles their clicks. onBindContentViewHolder runs
 * the cover, padding, title and tag binders, then binds exposure parameters to the item view and
 * sets a click listener. Each binder branches on the record's entity type, and each branch sets
 * every view it handles because holders are reused across records. On click, playRecentListen
 * reads back the bound parameters to trace the click, opens a player, route or reader, resets the
 * record's flags on a background thread and posts a refresh event with the item position.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.analytic.tme.trace.StableTraceIdManager;
import dalsanex.ixrovik.basedata.report.DtReportInfo;
import dalsanex.ixrovik.baseutil.utils.AppContextHolder;
import dalsanex.ixrovik.baseutil.utils.BitmapBlurUtils;
import dalsanex.ixrovik.baseutil.utils.DensityUtil;
import dalsanex.ixrovik.baseutil.utils.GlideLoader;
import dalsanex.ixrovik.baseutil.utils.GlideUtils;
import dalsanex.ixrovik.baseutil.utils.ImageLoader;
import dalsanex.ixrovik.commonlib.HorizontalBaseRecyclerAdapter;
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem;
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioEntityItem;
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioPlayerData;
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioSectionItem;
import dalsanex.ixrovik.listen.common.ListenRecordManager;
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder;
import dalsanex.ixrovik.listen.usercenter.data.SyncRecentListen;
import dalsanex.ixrovik.listen.usercenter.ui.viewholder.UserCenterRecentListenViewHolderV2;
import dalsanex.ixrovik.listen.usercenternew.utils.DownloadReportUtils;
import dalsanex.ixrovik.mediaplayer.utils.ServerTimeUtils;
import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager;

import radiodata.ChildrenRadioDataManager;
import action.ActionRouter;
import logging.LogConfig;
import logging.LogFactory;
import exposure.ExposureReporter;
import mediatype.MediaTypeUtils;
import executor.BackgroundExecutor;
import router.RouterFacade;
import ordertrace.OrderTraceUtil;
import trace.TraceContext;
import statistics.StatisticsManager;
import event.RecentListenRefreshEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class MineHistoryAdapterV2 extends HorizontalBaseRecyclerAdapter<SyncRecentListen> {
    /**
     * Passed to StableTraceIdManager for every trace id built in reportExposure; it stays null
     * until setTraceContext is called.
     */
    public TraceContext traceContext;

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return UserCenterRecentListenViewHolderV2.create(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        UserCenterRecentListenViewHolderV2 viewHolder = (UserCenterRecentListenViewHolderV2) holder;
        // The click lambda below captures this record and position at bind time, so a click
        // reports the position the item had when it was last bound.
        SyncRecentListen recentListen = mDataList.get(position);
        bindCover(viewHolder, recentListen);
        bindItemPadding(viewHolder, position);
        bindTitle(viewHolder, recentListen);
        bindTags(viewHolder, recentListen);

        reportExposure(viewHolder, recentListen, position);
        viewHolder.itemView.setOnClickListener(view -> {
            playRecentListen(recentListen, viewHolder, position, view);
        });
    }

    public final void bindCover(UserCenterRecentListenViewHolderV2 viewHolder, SyncRecentListen recentListen) {
        // The tag records which record the cover now belongs to; the async type 7 callback
        // compares against it so a recycled holder is not painted with an earlier record's bitmap.
        viewHolder.cover.setTag(recentListen);
        int entityType = recentListen.getEntityType();
        if (entityType == 10) {
            viewHolder.cover.setPlaceholderImage(R.drawable.pic_default_cover_square);
            ImageLoader.loadImage(viewHolder.cover, recentListen.getCover());
        } else if (entityType == 61) {
            viewHolder.cover.setPlaceholderImage(R.drawable.pic_default_cover_square);
            // Type 61 falls back to a bundled image when the record has no cover URL; types 10 and
            // 9003 pass the URL to the loader as is.
            if (TextUtils.isEmpty(recentListen.getCover())) {
                viewHolder.cover.setActualImageResource(R.drawable.cover_music_radio_recent2);
            } else {
                ImageLoader.loadImage(viewHolder.cover, recentListen.getCover());
            }
        } else if (entityType == 9003) {
            viewHolder.cover.setPlaceholderImage(R.drawable.pic_default_cover_square);
            ImageLoader.loadImage(viewHolder.cover, recentListen.getCover());
        } else if (entityType == 7) {
            viewHolder.cover.setPlaceholderImage(R.drawable.pic_default_video_cover_square);
            // Corner radius is the dimen_4 size in pixels, applied when the blurred bitmap is
            // drawn.
            RequestOptions options = GlideLoader.roundedCorners(viewHolder.itemView.getResources().getDimensionPixelSize(R.dimen.dimen_4));
            // The bitmap arrives asynchronously; if the holder has been rebound to another record
            // by then, the tag no longer matches and the callback returns Unit without touching
            // the cover.
            GlideUtils.loadBitmap(viewHolder.cover.getContext(), recentListen.getCover(),
                    bitmap -> viewHolder.cover.getTag() == recentListen
                            ? applyBlurredCover(viewHolder, options, bitmap)
                            : Unit.INSTANCE);
        } else {
            // Every type not listed above goes through loadImageWithSuffix with a size suffix and
            // keeps whatever placeholder the view already has.
            ImageLoader.loadImageWithSuffix(viewHolder.cover, recentListen.getCover(), "_326x326");
        }
    }

    public final void bindItemPadding(UserCenterRecentListenViewHolderV2 viewHolder, int position) {
        // Only the last item of a list of at most four gets 15dp of right padding, e.g. size 3 at
        // position 2; with 5 items the last item gets none.
        if (position == mDataList.size() - 1 && mDataList.size() <= 4) {
            DensityUtil.setPadding(viewHolder.itemView, 0,
                    0, DensityUtil.dip2px(viewHolder.itemView.getContext(), 15D),
                    0);
        } else {
            // Reset to zero so a reused holder does not keep the end padding from an earlier bind.
            DensityUtil.setPadding(viewHolder.itemView, 0, 0, 0, 0);
        }
    }

    public final void bindTitle(UserCenterRecentListenViewHolderV2 viewHolder, SyncRecentListen recentListen) {
        int entityType = recentListen.getEntityType();
        // Types 3 and 4 and any unlisted type show the record name; only 61 and 10 swap in fixed
        // resource strings.
        if (isSeriesEntityType(entityType)) {
            viewHolder.name.setText(recentListen.getName());
        } else if (entityType == 61) {
            viewHolder.name.setText(AppContextHolder.getContext().getString(R.string.music_audio_recent_name));
        } else if (entityType == 10) {
            viewHolder.name.setText(AppContextHolder.getContext().getString(R.string.reader_book_recent_name));
        } else {
            viewHolder.name.setText(recentListen.getName());
        }
    }

    public final void bindTags(UserCenterRecentListenViewHolderV2 viewHolder, SyncRecentListen recentListen) {
        int entityType = recentListen.getEntityType();
        // Type 10 and music types hide description and both corner tags with INVISIBLE, so those
        // keep their space, while guess and video tags use GONE.
        if (entityType == 10 || MediaTypeUtils.INSTANCE.isMusicType(entityType)) {
            viewHolder.desc.setVisibility(View.INVISIBLE);
            viewHolder.topRightTag.setText("完结");
            viewHolder.bottomRightTag.setText("更新");
            viewHolder.topRightTag.setVisibility(View.INVISIBLE);
            viewHolder.bottomRightTag.setVisibility(View.INVISIBLE);
            viewHolder.guessTag.setVisibility(View.GONE);
            viewHolder.videoTag.setVisibility(View.GONE);
        } else if (entityType == 7) {
            // Video records show the video position text and the video tag; corner and guess tags
            // are removed.
            String position = getVideoPositionText(viewHolder, recentListen);
            viewHolder.desc.setText(position);
            viewHolder.desc.setVisibility(View.VISIBLE);
            viewHolder.videoTag.setVisibility(View.VISIBLE);
            viewHolder.topRightTag.setVisibility(View.GONE);
            viewHolder.bottomRightTag.setVisibility(View.GONE);
            viewHolder.guessTag.setVisibility(View.GONE);
        } else if (entityType == 9003) {
            viewHolder.desc.setText(AppContextHolder.getContext().getString(R.string.children_radio));
            viewHolder.desc.setVisibility(View.VISIBLE);
            viewHolder.topRightTag.setText(R.string.children_radio_tag);
            viewHolder.topRightTag.setVisibility(View.VISIBLE);
            // Only the first tag of the record is read; a null name leaves the bottom tag
            // invisible rather than gone.
            if (recentListen.getTags().get(0).name != null) {
                viewHolder.bottomRightTag.setText(recentListen.getTags().get(0).name);
                viewHolder.bottomRightTag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottomRightTag.setVisibility(View.INVISIBLE);
            }
            viewHolder.guessTag.setVisibility(View.GONE);
            viewHolder.videoTag.setVisibility(View.GONE);
        } else {
            viewHolder.desc.setVisibility(View.VISIBLE);
            // Records flagged by getInterest show the guess tag with an empty description instead
            // of the listen position.
            if (recentListen.getInterest()) {
                viewHolder.desc.setText("");
                viewHolder.guessTag.setVisibility(View.VISIBLE);
            } else {
                String position = getPositionText(viewHolder, recentListen);
                viewHolder.desc.setText(position);
                viewHolder.guessTag.setVisibility(View.GONE);
            }
            viewHolder.videoTag.setVisibility(View.GONE);
            int state = recentListen.getState();
            int addSum = recentListen.getAddSum();
            viewHolder.topRightTag.setText("完结");
            viewHolder.bottomRightTag.setText("更新");
            // Top tag shows only when state equals 2 and bottom tag only when addSum is positive,
            // e.g. state 1 with addSum 3 shows only the bottom tag.
            viewHolder.topRightTag.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
            viewHolder.bottomRightTag.setVisibility(addSum > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    public final String getPositionText(UserCenterRecentListenViewHolderV2 viewHolder, SyncRecentListen recentListen) {
        String smartPlayTitle = viewHolder.itemView.getContext().getResources().getString(R.string.dir_ji);
        String string = viewHolder.itemView.getContext().getString(R.string.read_pos);
        return string + recentListen.getListpos() + smartPlayTitle;
    }

    /**
     * Same join as getPositionText, but starting with the read_video_pos string.
     */
    public final String getVideoPositionText(UserCenterRecentListenViewHolderV2 viewHolder, SyncRecentListen recentListen) {
        String smartPlayTitle = viewHolder.itemView.getContext().getResources().getString(R.string.dir_ji);
        String string = viewHolder.itemView.getContext().getString(R.string.read_video_pos);
        return string + recentListen.getListpos() + smartPlayTitle;
    }

    /**
     * Builds a parameter map per entity type and passes it, with its hashCode, to bindElement on
     * the item view under one of three element names.
     */
    public final void reportExposure(UserCenterRecentListenViewHolderV2 viewHolder, SyncRecentListen recentListen, int position) {
        int entityType = recentListen.getEntityType();
        // Type 10 and music types report a fixed media type and name, with neither media id nor
        // trace id.
        if (entityType == 10) {
            Map<String, Object> params = new HashMap<>();
            params.put("lr_media_type", 2);
            params.put("lr_media_name", AppContextHolder.getContext().getString(R.string.reader_book_recent_name));
            params.put("lr_src_title", "历史");
            ExposureReporter.INSTANCE.getElementReporter().bindElement(viewHolder.itemView, "resource_detail", params.hashCode(), params);
        } else if (MediaTypeUtils.INSTANCE.isMusicType(entityType)) {
            Map<String, Object> params = new HashMap<>();
            params.put("lr_media_type", 6);
            params.put("lr_media_name", AppContextHolder.getContext().getString(R.string.music_audio_recent_name));
            params.put("lr_src_title", "历史");
            ExposureReporter.INSTANCE.getElementReporter().bindElement(viewHolder.itemView, "resource_detail", params.hashCode(), params);
        } else if (entityType == 9003) {
            Map<String, Object> params = new HashMap<>();
            // Server time is divided down to seconds to compare with the section period bounds.
            long time = ServerTimeUtils.INSTANCE.currentTimeMillis() / 1000;
            ChildrenRadioPlayerData data = ChildrenRadioDataManager.INSTANCE.getPlayerData(recentListen.getBookId(), 0);

            // 取当前时间所在时段的第一个节目
            String trackType = "";
            String trackId = "";
            if (data != null && data.getList() != null) {
                for (ChildrenRadioSectionItem item1 : data.getList()) {
                    // Skips sections with a missing bound or whose period does not contain now;
                    // both bounds are inclusive, e.g. start 100, end 200 and time 200 matches.
                    if (item1.getPeriodStart() == null || item1.getPeriodEnd() == null || item1.getPeriodStart() > time || item1.getPeriodEnd() < time) {
                        continue;
                    }
                    // The first matching section with a non-empty entity list wins; if none
                    // qualifies, trackType and trackId stay empty strings.
                    if (item1.getEntityList() != null && !item1.getEntityList().isEmpty()) {
                        ChildrenRadioEntityItem item = item1.getEntityList().get(0);
                        // Entity type 1 is reported as track type 0, any other as 1.
                        trackType = String.valueOf(item.getEntityType() == 1 ? 0 : 1);
                        trackId = String.valueOf(item.getEntityId());
                        break;
                    }
                }
            }

            params.put("lr_media_type", trackType);
            params.put("lr_media_id", trackId);
            params.put("lr_station_id", recentListen.getBookId());
            params.put("lr_station_name", recentListen.getName());
            // Trace key is trackType_trackId_position, so the same track bound at another position
            // gets a different key.
            params.put("lr_trace_id", StableTraceIdManager.INSTANCE.obtainTraceId(traceContext, trackType + "_" + trackId + "_" + position));
            params.put("lr_src_title", "历史");
            ExposureReporter.INSTANCE.getElementReporter().bindElement(viewHolder.itemView, "station_resource", params.hashCode(), params);
        } else {
            int mediaType;
            // Maps 7 to 63, 4 to 0 and every other type, including 3, to 1.
            if (entityType == 7) {
                mediaType = 63;
            } else if (entityType == 4) {
                mediaType = 0;
            } else {
                mediaType = 1;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("lr_media_id", recentListen.getBookId());
            params.put("lr_media_type", mediaType);
            params.put("lr_media_name", recentListen.getName());
            // Key example: type 4, bookId 123 at position 2 gives 0_123_2; playRecentListen later
            // reads this trace id back through getTraceId.
            params.put("lr_trace_id", StableTraceIdManager.INSTANCE.obtainTraceId(traceContext, mediaType + "_" + recentListen.getBookId() + "_" + position));
            params.put("lr_source_type", 5);
            params.put("lr_src_title", "历史");
            ExposureReporter.INSTANCE.getElementReporter().bindElement(viewHolder.itemView, "audio_resource", params.hashCode(), params);
        }
    }

    private void playRecentListen(SyncRecentListen recentListen, UserCenterRecentListenViewHolderV2 viewHolder, int position, View view) {
        // onViewClickedBefore and onViewClicked bracket the handler, and the second still runs
        // when the click is dropped as too fast.
        EventCollector.getInstance().onViewClickedBefore(view);
        // A fast click skips all navigation, flag resets and the refresh event.
        if (!DensityUtil.isFastClick()) {
            final long bookId = recentListen.getBookId();
            int entityType = recentListen.getEntityType();
            if (entityType == 10) {
                DownloadReportUtils.INSTANCE.openReaderBook();
            } else if (MediaTypeUtils.INSTANCE.isMusicType(entityType)) {
                DownloadReportUtils.INSTANCE.openMusicRadio();
            } else {
                // Reads back the report info bound in reportExposure for this item view; its
                // content id is passed as the content type of the click trace.
                DtReportInfo dtReportInfo = ExposureReporter.INSTANCE.getInfoCollector().getReportInfo(viewHolder.itemView);
                String traceId = getTraceId(dtReportInfo);
                String contentType = dtReportInfo.getContentId();
                OrderTraceUtil.traceClick(contentType, String.valueOf(bookId), recentListen.getRecTraceId(), traceId);
                OrderTraceUtil.traceEntity(bookId);

                final int type = normalizeMediaType(entityType);
                // Example: raw type 3 becomes 4, so the section is listpos and publish type 84;
                // type 4 gives the same; any other type uses sonId and 85.
                long sectionId = getSectionId(type, recentListen);
                String bookName = recentListen.getName();
                int publishType = getPublishType(type);
                StatisticsManager.getInstance().recordPlaySource(String.valueOf(2), String.valueOf(bookId), String.valueOf(publishType));
                LogFactory.getLogger(LogConfig.playTraceLog).d("LrLog_Play_Trace", "新版我的->历史->播放页:name=" + bookName + ",type=" + type + ",section=" + sectionId + ",bookId=" + bookId + ",publishType=" + publishType);
                // This branch tests the raw entity type, not the normalized one.
                if (recentListen.getEntityType() == 7) {
                    PlayerManager.INSTANCE.playVideo(recentListen.getBookId(), recentListen.getSonId(), true, "mine");
                } else if (recentListen.getEntityType() == 9003) {
                    ActionRouter.getInstance().build(276).withLong("id", recentListen.getBookId()).navigate();
                } else {
                    // If this record's book is the current chapter's parent, the player is opened
                    // with only auto_play, without id, publish type or section.
                    if (isCurrentlyPlaying(recentListen)) {
                        RouterFacade.getInstance().build("/listen/media_player")
                                .withBoolean("auto_play", true)
                                .navigation();
                    } else {
                        RouterFacade.getInstance().build("/listen/media_player")
                                .withLong("id", bookId)
                                .withInt("publish_type", publishType)
                                .withLong("section", sectionId)
                                .withBoolean("auto_play", true)
                                .navigation();
                    }
                }

                // Resets run off the main thread after navigation is requested; update flag and
                // add sum use the normalized type, the entity flag the raw type.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ListenRecordManager.getInstance().resetUpdateFlag(bookId, type, 0);
                        ListenRecordManager.getInstance().resetAddSum(bookId, type, 0);
                        ListenRecordManager.getInstance().resetEntityFlag(bookId, entityType, 0);
                    }
                });
            }
            // Posted for every click that passes the fast-click check, reader and music records
            // included, carrying the bound position.
            EventBus.getDefault().post(new RecentListenRefreshEvent(position));
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Returns the lr_trace_id bound by reportExposure, or an empty string when params are null or
     * the value is not a String; dtReportInfo itself is dereferenced, so it must not be null.
     */
    public final String getTraceId(DtReportInfo dtReportInfo) {
        Map<String, Object> params = dtReportInfo.getParams();
        if (params != null && params.get("lr_trace_id") instanceof String) {
            return (String) params.get("lr_trace_id");
        }
        return "";
    }

    /**
     * Compares against the chapter PlayingChapterHolder reports as current; no current chapter
     * means false.
     */
    public final boolean isCurrentlyPlaying(SyncRecentListen recentListen) {
        ResourceChapterItem chapterItem = PlayingChapterHolder.getCurrentChapter();
        if (chapterItem == null) {
            return false;
        }

        // Types 3 and 4 expect parent type 0, others 2; a match also needs the same book id and no
        // childrenRadioExoInfo on the chapter.
        int parentType = isSeriesEntityType(recentListen.getEntityType())
                ? 0
                : 2;

        return parentType == chapterItem.parentType
                && recentListen.getBookId() == chapterItem.parentId
                && chapterItem.childrenRadioExoInfo == null;
    }

    /**
     * True only for 3 and 4; drives the title choice and the parent type in isCurrentlyPlaying.
     */
    public static boolean isSeriesEntityType(int entityType) {
        return entityType == 3
                || entityType == 4;
    }

    /**
     * Folds 3 into 4 so both share one media type; every other value passes through unchanged.
     */
    public static int normalizeMediaType(int entityType) {
        return entityType == 3
                ? 4
                : entityType;
    }

    /**
     * Type 4 uses listpos as the section, every other type uses sonId.
     */
    public static long getSectionId(int mediaType, SyncRecentListen recentListen) {
        return mediaType == 4
                ? recentListen.getListpos()
                : recentListen.getSonId();
    }

    /**
     * Media type 4 maps to 84, anything else to 85; the value feeds both the play-source statistic
     * and the player route.
     */
    public static int getPublishType(int mediaType) {
        return mediaType == 4
                ? 84
                : 85;
    }

    /**
     * Returns Unit so it can serve as the Kotlin callback result; a null input bitmap or a null
     * blur result loads the bundled default video cover with the same rounded options.
     */
    public static Unit applyBlurredCover(UserCenterRecentListenViewHolderV2 viewHolder,
                                         RequestOptions options,
                                         Bitmap bitmap) {
        Bitmap blurred = bitmap != null
                ? BitmapBlurUtils.INSTANCE.blur(bitmap, 90, 90, 25, 2)
                : null;
        if (blurred != null) {
            Glide.with(viewHolder.cover.getContext()).asBitmap().load(blurred).apply(options).into(viewHolder.cover);
        } else {
            Glide.with(viewHolder.cover.getContext()).asBitmap().load(R.drawable.pic_default_video_cover).apply(options).into(viewHolder.cover);
        }
        return Unit.INSTANCE;
    }

    /**
     * reportExposure reads this field at bind time, so items bound before the call used the
     * previous value.
     */
    public void setTraceContext(TraceContext traceContext) {
        this.traceContext = traceContext;
    }
}

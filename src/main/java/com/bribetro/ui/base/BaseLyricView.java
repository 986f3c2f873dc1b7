/*
 * Base view for lyric display that reads its look from XML attributes into five LyricPaint
 * objects, alignment, margins and line counts, then hands timing to a RenderHandler. Construction
 * with attributes runs init, which assigns an id, parses the styled attributes and only then
 * creates the handler with the parsed refresh interval. Subclasses implement setLyric and
 * asyncPreOnDraw, and can use findCurrentLine and findSentenceUIIndex to map a playback time to a
 * line and a word. The public start, stop, seek and setSpeed calls only forward to renderHandler.
 */
package com.bribetro.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.bribetro.R;
import com.bribetro.base.Lyric;
import com.bribetro.base.LyricLine;
import com.bribetro.common.IdGenerator;
import com.bribetro.common.Logger;

import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 带歌词ui属性的类
 */
public abstract class BaseLyricView extends View implements LyricView {
    /**
     * Default for refreshInterval when the lyric_refresh_interval attribute is absent; it is
     * passed on to RenderHandler.
     */
    protected static final int REFRESH_DURATION_DEFAULT = 100;
    protected static final int REFRESH_DURATION_DEFAULT_LF = 20;
    //TAG
    protected String TAG = this.getClass().getSimpleName();
    //View ID
    private int viewId;
    //文字间隔
    protected int sentenceMargin;
    protected int trMargin;
    protected int lineMargin;
    //行数，句子数
    protected int lineNum;
    protected int sentenceNum;
    //Paint
    protected LyricPaint nRenderPaint20;
    protected LyricPaint trRenderPaint20;
    protected LyricPaint hRenderPaint20;
    protected LyricPaint cRenderPaint20;
    protected LyricPaint nRenderPaint20QRC;
    protected boolean enableQrc;

    //对齐方式
    protected int verticalGravity = Gravity.CENTER;
    protected int horizontalGravity = Gravity.CENTER;
    /**
     * Zero until parseXMLAttributeSet runs, so if parsing throws, RenderHandler is created with 0.
     */
    protected int refreshInterval;
    protected boolean isBold;
    protected boolean isBoldH;
    protected boolean isBoldTR;

    protected RenderHandler renderHandler;


    /**
     * 初始化
     */
    protected final void init(Context context, AttributeSet attrs) {
        // Parsing sits in a try so a bad attribute set is only logged; the handler below is still
        // created either way.
        try {
            // The id is taken before parsing because parseXMLAttributeSet appends it to TAG, and
            // it also names the RenderHandler.
            viewId = IdGenerator.nextId();
            TypedArray array = context.obtainStyledAttributes(attrs,
                    R.styleable.LyricUI20, 0, 0);
            parseXMLAttributeSet(array);
            // The TypedArray is recycled right after parsing since all values have been copied
            // into fields and paints.
            array.recycle();// 回收
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        renderHandler = new RenderHandler(this, String.valueOf(viewId), this, refreshInterval);
    }


    public BaseLyricView(Context context) {
        super(context);
    }

    public BaseLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 歌词view预处理
     *
     * @param time view设置的当前时间
     */
    @Override
    public abstract int asyncPreOnDraw(long time);

    /**
     * QRC drawing needs both the enable_qrc attribute (default true) and a non-null lyric whose
     * type field equals 20.
     */
    protected boolean isQrcDraw(Lyric lyric) {
        return enableQrc && lyric != null && lyric.type == 20;
    }

    /**
     * 查找当前时间所在的歌词行
     *
     * @param index      开始行
     * @param lyricLines 当前所用歌词数据
     * @param time       sentence时间坐标
     * @return 行索引
     */
    protected int findCurrentLine(int index, CopyOnWriteArrayList<LyricLine> lyricLines, long time) {
        // Callers get 0 for a null or empty list, so they must still check the list before
        // indexing it.
        if (lyricLines == null || lyricLines.size() == 0) {
            return 0;
        }
        // An out-of-range hint means a scan from the start. With start times 0, 1000, 2000, 3000
        // and time 1500, the loop stops at index 2 (2000 > 1500) and returns 1. A time past the
        // last start keeps size - 1.
        if (index < 0 || index >= lyricLines.size()) {
            index = lyricLines.size() - 1;
            for (int i = 0; i < lyricLines.size(); i++) {
                LyricLine line = lyricLines.get(i);
                if (line != null) {
                    long startTime = line.startTime;
                    if (time == startTime) {
                        index = i;
                        break;
                    } else if (time < startTime) {
                        index = i - 1;
                        break;
                    }
                }
            }
        } else {
            // A valid hint lets the search go forward or backward from the previous line, so a
            // short step in time costs only a few lookups.
            LyricLine current = lyricLines.get(index);
            if (current == null) {
                index = 0;
            } else {
                long startTime = current.startTime;
                int i;
                if (startTime == time) {
                    //do nothing
                } else if (startTime < time) {
                    // 遍历到最后都没有超过当前时间则使用最后一行
                    int found = lyricLines.size() - 1;
                    for (i = index; i < lyricLines.size(); i++) {
                        LyricLine line = lyricLines.get(i);
                        if (line != null) {
                            long lineTime = lyricLines.get(i).startTime;
                            if (lineTime == time) {
                                found = i;
                                break;
                            } else if (lineTime > time) {
                                found = i - 1;
                                break;
                            }
                        }
                    }
                    index = found;
                } else {
                    // Walks backward to the nearest line that starts at or before the time. With
                    // starts 0, 1000, 2000, a hint of 2 and time 500, it stops at 0; if none
                    // qualifies it stays at 0.
                    int found = 0;
                    for (i = index; i >= 0; i--) {
                        LyricLine line = lyricLines.get(i);
                        if (line != null) {
                            long lineTime = lyricLines.get(i).startTime;
                            if (lineTime <= time) {
                                found = i;
                                break;
                            }
                        }
                    }
                    //如果遍历不到就使用第一行歌词开始做
                    index = found;
                }
            }
        }
        // Clamps results such as -1, which occurs when the time is before the first line's start
        // (for example i - 1 at i = 0), into 0..size - 1.
        index = Math.min(Math.max(0, index), lyricLines.size() - 1);
        return index;
    }

    /**
     * 找出当前时间在歌词行中对应的字
     *
     * @param lineObject 歌词行
     * @param time       当前时间
     * @return 字的索引，遇到空的字时返回-1
     */
    protected int findSentenceUIIndex(LyricLine lineObject, long time) {
        // A missing or empty word list yields 0, the same value as a match on the first word.
        if (lineObject == null || lineObject.words == null
                || lineObject.words.size() <= 0) {
            return 0;
        }
        ListIterator<LyricWord> wordIterator = lineObject.words.listIterator();
        while (wordIterator.hasNext()) {
            int index = wordIterator.nextIndex();
            LyricWord word = wordIterator.next();
            // A null word stops the search with -1, as the javadoc states, even when later words
            // are valid.
            if (word == null) {
                return -1;
            }
            long startTime = word.mStartTime;
            long duration = word.mDuration;

            // Words that have already ended are skipped, so the result is the first word whose end
            // time is at or after the time. With words at 0, 500 and 1000, each lasting 500, time
            // 700 skips word 0 (end 500) and returns 1.
            if (time > startTime + duration) {
                if (startTime <= time) {
                    continue;
                }
                index = Math.max(0, index - 1);
            }
            return Math.max(0, index);
        }
        // Reached when every word ended before the time, so a finished line also reports 0.
        return 0;
    }

    /**
     * 设置Seek
     */
    public void seek(long time) {
        // seek and setSpeed only forward to renderHandler, which init creates; the single-argument
        // constructor does not call init.
        renderHandler.seek(time);
    }

    /**
     * 设置播放速度
     *
     * @param timeNode    start
     * @param speedFactor speed
     */
    public void setSpeed(long timeNode, float speedFactor) {
        renderHandler.setSpeed(timeNode, speedFactor);
    }

    /**
     * lineNum defaults to -1 when the attribute is absent, and that gives 0 here.
     */
    public int getLineHeight() {
        if (lineNum < 0) {
            return 0;
        }
        // All lines use the normal paint's height, with margins only between lines. A height of
        // 40, lineNum 3 and lineMargin 10 gives 40*3 + 10*2 = 140.
        return nRenderPaint20.getLineHeight() * lineNum + lineMargin * (lineNum - 1);
    }

    public abstract void setLyric(Lyric... lyrics);

    /**
     * 解析属性
     */
    protected void parseXMLAttributeSet(TypedArray a) {

        int colorN;
        int colorH;
        int colorTR;
        boolean bold = false;
        boolean boldH = false;
        String name = a.getString(R.styleable.LyricUI20_lyric_name);
        // Appends the lyric_name attribute and the view id so each instance's log lines can be
        // told apart.
        TAG += name + "[" + viewId + "]";
        refreshInterval = a.getInteger(R.styleable.LyricUI20_lyric_refresh_interval, REFRESH_DURATION_DEFAULT);
        int size_n = a.getDimensionPixelSize(R.styleable.LyricUI20_lyric_font_size_n, 16);
        // Highlight and translation sizes fall back to the normal size, and their colours below
        // fall back to the normal colour, so setting only the _n attributes styles every paint.
        int size_h = a.getDimensionPixelSize(R.styleable.LyricUI20_lyric_font_size_h,
                size_n);
        int size_tr = a.getDimensionPixelSize(R.styleable.LyricUI20_lyric_font_size_tr,
                size_n);
        colorN = a.getColor(R.styleable.LyricUI20_lyric_color_n, 0xffb2b2b2);
        colorH = a.getColor(R.styleable.LyricUI20_lyric_color_h, colorN);
        colorTR = a.getColor(R.styleable.LyricUI20_lyric_color_tr, colorN);
        //TypeFace
        bold = a.getBoolean(R.styleable.LyricUI20_lyric_font_bold_n, false);
        isBold = bold;
        // Highlight bold defaults to the normal bold setting, but translation bold defaults to
        // false.
        boldH = a.getBoolean(R.styleable.LyricUI20_lyric_font_bold_h, bold);
        isBoldH = boldH;
        isBoldTR = a.getBoolean(R.styleable.LyricUI20_lyric_font_bold_tr, false);

        enableQrc = a.getBoolean(R.styleable.LyricUI20_lyric_enable_qrc, true);
        //ALIvalues
        String hValue = a.getString(R.styleable.LyricUI20_lyric_horizontal_gravity);
        // Any value other than "left" or "right", including a missing one, centres; the vertical
        // parse below treats "top" and "bottom" the same way.
        if ("left".equals(hValue)) {
            horizontalGravity = Gravity.LEFT;
        } else if ("right".equals(hValue)) {
            horizontalGravity = Gravity.RIGHT;
        } else {
            horizontalGravity = Gravity.CENTER;
        }
        String vValue = a.getString(R.styleable.LyricUI20_lyric_vertical_gravity);
        if ("top".equals(vValue)) {
            verticalGravity = Gravity.TOP;
        } else if ("bottom".equals(vValue)) {
            verticalGravity = Gravity.BOTTOM;
        } else {
            verticalGravity = Gravity.CENTER;
        }

        //MarginValues
        lineMargin = a.getDimensionPixelSize(R.styleable.LyricUI20_lyric_line_margin, 0);
        // Sentence spacing defaults to the line margin.
        sentenceMargin = a.getDimensionPixelSize(R.styleable.LyricUI20_lyric_sentence_margin, lineMargin);
        trMargin = a.getDimensionPixelSize(R.styleable.LyricUI20_lyric_tr_margin, 0);
        //LineNUM
        lineNum = a.getInteger(R.styleable.LyricUI20_lyric_line_num, -1);
        sentenceNum = a.getInteger(R.styleable.LyricUI20_lyric_sentence_num, -1);
        this.nRenderPaint20 = new LyricPaint(colorN, size_n);
        this.hRenderPaint20 = new LyricPaint(colorH, size_h);
        // cRenderPaint20 copies the highlight colour and size, and nRenderPaint20QRC pairs the
        // normal colour with the highlight size.
        this.cRenderPaint20 = new LyricPaint(colorH, size_h);
        this.trRenderPaint20 = new LyricPaint(colorTR, size_tr);
        this.nRenderPaint20QRC = new LyricPaint(colorN, size_h);
        //阴影
        boolean isShadow = a.getBoolean(R.styleable.LyricUI20_lyric_shadow, false);
        // Shadow and stroke reach only the normal, highlight and translation paints;
        // cRenderPaint20 and nRenderPaint20QRC get neither.
        if (isShadow) {
            float radius = a.getFloat(R.styleable.LyricUI20_lyric_shadow_radius, 1);//阴影半径
            float dx = a.getFloat(R.styleable.LyricUI20_lyric_shadow_dx, 1);//阴影x
            float dy = a.getFloat(R.styleable.LyricUI20_lyric_shadow_dy, 1);//阴影y
            int color = a.getColor(R.styleable.LyricUI20_lyric_shadow_color, 0x5f000000);//阴影颜色
            nRenderPaint20.setShadowLayer(radius, dx, dy, color);//阴影
            hRenderPaint20.setShadowLayer(radius, dx, dy, color);//阴影
            trRenderPaint20.setShadowLayer(radius, dx, dy, color);//阴影
        }
        //描边
        boolean isStroke = a.getBoolean(R.styleable.LyricUI20_lyric_stroke, false);
        if (isStroke) {
            nRenderPaint20.setEnableStroke(true);
            hRenderPaint20.setEnableStroke(true);
            trRenderPaint20.setEnableStroke(true);
        }
        // Bold is faked by setFakeBoldText, and FILL_AND_STROKE is set only for bold paints so
        // their outline is filled as well.
        this.trRenderPaint20.setFakeBoldText(isBoldTR);
        if (isBoldTR) {
            this.trRenderPaint20.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        this.nRenderPaint20.setFakeBoldText(isBold);
        if (isBold) {
            this.nRenderPaint20.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        this.hRenderPaint20.setFakeBoldText(isBoldH);
        this.cRenderPaint20.setFakeBoldText(isBoldH);
        this.nRenderPaint20QRC.setFakeBoldText(isBoldH);
        if (isBoldH) {
            this.hRenderPaint20.setStyle(Paint.Style.FILL_AND_STROKE);
            this.cRenderPaint20.setStyle(Paint.Style.FILL_AND_STROKE);
            this.nRenderPaint20QRC.setStyle(Paint.Style.FILL_AND_STROKE);
        }
    }

    /**
     * 开始绘制
     */
    public void start() {
        // Only queues an empty message on renderHandler and returns without drawing.
        renderHandler.sendEmptyMessage(33);
    }

    /**
     * 停止歌词绘制
     */
    public void stop() {
        renderHandler.sendEmptyMessage(34);
    }


    /**
     * postInvalidate requests a redraw and may be called from a non-UI thread; the same applies to
     * setColor and setTRColor.
     */
    public void setHColor(int color) {
        // Only hRenderPaint20 changes, so cRenderPaint20, which was built with the same colour,
        // keeps the old one.
        hRenderPaint20.setColor(color);
        this.postInvalidate();
    }

    public void setColor(int color) {
        // nRenderPaint20QRC also started with the normal colour, and this call leaves it
        // unchanged.
        nRenderPaint20.setColor(color);
        this.postInvalidate();
    }

    public void setTRColor(int color) {
        trRenderPaint20.setColor(color);
        this.postInvalidate();
    }
}

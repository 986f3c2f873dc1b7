/*
 * A ScrollView that hosts one inner content view tall enough for the whole lyric, and scrolls
 * itself so the sentence now playing stays in view. The inner view's onMeasure lays the lyric and
 * its translation out to the given width, and calHeight sums their heights. On each onDraw the
 * inner view finds the current sentence, draws every sentence with its translation lines below it,
 * and passes the current line's position to the outer scrollToY. scrollToY either jumps or starts
 * mOuterScroller, and computeScroll steps that animation forward. A touch sets mIsOuterScrolling,
 * which blocks automatic scrolling until a delayed handler message clears it after release.
 * Setters that change the lyric or typeface are posted to the main thread when called from another
 * thread.
 */
package com.bribetro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.bribetro.R;
import com.bribetro.base.Lyric;
import com.bribetro.base.LyricLayout;
import com.bribetro.base.Sentence;
import com.bribetro.common.Logger;
import com.bribetro.ui.base.BaseLyricView;
import com.bribetro.ui.base.LyricLine;
import com.bribetro.ui.base.LyricPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装一个支持多行的歌词ScrollView
 * 
 */
public class MultiLyricView extends ScrollView
{

	protected String TAG;
	protected boolean mScrollEnable = true;// 是否允许滑动
	/**
	 * Set on touch down or move and cleared only by MSG_ENABLE_AUTO_SCROLL. While it is set,
	 * scrollToY does nothing and computeScroll stops stepping the animation.
	 */
	protected boolean mIsOuterScrolling = false;// 是否正在外部滑动
	protected boolean mIsforceAlpha = false;         //对于逐字歌词，歌词展示的非当前句子透明度是否一致
	protected int mScrollDuration = 1000;// 歌词滚动特效的时长
	/**
	 * Its final Y is treated as the position the view should end at. computeScroll feeds its
	 * current position to smoothScrollTo while it is running.
	 */
	protected Scroller mOuterScroller;

	private static final int MSG_ENABLE_AUTO_SCROLL = 17;
	private static final int MSG_OBSERVE_SCROLL = 18;
	private static final int MSG_LYRIC_POSTER_LONG_PRESS = 19;
	/**
	 * Delay in milliseconds after a touch ends before automatic following resumes.
	 */
	private static final long ENABLE_AUTO_SCROLL_DELAY = 3000;
	/**
	 * Interval in milliseconds between scroll-position samples taken after a touch ends.
	 */
	private static final long OBSERVE_SCROLL_DELAY = 50;
	/**
	 * Last scroll Y seen by MSG_OBSERVE_SCROLL; polling continues only while this value keeps
	 * changing.
	 */
	private int mLastScrollY = 0;

	private LyricContentView innerLyricView;

	public MultiLyricView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mOuterScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
		innerLyricView = new LyricContentView(context, attrs);
		// The inner view is the only child added, and a ScrollView may hold just one direct child.
		addView(innerLyricView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));

	}

	// 歌词向上滚动特效重写
	@Override
	public void computeScroll()
	{
		// getDuration() stays 0 until startScroll has run once, so no animation is stepped before
		// the first scrollToY. The animation is also skipped while the user is touching.
		if (mOuterScroller.getDuration() > 0 && mOuterScroller.computeScrollOffset() && !mIsOuterScrolling)
		{
			smoothScrollTo(mOuterScroller.getCurrX(), mOuterScroller.getCurrY());
			postInvalidate();
		}
		// The ScrollView's own scroll handling still runs after the lyric animation step.
		super.computeScroll();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// When the inner view reports a positive line height, the outer view is forced to exactly
		// that height and ignores the parent's height spec. Otherwise it measures normally.
		int height = innerLyricView.getLineHeight();
		if (height > 0)
		{
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private class LyricContentView extends BaseLyricView
	{
		/**
		 * Both values stay 0 until onMeasure receives a positive width; asyncPreOnDraw reads
		 * measuredWidth to tell whether a measure has happened.
		 */
		private int measuredHeight = 0;
		private int measuredWidth = 0;

		private Lyric lyric;
		private Lyric trLyric;
		/**
		 * Index of the playing sentence, or -1 before any has been found. It selects
		 * hRenderPaint20 over nRenderPaint20 for that sentence's lines.
		 */
		private int currentLine = -1;

		public LyricContentView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			setId(R.id.inner_lyric_view);
		}
		
		public LyricContentView(Context context) {
			super(context);
			setId(R.id.inner_lyric_view);
		}

		/**
		 * Adds the same margins and line heights that onDraw advances y by. For example, two
		 * one-line sentences with no translation and currentLine 0 give h + sentenceMargin + n,
		 * where h and n are the line heights of hRenderPaint20 and nRenderPaint20.
		 */
		private int calHeight()
		{
			int height = 0;
			if (!Lyric.isValid(lyric))
				return 0;
			List<Sentence> listLyricLines = new ArrayList<Sentence>(lyric.sentences);
			List<Sentence> listTranslateLines = new ArrayList<Sentence>();
			if (Lyric.isValid(trLyric))
				listTranslateLines = new ArrayList<Sentence>(trLyric.sentences);
			for (int i = 0; i < listLyricLines.size(); i++)
			{
				if (i != 0)
					height += sentenceMargin;
				List<LyricLine> listLine = listLyricLines.get(i).getLines();
				for (int j = 0; j < listLine.size(); j++)
				{
					if (j != 0)
					{
						height += lineMargin;
					}
					height += i == currentLine ? hRenderPaint20.getLineHeight() : nRenderPaint20.getLineHeight();
				}
				// Translations pair with sentences by index, so sentences past the end of the
				// translation list get no translation lines.
				if (i >= listTranslateLines.size())
					continue;
				listLine = listTranslateLines.get(i).getLines();
				for (int j = 0; j < listLine.size(); j++)
				{
					// The first translation line is separated from the sentence by trMargin, and
					// later lines by lineMargin.
					height += j != 0 ? lineMargin : trMargin;
					height += trRenderPaint20.getLineHeight();
				}
			}
			// 调整一下高度
			if(height>0&&lineNum>0){
				// When lineNum is positive, adds lineNum lines of translation-paint height below
				// the last sentence, which extends the scroll range past it.
				height += trRenderPaint20.getLineHeight() * lineNum;
			}
			return height;
		}

		@Override
		public void setLyric(final Lyric... param)
		{
			// A null or empty argument leaves the current lyric in place.
			if (null != param && param.length > 0)
			{
				// Only the first two arguments are used. trLyric is reset to null when only one is
				// given, so an old translation is not drawn under a new lyric.
				lyric = new Lyric(param[0]);
				if (param.length > 1)
					trLyric = new Lyric(param[1]);
				else
					trLyric = null;
				// Returns the view to the top; the jump-or-animate choice follows scrollToY's
				// threshold rule. requestLayout then makes onMeasure lay out the new lyric and
				// recompute its height.
				MultiLyricView.this.scrollToY(0, getSmoothScrollThreshold());
				requestLayout();
			}
		}

		@Override
		public int asyncPreOnDraw(long time)
		{
			// Returns 0 once a positive width has been measured and -1 before that.
			if (measuredWidth > 0)
				return 0;
			else
				return -1;
		}

		/**
		 * With vertical CENTER gravity, shifts the target so the line's middle meets the middle of
		 * the outer view. For example, y 300, line height 40 and parent height 200 give 300 + 20 -
		 * 100 = 220. Otherwise the line's top goes to the top of the view.
		 */
		private int getCurrentLineY(int y, LyricPaint paint)
		{
			if (verticalGravity == Gravity.CENTER)
				return y + paint.getLineHeight() / 2 - ((View) getParent()).getMeasuredHeight() / 2;
			else
				return y;
		}

		/**
		 * Five normal lines plus their margins. For example, line height 40 and lineMargin 10 give
		 * 250 px; moves larger than this jump instead of animating.
		 */
		private int getSmoothScrollThreshold()
		{
			return (nRenderPaint20.getLineHeight() + lineMargin) * 5;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			if (!Lyric.isValid(lyric))
				return;
			long currentPosition = renderHandler.getMusicPlayTime();
			// findCurrentLine is given the previous index along with the sentences and the play
			// time from renderHandler.
			currentLine = findCurrentLine(currentLine, lyric.sentences, currentPosition);
			int y = 0;

			final List<Sentence> listLyricLines = new ArrayList<Sentence>(lyric.sentences);
			final List<Sentence> listTranslateLines = Lyric.isValid(trLyric) ? new ArrayList<Sentence>(trLyric.sentences) : new ArrayList<Sentence>();
			for (int i = 0; i < listLyricLines.size(); i++)
			{
				// When sentenceNum is positive, drawing stops sentenceNum sentences after the
				// current one. For example, currentLine 4 and sentenceNum 3 draw sentences up to
				// index 6. Earlier sentences are still drawn.
				if (this.sentenceNum > 0 && i > currentLine + this.sentenceNum - 1)
					break;
				if (i != 0)
					y += sentenceMargin;
				boolean isCurrent = i == currentLine;
				List<LyricLine> listLine = listLyricLines.get(i).getLines();
				for (int j = 0; j < listLine.size(); j++)
				{
					if (j != 0)
						y += lineMargin;
					LyricPaint paint = isCurrent ? hRenderPaint20 : nRenderPaint20;
					// 类型 20 的当前句按逐字方式绘制，类型 30 始终用普通画笔且不跟随滚动
					if(this.lyric.type==20&&isCurrent&&enableQrc){
						
						paint = hRenderPaint20;
						if(MultiLyricView.this.mIsforceAlpha){
							listLine.get(j).setForceAlpha(true);
						}
						listLine.get(j).drawQRC20(canvas, 0, y + hRenderPaint20.getBaseLine(), currentPosition, nRenderPaint20,hRenderPaint20,cRenderPaint20);
					}else if(this.lyric.type==30){
						paint = nRenderPaint20;
						listLine.get(j).drawLRC20(canvas, 0, y + nRenderPaint20.getBaseLine(), nRenderPaint20);
					}else{
						listLine.get(j).drawLRC20(canvas, 0, y + paint.getBaseLine(), paint);
					}
					// Only the first line of the current sentence sets the scroll target. This
					// runs on every draw, and scrollToY returns early while the target is
					// unchanged and the view is close to it.
					if (this.lyric.type != 30&&i == currentLine && j == 0)
						MultiLyricView.this.scrollToY(getCurrentLineY(y, paint), getSmoothScrollThreshold());
					y += paint.getLineHeight();
				}
				if (i >= listTranslateLines.size())
					continue;
				listLine = listTranslateLines.get(i).getLines();
				for (int j = 0; j < listLine.size(); j++)
				{
					y += j != 0 ? lineMargin : trMargin;
					listLine.get(j).drawLRC20(canvas, 0, y + trRenderPaint20.getBaseLine(), trRenderPaint20);
					y += trRenderPaint20.getLineHeight();
				}
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{

			// The width is taken from the spec size whatever the measure mode is.
			measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			if (measuredWidth > 0)
			{
				// A layout is rebuilt only when needLayout reports it is required for this width
				// and horizontal gravity. Translation lines use trRenderPaint20 for both paints.
				if (null != lyric && lyric.needLayout(measuredWidth, horizontalGravity))
				{
					LyricLayout paint = new LyricLayout(hRenderPaint20, nRenderPaint20, measuredWidth);
					paint.setGravity(horizontalGravity);
					lyric.applyLayout(paint);
				}
				if (null != trLyric && trLyric.needLayout(measuredWidth, horizontalGravity))
				{
					LyricLayout paint = new LyricLayout(trRenderPaint20, trRenderPaint20, measuredWidth);
					paint.setGravity(horizontalGravity);
					trLyric.applyLayout(paint);
				}
				// Height is recomputed only for a positive width; otherwise the previous
				// measuredHeight is reused.
				measuredHeight = calHeight();
			}
			// Measures exactly at the computed content height, regardless of the parent's height,
			// so the outer ScrollView can scroll through all of it.
			super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
		}
		
		/**
		 * All five paints receive the typeface. Text widths and line heights depend on it, so
		 * layout is requested before redrawing.
		 */
		public void setTypeFace(Typeface face){
			hRenderPaint20.setTypeface(face);
			nRenderPaint20.setTypeface(face);
			cRenderPaint20.setTypeface(face);
			trRenderPaint20.setTypeface(face);
			nRenderPaint20QRC.setTypeface(face);
			requestLayout();
			invalidate();
		}
	}

	/**
	 * 判断歌词是否可以滚动
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// With scrolling disabled, touches are left unconsumed and no auto-scroll pause is
		// started.
		if (!mScrollEnable)
			return false;

		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mIsOuterScrolling = true;
				break;
			case MotionEvent.ACTION_MOVE:
				mIsOuterScrolling = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Any pending re-enable is replaced, so the delay counts from the last release.
				mHandler.removeMessages(MSG_ENABLE_AUTO_SCROLL);
				// 信号执行挂起
				mHandler.sendEmptyMessageDelayed(MSG_ENABLE_AUTO_SCROLL, ENABLE_AUTO_SCROLL_DELAY);
				// 开启外部滑动监听
				mHandler.removeMessages(MSG_OBSERVE_SCROLL);
				mHandler.sendEmptyMessage(MSG_OBSERVE_SCROLL);
				break;
			default:
				break;
		}
		// Stops the automatic animation so it does not run against the finger. Exceptions from
		// ScrollView's handling are logged, and the event is reported as not handled.
		try{
			mOuterScroller.forceFinished(true);
			return super.onTouchEvent(ev);
		}catch(Exception e){
			Logger.e(TAG, e);
			return false;
		}
	}

	/**
	 * 控制歌词滚动
	 */
	protected void scrollToY(int y, int threshold)
	{
		// fy is the distance from the recorded target to the new one, and dy is how far the actual
		// position has strayed from the recorded target. The call returns early when the target is
		// unchanged and the view is within threshold of it.
		if (mIsOuterScrolling)
			return;
		int fy = y - mOuterScroller.getFinalY();
		int dy = Math.abs(getScrollY() - mOuterScroller.getFinalY());

		if (fy == 0 && dy < threshold)
			return;

		// 滚动没有结束，纠正当前位置
		if (getScrollY() != mOuterScroller.getFinalY())
		{
			// The view is not at the recorded target (for example after a user scroll or an
			// unfinished animation), so the start point is reset to where the view actually is.
			mOuterScroller.setFinalY(getScrollY());
		}
		fy = y - mOuterScroller.getFinalY();
		// For example, with threshold 250 and a final Y of 400, a target of 600 (fy 200) animates,
		// while a target of 800 (fy 400) jumps.
		if (Math.abs(fy) > threshold)
		{
			scrollTo(0, y);
			// Records the jump as the new target, so the next call with the same y sees fy 0.
			mOuterScroller.setFinalY(y);
		}
		else
		{
			mOuterScroller.startScroll(mOuterScroller.getFinalX(), mOuterScroller.getFinalY(), 0, fy, mScrollDuration);
			invalidate();
		}
	}

	/**
	 * Bound to the main looper, so every message here runs on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			int scrollY;
			switch (msg.what)
			{
				case MSG_ENABLE_AUTO_SCROLL:
					mIsOuterScrolling = false;
					break;
				case MSG_OBSERVE_SCROLL:
					scrollY = getScrollY();
					// Re-samples every OBSERVE_SCROLL_DELAY while the scroll Y keeps changing, and
					// stops at the first unchanged sample.
					if (mLastScrollY != scrollY)
					{
						mLastScrollY = scrollY;
						mHandler.sendEmptyMessageDelayed(MSG_OBSERVE_SCROLL, OBSERVE_SCROLL_DELAY);
					}
					break;
				case MSG_LYRIC_POSTER_LONG_PRESS:
					innerLyricView.invalidate();
					break;
			}
		};
	};

	/**
	 * 设置歌词滚动时长
	 */
	public void seLineScrollDuration(int duration)
	{
		// Duration in milliseconds passed to Scroller.startScroll for each animated move.
		mScrollDuration = duration;
	}

	/**
	 * 拖放，会置继歌词
	 */
	public void seek(long mtime)
	{
		innerLyricView.seek(mtime);
	}

	/**
	 * 设置歌词颜色
	 */
	public void setColor(int color)
	{
		innerLyricView.setColor(color);
	}
	
	/**
	 * Read in onDraw for current type-20 lines only; this setter does not trigger a redraw.
	 */
	public void setForceAlpha(boolean mIsforceAlpha){
		this.mIsforceAlpha = mIsforceAlpha;
	}

	/**
	 * 设置播放歌词颜色
	 */
	public void setHColor(int color)
	{
		innerLyricView.setHColor(color);
	}

	public void setLyric(final Lyric... lyrics){
		// When called off the main thread, the change is posted so the inner view is touched only
		// on the UI thread.
		if(Looper.myLooper() != Looper.getMainLooper()){
			post(new Runnable() {
				
				@Override
				public void run() {
					innerLyricView.setLyric(lyrics);
				}
			});
		}else{
			innerLyricView.setLyric(lyrics);
		}
	}

	/**
	 * 设置翻译歌词颜色
	 */
	public void setTRColor(int color)
	{
		innerLyricView.setTRColor(color);
	}
	
	
	public void setSpeed(long offset, float speed)
	{
		innerLyricView.setSpeed(offset, speed);
	}

	/**
	 * 设置播放状态
	 * 
	 */
	public void start()
	{
		innerLyricView.start();
	}

	/**
	 * 停止播放
	 * 
	 */
	public void stop()
	{
		innerLyricView.stop();
	}

	public void setTypeFace(final Typeface paint){
		if(Looper.myLooper() != Looper.getMainLooper()){
			post(new Runnable() {
				
				@Override
				public void run() {
					innerLyricView.setTypeFace(paint);
				}
			});
		}else{
			innerLyricView.setTypeFace(paint);
		}
		
	}
	/**
	 * When false, onTouchEvent returns early and the view cannot be dragged.
	 */
	public void setScrollable(boolean mScrollEnable) {
		this.mScrollEnable = mScrollEnable;
	}
}

// Stand-in for the video-report SDK's event collector (com.tencent.qqlive.module.videoreport),
// which no registry serves. It keeps the events it is handed, newest last, so a run or a test can
// read what was reported; it sends nothing anywhere.
package com.tencent.qqlive.module.videoreport.collect;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class EventCollector {
    private static final int MAX_EVENTS = 500;
    private static final EventCollector INSTANCE = new EventCollector();

    private final List<String> events = new ArrayList<>();

    public static EventCollector getInstance() {
        return INSTANCE;
    }

    /** The recorded events, oldest first, each as "kind:target". */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    private synchronized void record(String kind, Object target) {
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(kind + ":" + describe(target));
    }

    private static String describe(Object target) {
        if (target instanceof View) {
            View view = (View) target;
            if (view.getId() != View.NO_ID) {
                try {
                    return view.getResources().getResourceEntryName(view.getId());
                } catch (RuntimeException ignored) {
                    return String.valueOf(view.getId());
                }
            }
            return view.getClass().getSimpleName();
        }
        return target == null ? "null" : target.getClass().getSimpleName();
    }

    public void onViewClickedBefore(View view) {
    }

    public void onViewClicked(View view) {
        record("click", view);
    }

    public void onViewLongClickedBefore(View view) {
    }

    public void onViewLongClicked(View view) {
        record("longClick", view);
    }

    public void onCheckedChanged(CompoundButton button, boolean checked) {
        record("checked=" + checked, button);
    }

    public void onCompoundButtonCheckedBefore(CompoundButton button, boolean checked) {
    }

    public void onCompoundButtonChecked(CompoundButton button, boolean checked) {
        record("checked=" + checked, button);
    }

    public void onRadioGroupCheckedBefore(RadioGroup group, int checkedId) {
    }

    public void onRadioGroupChecked(RadioGroup group, int checkedId) {
        record("radio=" + checkedId, group);
    }

    public void onStopTrackingTouchBefore(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        record("seek=" + seekBar.getProgress(), seekBar);
    }

    public void onEditorAction(View view, int actionId, KeyEvent event) {
        record("editorAction=" + actionId, view);
    }

    public void onRecyclerBindViewHolder(RecyclerView.ViewHolder holder, int position, long itemId) {
        record("bind=" + position, holder.itemView);
    }

    public void onRecyclerBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads, long itemId) {
        onRecyclerBindViewHolder(holder, position, itemId);
    }

    public void onActivityDispatchTouchEvent(Activity activity, MotionEvent event, boolean result, boolean before) {
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration configuration) {
        record("configuration", activity);
    }
}

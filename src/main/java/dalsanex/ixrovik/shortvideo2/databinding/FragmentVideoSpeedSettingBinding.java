/*
 * Binds the speed-setting fragment layout. inflate builds the view tree from
 * R.layout.fragment_video_speed_setting and hands its root to bind. bind looks up the seek bar,
 * the tips text and the title by id, then wraps them with the root FrameLayout in a holder whose
 * fields are final. Lookups run in that fixed order, and the first absent view stops binding with
 * a NullPointerException that names that id's resource.
 */
package dalsanex.ixrovik.shortvideo2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.shortvideo2.R;
import dalsanex.ixrovik.widget.seekbar.ScaleSeekBar;

public final class FragmentVideoSpeedSettingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ScaleSeekBar seekBar;

  @NonNull
  public final TextView speedTips;

  @NonNull
  public final TextView title;

  public FragmentVideoSpeedSettingBinding(@NonNull FrameLayout root,
      @NonNull ScaleSeekBar seekBar, @NonNull TextView speedTips, @NonNull TextView title) {
    this.root = root;
    this.seekBar = seekBar;
    this.speedTips = speedTips;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentVideoSpeedSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply layout params for the root's
    // layout attributes. Attaching is done separately, so bind always receives the layout root
    // itself. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_video_speed_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoSpeedSettingBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.seek_bar;
      ScaleSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.speed_tips;
      TextView speedTips = ViewBindings.findChildViewById(rootView, id);
      if (speedTips == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FragmentVideoSpeedSettingBinding((FrameLayout) rootView, seekBar, speedTips,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the audio effect demo layout to typed view references: inflate turns the layout resource
 * into a view tree, bind looks up each of the twenty-two required child views by id, and the
 * constructor stores them in final fields alongside the ConstraintLayout root. Both inflate
 * overloads end in bind, so it is the single place where lookups happen. Any absent child stops
 * binding with a NullPointerException naming the resource, so an instance returned by bind has
 * every child field non-null. Each call builds a new binding, and instances share no state.
 */
package dalsanex.ixrovik.mediaplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.mediaplayer.R;

public final class DemoLayoutAudioEffectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Eleven Button, two SeekBar and nine TextView fields follow, each final and set once by the
   * constructor, so a binding cannot be repointed at other views after creation.
   */
  @NonNull
  public final Button btnChooseFile;

  @NonNull
  public final Button btnPlayAsset;

  @NonNull
  public final Button btnPlayOnline;

  @NonNull
  public final Button btnPlayToggle;

  @NonNull
  public final Button btnPreloadSong;

  @NonNull
  public final Button dtsButton;

  @NonNull
  public final Button loudnessInsurerButton;

  @NonNull
  public final Button pcmDumpButton;

  @NonNull
  public final Button playSpeedButton;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final SeekBar softVolumeSeekBar;

  @NonNull
  public final Button superResolutionButton;

  @NonNull
  public final Button superSoundButton;

  @NonNull
  public final TextView tvBitDepth;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvChooseMediaFile;

  @NonNull
  public final TextView tvCurPos;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvFormat;

  @NonNull
  public final TextView tvPlayState;

  @NonNull
  public final TextView tvSampleRate;

  @NonNull
  public final TextView tvSoftVolume;

  /**
   * Stores the views exactly as given without checking them; bind is the path that ensures each
   * argument was actually found in the tree, and its argument order must match this parameter
   * list.
   */
  public DemoLayoutAudioEffectBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnChooseFile, @NonNull Button btnPlayAsset, @NonNull Button btnPlayOnline,
      @NonNull Button btnPlayToggle, @NonNull Button btnPreloadSong, @NonNull Button dtsButton,
      @NonNull Button loudnessInsurerButton, @NonNull Button pcmDumpButton,
      @NonNull Button playSpeedButton, @NonNull SeekBar seekBar, @NonNull SeekBar softVolumeSeekBar,
      @NonNull Button superResolutionButton, @NonNull Button superSoundButton,
      @NonNull TextView tvBitDepth, @NonNull TextView tvChannel,
      @NonNull TextView tvChooseMediaFile, @NonNull TextView tvCurPos,
      @NonNull TextView tvDuration, @NonNull TextView tvFormat, @NonNull TextView tvPlayState,
      @NonNull TextView tvSampleRate, @NonNull TextView tvSoftVolume) {
    this.rootView = rootView;
    this.btnChooseFile = btnChooseFile;
    this.btnPlayAsset = btnPlayAsset;
    this.btnPlayOnline = btnPlayOnline;
    this.btnPlayToggle = btnPlayToggle;
    this.btnPreloadSong = btnPreloadSong;
    this.dtsButton = dtsButton;
    this.loudnessInsurerButton = loudnessInsurerButton;
    this.pcmDumpButton = pcmDumpButton;
    this.playSpeedButton = playSpeedButton;
    this.seekBar = seekBar;
    this.softVolumeSeekBar = softVolumeSeekBar;
    this.superResolutionButton = superResolutionButton;
    this.superSoundButton = superSoundButton;
    this.tvBitDepth = tvBitDepth;
    this.tvChannel = tvChannel;
    this.tvChooseMediaFile = tvChooseMediaFile;
    this.tvCurPos = tvCurPos;
    this.tvDuration = tvDuration;
    this.tvFormat = tvFormat;
    this.tvPlayState = tvPlayState;
    this.tvSampleRate = tvSampleRate;
    this.tvSoftVolume = tvSoftVolume;
  }

  /**
   * Returns the same root view that bind received, already cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * detached.
   */
  @NonNull
  public static DemoLayoutAudioEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DemoLayoutAudioEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout's own root rather than the
    // parent; attaching is then done by hand, which keeps bind working on the layout root.
    View root = inflater.inflate(R.layout.demo_layout_audio_effect, parent, false);
    // Passing attachToParent as true requires a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DemoLayoutAudioEffectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order and id is overwritten before each one, so after a break it
      // holds exactly the id that failed; for example, if btn_chooseFile is found but
      // btn_playAsset is not, id stays R.id.btn_playAsset and no later lookups run.
      id = R.id.btn_chooseFile;
      // findChildViewById searches the views under rootView and returns null when none has the id,
      // which is the only failure the missingId block handles.
      Button btnChooseFile = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseFile == null) {
        break missingId;
      }

      id = R.id.btn_playAsset;
      Button btnPlayAsset = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayAsset == null) {
        break missingId;
      }

      id = R.id.btn_playOnline;
      Button btnPlayOnline = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayOnline == null) {
        break missingId;
      }

      id = R.id.btn_playToggle;
      Button btnPlayToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayToggle == null) {
        break missingId;
      }

      id = R.id.btn_preloadSong;
      Button btnPreloadSong = ViewBindings.findChildViewById(rootView, id);
      if (btnPreloadSong == null) {
        break missingId;
      }

      id = R.id.dtsButton;
      Button dtsButton = ViewBindings.findChildViewById(rootView, id);
      if (dtsButton == null) {
        break missingId;
      }

      id = R.id.loudnessInsurerButton;
      Button loudnessInsurerButton = ViewBindings.findChildViewById(rootView, id);
      if (loudnessInsurerButton == null) {
        break missingId;
      }

      id = R.id.pcmDumpButton;
      Button pcmDumpButton = ViewBindings.findChildViewById(rootView, id);
      if (pcmDumpButton == null) {
        break missingId;
      }

      id = R.id.playSpeedButton;
      Button playSpeedButton = ViewBindings.findChildViewById(rootView, id);
      if (playSpeedButton == null) {
        break missingId;
      }

      id = R.id.seekBar;
      // The lookup result is typed by assignment, so a view with this id but a different class
      // fails with a ClassCastException rather than through missingId.
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.softVolumeSeekBar;
      SeekBar softVolumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (softVolumeSeekBar == null) {
        break missingId;
      }

      id = R.id.superResolutionButton;
      Button superResolutionButton = ViewBindings.findChildViewById(rootView, id);
      if (superResolutionButton == null) {
        break missingId;
      }

      id = R.id.superSoundButton;
      Button superSoundButton = ViewBindings.findChildViewById(rootView, id);
      if (superSoundButton == null) {
        break missingId;
      }

      id = R.id.tv_bit_depth;
      TextView tvBitDepth = ViewBindings.findChildViewById(rootView, id);
      if (tvBitDepth == null) {
        break missingId;
      }

      id = R.id.tv_channel;
      TextView tvChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvChannel == null) {
        break missingId;
      }

      id = R.id.tv_choose_media_file;
      TextView tvChooseMediaFile = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseMediaFile == null) {
        break missingId;
      }

      id = R.id.tv_cur_pos;
      TextView tvCurPos = ViewBindings.findChildViewById(rootView, id);
      if (tvCurPos == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_format;
      TextView tvFormat = ViewBindings.findChildViewById(rootView, id);
      if (tvFormat == null) {
        break missingId;
      }

      id = R.id.tv_play_state;
      TextView tvPlayState = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayState == null) {
        break missingId;
      }

      id = R.id.tv_sample_rate;
      TextView tvSampleRate = ViewBindings.findChildViewById(rootView, id);
      if (tvSampleRate == null) {
        break missingId;
      }

      id = R.id.tv_softVolume;
      TextView tvSoftVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvSoftVolume == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded; the cast assumes the layout's root
      // element is a ConstraintLayout and throws ClassCastException otherwise.
      return new DemoLayoutAudioEffectBinding((ConstraintLayout) rootView, btnChooseFile,
          btnPlayAsset, btnPlayOnline, btnPlayToggle, btnPreloadSong, dtsButton,
          loudnessInsurerButton, pcmDumpButton, playSpeedButton, seekBar, softVolumeSeekBar,
          superResolutionButton, superSoundButton, tvBitDepth, tvChannel, tvChooseMediaFile,
          tvCurPos, tvDuration, tvFormat, tvPlayState, tvSampleRate, tvSoftVolume);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name of the form package:type/entry, so the message names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no binding is built at all, so callers never receive one with some child
    // fields left unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

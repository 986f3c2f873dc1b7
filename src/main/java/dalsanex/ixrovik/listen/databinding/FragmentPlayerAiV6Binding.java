/*
 * Binds the fragment_player_ai_v6 layout, whose root is the only bound view: bind checks the root,
 * casts it to MediaAIViewV6 and exposes that one object as both rootView and aiView.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import dalsanex.ixrovik.listen.mediaplayer.ui.widget.MediaAIViewV6;
import dalsanex.ixrovik.pro.R;

public final class FragmentPlayerAiV6Binding implements ViewBinding {
  @NonNull
  public final MediaAIViewV6 rootView;

  @NonNull
  public final MediaAIViewV6 aiView;

  public FragmentPlayerAiV6Binding(@NonNull MediaAIViewV6 rootView,
      @NonNull MediaAIViewV6 aiView) {
    this.rootView = rootView;
    this.aiView = aiView;
  }

  @Override
  @NonNull
  public MediaAIViewV6 getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerAiV6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_player_ai_v6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerAiV6Binding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView; a root of another type fails at the cast
    // below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    MediaAIViewV6 aiView = (MediaAIViewV6) rootView;

    return new FragmentPlayerAiV6Binding((MediaAIViewV6) rootView, aiView);
  }
}

/*
 * Gives typed access to the answer text view of the AI search answering layout. The inflate
 * methods build the layout and pass its root to bind, which finds the one required child by id and
 * throws, naming it, when it is absent. A binding therefore always holds its view.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import dalsanex.ixrovik.pro.R;

/**
 * Binding for R.layout.ai_search_answering_module.
 */
public final class AiSearchAnsweringModuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAnswer;

  private AiSearchAnsweringModuleBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAnswer) {
    this.rootView = rootView;
    this.tvAnswer = tvAnswer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiSearchAnsweringModuleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiSearchAnsweringModuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_search_answering_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiSearchAnsweringModuleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_answer;
      // Searches only the root's direct children.
      TextView tvAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new AiSearchAnsweringModuleBinding((LinearLayout) rootView, tvAnswer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

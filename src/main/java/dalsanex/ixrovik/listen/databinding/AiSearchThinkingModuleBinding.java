/*
 * Binds the thinking module, a LinearLayout root holding one text view. Both inflate overloads
 * route through bind. bind either returns a binding with that view or throws NullPointerException
 * naming tv_thinking.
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
 * Binding for R.layout.ai_search_thinking_module.
 */
public final class AiSearchThinkingModuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvThinking;

  private AiSearchThinkingModuleBinding(@NonNull LinearLayout rootView, @NonNull TextView tvThinking) {
    this.rootView = rootView;
    this.tvThinking = tvThinking;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiSearchThinkingModuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout params are not taken from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiSearchThinkingModuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true, addView attaches
    // the root and needs parent to be non-null.
    View root = inflater.inflate(R.layout.ai_search_thinking_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiSearchThinkingModuleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump straight to the error code below, with id still
    // holding the id that was looked for.
    missingId: {
      id = R.id.tv_thinking;
      TextView tvThinking = ViewBindings.findChildViewById(rootView, id);
      if (tvThinking == null) {
        break missingId;
      }

      return new AiSearchThinkingModuleBinding((LinearLayout) rootView, tvThinking);
    }
    // The numeric id is turned into its resource name so the message reads as a layout id rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

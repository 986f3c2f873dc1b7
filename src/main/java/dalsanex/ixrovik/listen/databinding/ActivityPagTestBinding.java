/*
 * Binds a small test screen whose ConstraintLayout root holds a play button and a PAGView. inflate
 * creates the layout and passes its root to bind, which finds both views by id and throws a
 * NullPointerException naming the first id that is absent.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dalsanex.ixrovik.pro.R;

import org.libpag.PAGView;

public final class ActivityPagTestBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnPlay;

  /**
   * Bound from the id pagView1, not pagView, so the field and id names differ.
   */
  @NonNull
  public final PAGView pagView;

  public ActivityPagTestBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnPlay,
      @NonNull PAGView pagView) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.pagView = pagView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPagTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPagTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only through addView below; a null parent with attachToParent true throws
    // there.
    View root = inflater.inflate(R.layout.activity_pag_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPagTestBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each of the two lookups, so a break leaves it naming the missing one;
    // btn_play is checked first.
    missingId: {
      id = R.id.btn_play;
      Button btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.pagView1;
      PAGView pagView = ViewBindings.findChildViewById(rootView, id);
      if (pagView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, so a root of another type fails after both
      // lookups succeed.
      return new ActivityPagTestBinding((ConstraintLayout) rootView, btnPlay, pagView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Exposes one TextView, tagText, as the binding's root; nothing here assigns it, so getRoot
 * returns whatever a caller stored.
 */
package dalsanex.ixrovik.listen.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ListenItemRightTagBinding implements ViewBinding {
  @NonNull
  public TextView tagText;

  @Override
  @NonNull
  public TextView getRoot() {
    return tagText;
  }
}

/*
 * Binds the account_flying_page_hippy layout, whose root RoundFrameLayout is also the container
 * that callers fill. bind does no child lookups; it only checks the root for null and casts it.
 */
package dalsanex.ixrovik.listen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import dalsanex.ixrovik.pro.R;
import dalsanex.ixrovik.widget.round.RoundFrameLayout;

public final class AccountFlyingPageHippyBinding implements ViewBinding {
  @NonNull
  public final RoundFrameLayout rootView;

  @NonNull
  public final RoundFrameLayout hippyContainer;

  public AccountFlyingPageHippyBinding(@NonNull RoundFrameLayout rootView,
      @NonNull RoundFrameLayout hippyContainer) {
    this.rootView = rootView;
    this.hippyContainer = hippyContainer;
  }

  @Override
  @NonNull
  public RoundFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountFlyingPageHippyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the result is the layout root. If attachToParent is true, parent must
    // be non-null.
    View root = inflater.inflate(R.layout.account_flying_page_hippy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountFlyingPageHippyBinding bind(@NonNull View rootView) {
    // Fails early with a named exception instead of a bare NPE from the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container and the root are the same object. Both casts throw ClassCastException if the
    // root is not a RoundFrameLayout.
    RoundFrameLayout hippyContainer = (RoundFrameLayout) rootView;

    return new AccountFlyingPageHippyBinding((RoundFrameLayout) rootView, hippyContainer);
  }
}

/*
 * Gives typed access to the login layout's LinearLayout root and its one text view. Both inflate
 * overloads end in bind, which looks that view up by id and throws NullPointerException naming the
 * id if it is absent.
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
 * Binding for R.layout.ai_search_login_page.
 */
public final class AiSearchLoginPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loginButton;

  private AiSearchLoginPageBinding(@NonNull LinearLayout rootView, @NonNull TextView loginButton) {
    this.rootView = rootView;
    this.loginButton = loginButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiSearchLoginPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from one and is never attached, since
    // attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiSearchLoginPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_search_login_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiSearchLoginPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field is named loginButton, but the id it is found by is tv_login.
      id = R.id.tv_login;
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      return new AiSearchLoginPageBinding((LinearLayout) rootView, loginButton);
    }
    // getResourceName turns the numeric id into a package:type/entry name, ending in id/tv_login
    // here, which goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Shows a titled confirm dialog whose content is built in code. Builder creates the dialog at
 * once, so setCancelable and the button listeners act on that same instance before anything is
 * shown. Title, message and buttons are collected first. build() then stacks them in a padded
 * vertical layout and installs it as the dialog's content.
 */
package dalsanex.ixrovik.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import dalsanex.ixrovik.pro.R;

/**
 * The app's plain confirm dialog: a title, a message and a row of buttons, built by {@link Builder}.
 */
public class CommonDialog extends Dialog {

    /**
     * Private, so instances come only from Builder, always with the R.style.dialogs theme.
     */
    private CommonDialog(@NonNull Context context) {
        super(context, R.style.dialogs);
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private final LinearLayout buttons;
        private final CommonDialog dialog;

        /**
         * The dialog is made here, not in build(), so that button clicks and setCancelable can
         * refer to it beforehand.
         */
        public Builder(@NonNull Context context) {
            this.context = context;
            this.dialog = new CommonDialog(context);
            this.buttons = new LinearLayout(context);
            // The row keeps LinearLayout's default horizontal orientation, and Gravity.END packs
            // the buttons against the right edge in the order they were added.
            buttons.setGravity(Gravity.END);
        }

        public Builder setTitle(@StringRes int resId) {
            title = context.getString(resId);
            return this;
        }

        public Builder setMessage(@StringRes int resId) {
            return setMessage(context.getString(resId));
        }

        public Builder setMessage(CharSequence text) {
            message = text;
            return this;
        }

        /** A button that only closes the dialog. */
        public Builder addCancelButton(@StringRes int resId) {
            // The listener dismisses the dialog it is handed, which is this builder's dialog.
            return addButton(resId, new DialogAction.OnClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    dialog.dismiss();
                }
            });
        }

        public Builder addButton(@StringRes int resId, final DialogAction.OnClickListener listener) {
            return addTextButton(context.getString(resId), listener);
        }

        public Builder addTextButton(CharSequence text, final DialogAction.OnClickListener listener) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener a tap does nothing, and the dialog stays open.
                    if (listener != null) {
                        listener.onClick(dialog);
                    }
                }
            });
            buttons.addView(button);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            // Applied to the dialog straight away, so calling it before or after build() has the
            // same effect.
            dialog.setCancelable(cancelable);
            return this;
        }

        public CommonDialog create() {
            // Same as build(), under another name.
            return build();
        }

        public CommonDialog build() {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // 20dp converted to pixels, for example 40px at density 2.0; the bottom padding is
            // halved to 20px because the button row sits there.
            int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
            root.setPadding(padding, padding, padding, padding / 2);
            root.setBackgroundColor(0xFFFFFFFF);
            // A title or message left null gets no view at all, rather than an empty one.
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(17);
                titleView.setTextColor(0xFF000000);
                root.addView(titleView);
            }
            if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextColor(0xFF333333);
                messageView.setPadding(0, padding / 2, 0, padding / 2);
                root.addView(messageView);
            }
            // The button row is always last, even when it holds no buttons.
            root.addView(buttons);
            dialog.setContentView(root);
            // The same instance made in the constructor, with its content now set.
            return dialog;
        }
    }
}

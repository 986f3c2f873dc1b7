package dalsanex.ixrovik.widget.dialog;

/**
 * A button of a {@link CommonDialog}: what a tap on it does.
 */
public class DialogAction {

    /** Called with the dialog whose button was tapped. */
    public interface OnClickListener {
        void onClick(CommonDialog dialog);
    }
}

// Stand-in for the emoticon keyboard library's SimpleCommonUtils (sj.keyboard, served by no
// registry): turns a text into the spannable the comment views show. The library swaps emoticon
// codes for its images; its emoticon set is not in this build, so the text stays as written.
package sj.keyboard.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

public class SimpleCommonUtils {
    public static SpannableStringBuilder translateImoji(Context context, float textSize, String content,
                                                        boolean big, boolean keepUnknown) {
        return new SpannableStringBuilder(content == null ? "" : content);
    }

    /** The same, for the text view that shows it. */
    public static SpannableStringBuilder translateImoji(TextView view, float textSize, String content,
                                                        boolean big, boolean keepUnknown) {
        return translateImoji(view.getContext(), textSize, content, big, keepUnknown);
    }
}

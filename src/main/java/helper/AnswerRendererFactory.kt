package helper

import android.content.Context
import android.widget.TextView

/** Makes the renderer that shows an AI answer's text (streamed, so shown again as it grows). */
object AnswerRendererFactory {
    @JvmStatic
    fun create(context: Context): AnswerRenderer = AnswerRenderer()
}

/** Shows the answer as the plain text the server sent. */
class AnswerRenderer {
    fun render(view: TextView, text: String) {
        view.text = text
    }
}

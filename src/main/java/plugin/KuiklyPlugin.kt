package plugin

import com.lordaren.kuikly.common.knative.KnativeContext

/**
 * A group of bridge methods that the app answers for its Kuikly pages (downloads, history): the
 * bridge hands it each call of a method it names, with the page's context and JSON params; the
 * answer goes to [call]'s callback. [onDestroy] runs when the page's bridge goes.
 */
interface KuiklyPlugin {
    fun call(context: KnativeContext, method: String, paramsJson: String?, callback: ((Any?) -> Unit)?): Any?

    fun onDestroy() {}
}

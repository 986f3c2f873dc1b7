/*
 * Full-area panel shown to signed-out users; it inflates its own layout into itself, and tapping
 * its login button asks the router to open the account login route.
 */
package dalsanex.ixrovik.listen.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import dalsanex.ixrovik.listen.databinding.AiSearchLoginPageBinding

import router.RouterFacade

/**
 * FileName: LoginPageView
 * Description: 未登录展示登录页面
 */
class LoginPageView @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, set, defStyleAttr) {

    private val binding: AiSearchLoginPageBinding = AiSearchLoginPageBinding.inflate(
        LayoutInflater.from(context), this, true
    )


    init {
        isClickable = true // 屏蔽事件穿透
        setClickListener()
    }

    /**
     * Called once from init; calling it again only swaps in an equivalent listener.
     */
    fun setClickListener() {
        binding.loginButton.setOnClickListener {
            RouterFacade
                .getInstance()
                .build("/account/login")
                .navigation()
        }
    }


}

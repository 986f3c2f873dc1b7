/*
 * Hosts one fragment in a FrameLayout built in code and passes the launch extras to it unchanged.
 */
package dalsanex.ixrovik.listen.account.ui.activity

import android.os.Bundle
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.listen.account.ui.fragment.LoginDeviceManageFragment
import dalsanex.ixrovik.pro.R

/**
 * 登录设备管理（/account/login/manage）：页面即 LoginDeviceManageFragment，打开时的参数（scene、
 * auth_token 等）原样交给它
 */
@Route(path = "/account/login/manage")
class LoginDeviceManageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container takes a resource id so the transaction can target it and a restored
        // fragment finds it again.
        val container = FrameLayout(this).apply { id = R.id.fragment_container }
        setContentView(container)
        // Skipped after recreation, when the restored fragment is already in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(container.id, LoginDeviceManageFragment.newInstance(intent.extras))
                .commit()
        }
    }
}

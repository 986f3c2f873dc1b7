/*
 * Hosts the change-phone steps in a single container. The first step is placed once, and each
 * later step replaces the current one through navigateTo, which pushes a back-stack entry.
 */
package dalsanex.ixrovik.listen.account.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.listen.account.ui.fragment.BindPhoneResultFragment
import dalsanex.ixrovik.listen.databinding.AccountActChangePhoneBinding

/**
 * 更换手机号：页面依次在 nav_host_change_phone 中切换（当前绑定的手机号 → 验证旧手机 →
 * 输入新手机号 → 验证新手机），各页共享 ChangePhoneViewModel；返回键回到上一步
 */
class ChangePhoneActivity : BaseActivity() {

    private lateinit var binding: AccountActChangePhoneBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AccountActChangePhoneBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs only on a fresh start; after recreation the fragment manager restores the current
        // step, and adding the first step again would replace it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.navHostChangePhone.id, BindPhoneResultFragment())
                .commit()
        }
    }

    /** 进入下一步页面，args 作为它的参数；上一步留在返回栈中 */
    fun navigateTo(fragment: Fragment, args: Bundle? = null) {
        // Null args leave whatever arguments the fragment already carries.
        if (args != null) fragment.arguments = args
        supportFragmentManager.beginTransaction()
            .replace(binding.navHostChangePhone.id, fragment)
            .addToBackStack(null)
            .commit()
    }
}

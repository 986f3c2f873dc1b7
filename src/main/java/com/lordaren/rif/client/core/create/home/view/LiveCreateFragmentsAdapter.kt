/*
 * Feeds a ViewPager2 from a mutable list of CreatePageInfo entries and creates each page's
 * fragment by class name through the host activity's FragmentFactory. updatePagesWithList fills
 * the list, either directly or through updatePagesFromViewModel, which reads createPages from a
 * LiveCreateFragmentVM scoped to the container fragment. Only accessible entries are kept. Each
 * page fragment gets its arguments from that same view model. Page ids derive from the fragment
 * class name, and containsItem applies the same rule, so the two must change together.
 */
package com.lordaren.rif.client.core.create.home.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lordaren.rif.client.core.create.home.model.bean.CreatePageInfo
import com.lordaren.rif.client.core.create.home.viewmodel.LiveCreateFragmentVM
import com.lordaren.rif.service.log.Logger

/**
 * 直播创建页容器 Fragment 的 ViewPager2 适配器。
 *
 * 负责按 [CreatePageInfo] 列表实例化具体的子 Fragment。
 *
 * @param fragment 当前容器 Fragment，用于获取 FragmentFactory、ViewModel 等依赖。
 * @property containerFragmentVMCreate 与页面配置列表共享的 ViewModel，用于创建子 Fragment 时传参。
 * @property createPagePageInfoList ViewPager2 当前使用的页面配置列表（可在运行时增删改）。
 * @property fragmentFactory 使用宿主 Activity 的 FragmentFactory 创建子 Fragment。
 * @property classLoader 与宿主一致的 ClassLoader，用于 instantiate 子 Fragment。
 */
class LiveCreateFragmentsAdapter(val fragment: Fragment) : FragmentStateAdapter(fragment) {

    companion object {
        const val TAG = "LiveCreateFragmentsAdapter"
    }

    private val containerFragmentVMCreate:LiveCreateFragmentVM by fragment.viewModels<LiveCreateFragmentVM>()

    private val createPagePageInfoList:MutableList<CreatePageInfo> by lazy { ArrayList<CreatePageInfo>() }
    /**
     * The factory and the class loader are read when the adapter is built, so it has to be
     * constructed while the fragment is attached; requireActivity throws otherwise.
     */
    private val fragmentFactory = fragment.requireActivity().supportFragmentManager.fragmentFactory
    private val classLoader: ClassLoader = fragment.requireActivity().classLoader
    override fun createFragment(position: Int): Fragment {
        val createPageInfo = createPagePageInfoList[position]
        val fragmentName = createPageInfo.fragmentClazz?.name
        // An entry without a fragment class cannot be instantiated, so this throws and names the
        // page title rather than showing an empty page.
        return if (fragmentName == null) {
            throw RuntimeException(
                "[createFragment] create fragment fail，because class name is null, it's title:${createPageInfo.title}"
            )
        } else {
            fragmentFactory.instantiate(classLoader, fragmentName).apply {
                // Arguments are built from the view model when the page is created, not when the
                // list was set.
                arguments = containerFragmentVMCreate.buildBundle2()
            }
        }
    }

    /** 根据下标获取对应子 Fragment 的 Class。 */
    fun getFragmentName(position: Int): Class<*>? {
        return createPagePageInfoList[position].fragmentClazz
    }
    override fun getItemCount(): Int {
        return createPagePageInfoList.size
    }

    /** A page's id follows its fragment class, not its position, so a removed page takes its fragment along. */
    override fun getItemId(position: Int): Long = createPagePageInfoList[position].fragmentClazz?.name.hashCode().toLong()

    /**
     * Two entries with the same class name share one id, and so do two entries without a class,
     * because a null name hashes to 0.
     */
    override fun containsItem(itemId: Long): Boolean = createPagePageInfoList.any { it.fragmentClazz?.name.hashCode().toLong() == itemId }

    /** 删除 ViewPager 中指定位置的 Fragment */
    fun removeFragment(position:Int){
        this.createPagePageInfoList.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position,createPagePageInfoList.size)
        notifyDataSetChanged()
    }
    fun updatePagesFromViewModel(){
        val viewModelPageList = containerFragmentVMCreate.createPages
        Logger.log(TAG,"[updatePagesFromViewModel] viewModelPageList:${viewModelPageList?.size}")
        updatePagesWithList(viewModelPageList)
    }
    fun updatePagesWithList(pageInfoList:List<CreatePageInfo>?) {
        Logger.log(TAG,"[updatePagesWithList] #1 pageInfoList:${pageInfoList?.size}")
        this.createPagePageInfoList.clear()
        val filterAccessList = pageInfoList?.filter { it.accessible }
        // A null input, an empty input, or one with no accessible entries leaves the list empty,
        // and the pager then shows no pages.
        filterAccessList?.takeIf { it.isNotEmpty() }?.let {
            this.createPagePageInfoList.addAll(it)
        }
        this.notifyDataSetChanged()
        Logger.log(TAG,"[updatePagesWithList] #2 filterAccessList:${filterAccessList?.size} pageInfoList:${this.createPagePageInfoList.size}")
    }

}

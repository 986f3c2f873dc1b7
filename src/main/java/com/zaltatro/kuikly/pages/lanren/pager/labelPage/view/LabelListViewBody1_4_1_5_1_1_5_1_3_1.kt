/*
 * Row container attributes: children placed side by side and centred vertically.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.DivAttr

//关注按钮
internal object LabelListViewBody1_4_1_5_1_1_5_1_3_1 : Function1<DivAttr, Unit>{
    
    override fun invoke(view: DivAttr) {
        
        view.flexDirectionRow()
        
        view.alignItemsCenter()
        
       
    }
}

/*
 * Turns a network response into a single coin package. On success it decodes the goodsSuits array
 * into VipGoodSuite items and picks one match. It then passes a Result to the wrapped callback,
 * and the class itself serves as the function a request calls with its response.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.viewModel

import com.zaltatro.kuikly.pages.lanren.data.vip.VipGoodSuite
import com.zaltatro.kuikly.pages.lanren.network.NetworkResponse
import com.zaltatro.kuikly.pages.lanren.network.RepException
import com.zaltatro.kuikly.pages.lanren.network.errorMessage
import com.zaltatro.kuikly.pages.lanren.network.isSuccess
import com.zaltatro.kuikly.pages.lanren.network.responseData
import jsoncodec.JsonCodec
import jsoncodec.TypeReference

/**
 * 套餐请求回调：从返回的套餐列表中筛选指定规格的套餐
 */
internal class RequestSuiteCallback(
    private val callback: (Result<VipGoodSuite>) -> Unit
) : (NetworkResponse) -> Unit {
    override fun invoke(rep: NetworkResponse) {
        val result = if (rep.isSuccess()) {
            val responseData = rep.responseData()
            val goodsSuits = responseData?.optJSONArray("goodsSuits")
            if (goodsSuits != null) {
                val suites = JsonCodec.decode(TypeReference(VipGoodSuite), goodsSuits.toString())

                // 获取特定规格游戏币（类型为 3、30币且折扣价与原价不相同），不达要求则无数据
                var specificCoins = suites.find { suite ->
                    val productType = suite.productType
                    val productNum = suite.productNum
                    val totalFee = suite.discountTotalFee
                    val originPrice = suite.showOriginPrice

                    // Example: a type 3, 30-coin suite whose discounted fee equals its shown
                    // original price is skipped. find returns the first suite that passes.
                    productType == 3 && productNum == 30 && totalFee != originPrice
                }
                if (specificCoins != null) {
                    Result.success(specificCoins)
                } else {
                    // Finding no matching suite still counts as a failure and reuses the
                    // response's error message, like the other two failure paths.
                    Result.failure(RepException(rep.errorMessage()))
                }
            } else {
                Result.failure(RepException(rep.errorMessage()))
            }
        } else {
            Result.failure(RepException(rep.errorMessage()))
        }
        // Every branch above yields a Result, so the callback is invoked once per response.
        callback(result)
    }
}

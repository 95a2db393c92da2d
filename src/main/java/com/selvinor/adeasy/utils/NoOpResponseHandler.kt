/*
 * A function object that accepts any BaseResponse and does nothing, for use where a response
 * callback is required but no handling is wanted.
 */
package com.selvinor.adeasy.utils

import com.selvinor.adeasy.msg.response.BaseResponse

object NoOpResponseHandler : (BaseResponse<*>) -> Unit {

    override fun invoke(response: BaseResponse<*>) {
        handle(response)
    }

    fun handle(response: BaseResponse<*>) {

    }
}

/*
 * Holds a result code, either RESULT_OK or RESULT_FAIL, and a mutable list of items; firstInfo
 * returns the head of the list, or null when the list is empty.
 */
package com.selvinor.adeasy.msg.response

open class BaseResponse<T> {
    companion object {
        const val RESULT_OK = 1

        const val RESULT_FAIL = 0
    }

    var resultCode = 0

    var infoList: MutableList<T> = mutableListOf()

    fun firstInfo(): T? {
        if (infoList.isEmpty()) return null
        return infoList.first()
    }

}

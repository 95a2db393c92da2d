/*
 * Base payload for requests: each instance reads a user code from DeviceIdManager when it is
 * created and carries a token and a typed list of info entries. toInitRequest fills one
 * InitRequest.Info and adds it, so the request it returns holds exactly one entry.
 */
package com.selvinor.adeasy.msg.request

import com.selvinor.adeasy.inner.config.DeviceIdManager

open class BaseRequest<T> {

    /**
     * Read once, when the request is constructed, so the value is fixed for the life of this
     * request.
     */
    val code: String? = DeviceIdManager.getUserInfo().getCode()
    var token: String = ""
    val infoList: MutableList<T> = ArrayList()

    fun addInfo(info: T) {
        infoList.add(info)
    }

    companion object {
        fun toInitRequest(
            isTest: Boolean,
            country: String,
            ver: Int,
            token: String,
            pkg: String
        ): InitRequest {
            val request = InitRequest()
            val info = request.Info()
            info.isTest = isTest
            info.country = country
            info.ver = ver
            // The token goes into the info entry; the request's own token field stays empty.
            info.token = token
            info.pkg = pkg
            request.addInfo(info)
            return request
        }
    }
}

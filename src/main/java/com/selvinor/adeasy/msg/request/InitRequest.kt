/*
 * Initialization request whose single Info entry, built by BaseRequest.toInitRequest, holds the
 * test flag, version, token, country and package name.
 */
package com.selvinor.adeasy.msg.request

/**
 * @Desc: 初始化请求类
 */
class InitRequest : BaseRequest<InitRequest.Info>() {

    inner class Info {
        var isTest: Boolean = false
        var ver: Int = 0
        var token: String = ""
        var country: String = ""
        var pkg: String = ""
    }
}

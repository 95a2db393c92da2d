/*
 * Request for ad events, where each Info entry names the platform, ad type and event, all empty
 * strings by default.
 */
package com.selvinor.adeasy.msg.request

/**
 * @Desc: 广告事件请求
 */
class EventAdRequest : BaseRequest<EventAdRequest.Info>() {

    inner class Info {
        var adPlatform: String = ""
        var adType: String = ""
        var event: String = ""
    }

}

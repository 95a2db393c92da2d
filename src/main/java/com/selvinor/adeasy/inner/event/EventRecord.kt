package com.selvinor.adeasy.inner.event

/**
 * One row of tb_event_ad.
 */
class EventRecord {

    //主键ID
    var id = 0

    //广告平台
    var adPlatform = ""

    //广告位类型
    var adType = ""

    //事件名
    var event = ""

    //状态，0 表示待处理
    var state = 0

    //记录时间
    var date = ""

}

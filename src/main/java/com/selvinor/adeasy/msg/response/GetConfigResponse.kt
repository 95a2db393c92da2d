package com.selvinor.adeasy.msg.response

/**
 * Answer of InitServlet: its first info carries the URL of the encrypted config file.
 */
class GetConfigResponse : BaseResponse<GetConfigResponse.Info>() {

    class Info {
        /**
         * Nullable: nothing in this class guarantees that the reply carries a URL.
         */
        var url: String? = null
    }
}

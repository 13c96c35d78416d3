/*
 * Carries the fields of one reward event, almost all nullable and defaulting to null so callers
 * set only what their event needs; isGameContinue instead defaults to false.
 */
package oona.tv.network.param

import oona.tv.network.Request

data class RequestRewardBody(

    var id: String? = null,
    var event: String? = null,
    var points: Int? = null,
    var platform: String? = null,
    var type: String? = null,
    var channelNetworkId: String? = null,
    var channelId: String? = null,

    var episodeId: String? = null,
    var gameId: String? = null,
    var videoTime: Long? = null,

    var eventCode: Long? = null,

    var adDuration: Int? = null,
    var adWatchedDuration: Int? = null,
    var adType: String? = null,
    var adPlatformParam: AdPlatformParam? = null,

    var tutorialId: String? = null,
    var tutorialResponse: String? = null,

    var isGameContinue: Boolean? = false,


    var rewardMessage: String? = null,



) : BaseChannelBody() {
    /**
     * Declared in the body, so the generated equals, hashCode, toString and copy ignore it.
     */
    var request: Request? = null
}

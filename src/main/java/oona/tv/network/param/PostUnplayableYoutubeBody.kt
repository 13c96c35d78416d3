package oona.tv.network.param

import oona.tv.network.Request

/**
 * Request body reporting a YouTube video that cannot be played
 */
data class PostUnplayableYoutubeBody(
    var errorCode: String
) : BaseChannelBody() {
    /**
     * Kept out of the constructor, so equals, hashCode, toString and copy ignore it.
     */
    var request: Request? = null
}

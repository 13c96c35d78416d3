/*
 * Gson maps the JSON "channels" array into this response as BaseInfoObject entries in an
 * ArrayList.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

import oona.tv.api.BaseInfoObject

import java.util.ArrayList

data class ParentalControlSuitableChannelListResponse(
    @SerializedName("channels")
    val channels: ArrayList<BaseInfoObject>
) : BaseResponse()

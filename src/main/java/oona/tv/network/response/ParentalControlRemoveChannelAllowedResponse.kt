/*
 * Gson decodes the JSON "channels" array into BaseInfoObject items, with the shared fields coming
 * from BaseResponse.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

import oona.tv.api.BaseInfoObject

import java.util.ArrayList

data class ParentalControlRemoveChannelAllowedResponse(
    @SerializedName("channels")
    val channels: ArrayList<BaseInfoObject>
) : BaseResponse()

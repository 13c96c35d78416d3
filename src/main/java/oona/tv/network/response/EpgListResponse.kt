/*
 * Gson-mapped response holding an optional ArrayList of EpgInfo programs, null when the programs
 * key is missing.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import oona.tv.api.EpgInfo

data class EpgListResponse(
    @SerializedName("programs") val programs: ArrayList<EpgInfo>?,
) : BaseResponse()

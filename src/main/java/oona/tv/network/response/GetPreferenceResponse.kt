/*
 * Gson model for the preference reply. Every setting, including the on/off flags and the hourly
 * limit, arrives as a String, so any numeric or boolean meaning has to be parsed from text.
 */
package oona.tv.network.response

import com.google.gson.annotations.SerializedName

data class GetPreferenceResponse(
    @SerializedName("enabled")
    val enabled: String,
    @SerializedName("passcodeEnabled")
    val passcodeEnabled: String,
    @SerializedName("maxActiveHoursEnabled")
    val maxActiveHoursEnabled: String,
    @SerializedName("maxActiveHoursPerDay")
    val maxActiveHoursPerDay: String,
    @SerializedName("rate")
    val rate: String,
    @SerializedName("contactEmail")
    val contactEmail: String
) : BaseResponse()

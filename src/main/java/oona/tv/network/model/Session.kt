/*
 * Holds a user's profile and login state as a Gson-mapped model. Each JSON key is bound through
 * @SerializedName, and every property is a nullable var so a partly filled record can be parsed
 * and completed later.
 */
package oona.tv.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Session(
        @Expose
        @SerializedName("inviteCode")
        var inviteCode: String? = null,
        @Expose
        @SerializedName("parentInviteCode")
        var parentInviteCode: String? = null,
        @Expose
        @SerializedName("firstName")
        var firstName: String? = null,
        @Expose
        @SerializedName("lastName")
        var lastName: String? = null,
        @Expose
        @SerializedName("phone")
        var phone: String? = null,
        @Expose
        @SerializedName("gender")
        var gender: String? = null,
        @Expose
        @SerializedName("email")
        var email: String? = null,
        @Expose
        @SerializedName("birthDate")
        var birthDate: String? = null,
        @Expose
        @SerializedName("imageUrl")
        var imageUrl : String? = null,
        @Expose
        @SerializedName("inviteImage")
        var inviteImage : String? = null,
        @Expose
        @SerializedName("watching")
        var watching : String? = null,
        @Expose
        @SerializedName("points")
        var points : Points? = null,
        @Expose
        @SerializedName("favouriteCategories")
        var favouriteCategories : ArrayList<String>? = null,

        @Expose
        @SerializedName("logined")
       var logined : Boolean? = false,
        @Expose
        @SerializedName("login_status")
        var login_status : String? = ""
)

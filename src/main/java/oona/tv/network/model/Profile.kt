package oona.tv.network.model

import com.google.gson.annotations.SerializedName

/**
 * The user's profile as sent by user-profile and kept in the "userProfile" preference. Every
 * field may be null.
 */
data class Profile(
    @SerializedName("firstName") var firstName: String? = null,
    @SerializedName("lastName") var lastName: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("gender") var gender: String? = null,
    @SerializedName("birthDate") var birthDate: String? = null,
    @SerializedName("imageUrl") var imageUrl: String? = null,
    @SerializedName("inviteCode") var inviteCode: String? = null,
    @SerializedName("inviteImage") var inviteImage: String? = null,
    @SerializedName("inviteMessage") var inviteMessage: String? = null,
    @SerializedName("parentInviteCode") var parentInviteCode: String? = null
)

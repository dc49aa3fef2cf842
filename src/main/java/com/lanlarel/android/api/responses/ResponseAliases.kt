package com.lanlarel.android.api.responses

/*
 * Reply classes that the socket listener names differently from the classes SocketHelper casts
 * to. One class under both names, so a reply parsed under one name passes the cast to the other.
 */
typealias MaskListResponse = MasksListResponse
typealias UserProfileResponse = GetUserProfileResponse
typealias MyAddCoinFromPaymentResponse = AddCoinsResponse
typealias SMSCodeConfirmationResponse = ConfirmResponse
typealias DatingSettingResponse = BaseResponse
typealias DatingMatchExtendResponse = BaseResponse
typealias MyShowSubscriptionPromoResponse = BaseResponse
typealias UpdatePushTokenResponse = BaseResponse

/*
 * Provides one shared Gson configured for pretty-printed output, with custom adapters for the
 * app's enum types, plus thin toJson and fromJson wrappers around it.
 */
package com.lanlarel.android.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.lanlarel.android.data.ChatTutorialData
import com.lanlarel.android.data.Gender
import com.lanlarel.android.data.SocialProfile
import java.io.Reader

object GsonHelper {
    /**
     * Exposed as a plain public field so Java can read it and the inline fromJson can reference it
     * from call sites.
     */
    @JvmField
    val instance: Gson = GsonBuilder().setPrettyPrinting()
            .registerTypeAdapter(Gender::class.java, EnumOrdinalSerializer<Gender>())
            .registerTypeAdapter(SocialProfile.LifeMain::class.java, EnumOrdinalSerializer<SocialProfile.LifeMain>())
            .registerTypeAdapter(SocialProfile.PeopleMain::class.java, EnumOrdinalSerializer<SocialProfile.PeopleMain>())
            .registerTypeAdapter(SocialProfile.Smoking::class.java, EnumOrdinalSerializer<SocialProfile.Smoking>())
            .registerTypeAdapter(SocialProfile.Alcohol::class.java, EnumOrdinalSerializer<SocialProfile.Alcohol>())
            .registerTypeAdapter(ChatTutorialData.Type::class.java, EnumOrdinalSerializer<ChatTutorialData.Type>())
            .create()

    fun <T> toJson(o: T): String {
        return instance.toJson(o)
    }

    /**
     * The anonymous TypeToken subclass keeps the full reified type, so generic targets like
     * List<Mask> deserialize with their element type.
     */
    inline fun <reified T> fromJson(reader: Reader): T = instance.fromJson(reader, object : TypeToken<T>() {}.type)
}

/*
 * Binds ChatController.createAttachPickerActions to one controller as a zero-argument callable.
 */
package com.lanlarel.android.ui.controller.main.messages

import android.widget.ArrayAdapter
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ChatControllerAttachPickerActions(controller: ChatController) : FunctionReference(
    0,
    controller
), () -> Any? {
    /**
     * Owner, name and signature describe the referenced member for Kotlin reflection, so they must
     * match createAttachPickerActions and its JVM descriptor.
     */
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(
            ChatController::class.java
        )
    }
    override val name: String
        get() {
            return "createAttachPickerActions"
        }
    override fun getSignature(): String {
        return "createAttachPickerActions()Landroid/widget/ArrayAdapter;"
    }
    /**
     * Casts the receiver given to the constructor back to ChatController.
     */
    override fun invoke(): ArrayAdapter<String> {
        return (this.receiver as ChatController).createAttachPickerActions()
    }
}

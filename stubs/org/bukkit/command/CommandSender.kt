// Stand-in for Paper's command sender.
package org.bukkit.command

import net.kyori.adventure.text.ComponentLike
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer.plainText

open class CommandSender(val name: String, var isOp: Boolean) {
    val messages = mutableListOf<String>()

    /**
     * Ignores the permission name and returns isOp, unlike Paper, which checks the permission node
     * itself.
     */
    fun hasPermission(name: String) = isOp

    fun sendMessage(message: ComponentLike) {
        messages += plainText().serialize(message.asComponent()).also { println("[$name] $it") }
    }
}

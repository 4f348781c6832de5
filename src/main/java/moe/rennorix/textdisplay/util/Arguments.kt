/*
 * Resolves a word to a loaded display by its name, and lists the extra attributes that the set
 * command and spawn both apply by name.
 */
package moe.rennorix.textdisplay.util

import io.github.monun.kommand.KommandArgument
import moe.rennorix.textdisplay.plugin.TextDisplayPlugin
import org.bukkit.entity.TextDisplay

val display = KommandArgument.dynamic { _, input -> TextDisplayPlugin.displays[input] }

class DisplayAttribute(val name: String, val argType: KommandArgument<*>, val set: (TextDisplay, Any) -> Unit)

/**
 * Values that Gson reads back from the file arrive as Double, which is why lineWidth is cast
 * through Number.
 */
val displayAttributes = listOf(
    DisplayAttribute("shadowed", KommandArgument.bool()) { entity, value -> entity.isShadowed = value as Boolean },
    DisplayAttribute("lineWidth", KommandArgument.int()) { entity, value -> entity.lineWidth = (value as Number).toInt() },
)

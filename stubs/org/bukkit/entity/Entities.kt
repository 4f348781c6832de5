// Stand-in for Paper's player and text display.
package org.bukkit.entity

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer.plainText
import org.bukkit.Location
import org.bukkit.command.CommandSender
import org.bukkit.util.Transformation

class Player(name: String) : CommandSender(name, false)

class TextDisplay(val location: Location) {
    private var text: Component = Component.empty()
    /**
     * Reading this before it is set throws here, whereas Paper returns the display's current
     * transformation.
     */
    lateinit var transformation: Transformation
    var isShadowed = false
    var lineWidth = 200

    fun text() = text

    fun text(text: Component) {
        this.text = text
    }

    fun remove() = location.world.entities.remove(this)

    override fun toString() = "TextDisplay $location '${plainText().serialize(text)}' $transformation $isShadowed $lineWidth"
}

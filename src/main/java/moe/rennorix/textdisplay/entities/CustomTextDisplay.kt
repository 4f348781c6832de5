/*
 * Loads one display's settings from its JSON file, spawns a text display from them and saves them
 * back. Gson builds Config with its no-argument constructor, so keys absent from the file keep
 * these defaults. applyAndReload saves and then replaces the entity, while tick only rewrites the
 * text of the current one.
 */
package moe.rennorix.textdisplay.entities

import com.google.gson.Gson
import moe.rennorix.textdisplay.util.displayAttributes
import moe.rennorix.textdisplay.util.setPlaceholders
import net.kyori.adventure.text.Component
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.entity.TextDisplay
import org.bukkit.util.Transformation
import org.joml.AxisAngle4f
import org.joml.Vector3f
import java.io.File

private val gson = Gson()

class CustomTextDisplay(private val file: File) {
    class Config {
        var world = "world"
        var text = ""
        var x = 0.0
        var y = 0.0
        var z = 0.0
        var pitch = 0f
        var yaw = 0f
        var updateInterval = 20
        var scale = Vector3f(1f, 1f, 1f)
        var translation = Vector3f()
        var leftRotation = AxisAngle4f()
        var rightRotation = AxisAngle4f()
        var attributes = mutableMapOf<String, Any>()
    }

    val name = file.nameWithoutExtension
    val config = gson.fromJson(file.readText(), Config::class.java)
    var entity: TextDisplay? = null
    private var ticks = 0

    fun spawn() = with(config) {
        val location = Location(Bukkit.getWorld(world)!!, x, y, z, yaw, pitch)
        entity = location.world.spawn(location, TextDisplay::class.java) {
            it.text(Component.text(text))
            it.transformation = Transformation(translation, leftRotation, scale, rightRotation)
            // Only attributes stored in the map are applied; the rest keep the entity's own
            // defaults.
            for (attr in displayAttributes) attributes[attr.name]?.let { value -> attr.set(it, value) }
        }
    }

    fun applyAndReload() {
        saveConfig()
        entity?.remove()
        spawn()
    }

    fun saveConfig() = file.writeText(gson.toJson(config))

    // With updateInterval 20, the 20th call brings ticks to 20 and refreshes the text. If no
    // player is online, the counter is still reset but nothing is refreshed.
    fun tick() {
        if (++ticks < config.updateInterval) return
        ticks = 0
        val player = Bukkit.getOnlinePlayers().firstOrNull() ?: return
        entity?.text(Component.text(config.text.setPlaceholders(player)))
    }
}

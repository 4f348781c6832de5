/*
 * Loads each .json file under dataFolder/displays as a display keyed by its file name and spawns
 * it. Then it schedules a task that ticks every display and registers the textdisplay command.
 */
package moe.rennorix.textdisplay.plugin

import io.github.monun.kommand.kommand
import moe.rennorix.textdisplay.command.set
import moe.rennorix.textdisplay.entities.CustomTextDisplay
import org.bukkit.Bukkit
import org.bukkit.plugin.java.JavaPlugin
import java.io.File

class TextDisplayPlugin : JavaPlugin() {
    companion object {
        var hasPlaceholderAPI = false
        var displays = mapOf<String, CustomTextDisplay>()
    }

    override fun onEnable() {
        hasPlaceholderAPI = Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")
        displays = File(dataFolder, "displays").listFiles { file -> file.extension == "json" }.orEmpty()
            .map { CustomTextDisplay(it).apply { spawn() } }.associateBy { it.name }
        // A period of 1 runs the task every tick, and each display counts its own interval.
        Bukkit.getScheduler().runTaskTimer(this, Runnable { displays.values.forEach { it.tick() } }, 0, 1)
        kommand { register("textdisplay") { set() } }
    }
}

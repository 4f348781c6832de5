// Stand-in for the Paper server, with a console start.
package org.bukkit

import net.kyori.adventure.text.Component
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.entity.TextDisplay
import org.bukkit.plugin.Plugin
import org.bukkit.plugin.java.JavaPlugin
import java.io.File
import java.util.Properties
import java.util.function.Consumer
import kotlin.concurrent.thread

data class World(val name: String) {
    val entities = mutableListOf<TextDisplay>()

    fun <T> spawn(location: Location, clazz: Class<T>, function: Consumer<T>): T =
        clazz.cast(TextDisplay(location).also { entities += it }).also(function::accept)
}

data class Location(val world: World, val x: Double, val y: Double, val z: Double, val yaw: Float, val pitch: Float)

object Bukkit {
    val world = World("world")
    val players = mutableListOf<Player>()
    val tasks = mutableListOf<Runnable>()
    val commands = HashMap<String, (CommandSender, String) -> Boolean>()
    val console = CommandSender("CONSOLE", true)

    @JvmStatic fun getVersion() = "(MC: 1.20.1)"
    fun getWorld(name: String) = world.takeIf { it.name == name }
    fun getOnlinePlayers() = players
    fun getPluginManager() = this
    fun getScheduler() = this

    /**
     * Reads the comma-separated plugins system property instead of the plugins the server has
     * actually enabled.
     */
    fun isPluginEnabled(name: String) = name in System.getProperty("plugins", "").split(",")

    // Runs tasks every tick.
    fun runTaskTimer(plugin: Plugin, task: Runnable, delay: Long, period: Long) = tasks.add(task)

    /**
     * Runs every registered task on each call and ignores the delay and period given to
     * runTaskTimer, which Paper honors.
     */
    fun tick() = tasks.forEach(Runnable::run)

    fun dispatchCommand(sender: CommandSender, line: String) {
        if (commands[line.substringBefore(' ')]?.invoke(sender, line) != true)
            sender.sendMessage(Component.text("Unknown or incomplete command"))
    }

    @JvmStatic fun main(args: Array<String>) {
        args.mapTo(players) { Player(it) }
        val yml = Properties().also { it.load(javaClass.getResourceAsStream("/plugin.yml")) }
        val plugin = Class.forName(yml.getProperty("main")).getConstructor().newInstance() as JavaPlugin
        plugin.dataFolder = File("plugins", yml.getProperty("name"))
        plugin.onEnable()
        thread(isDaemon = true) { while (true) tick().also { Thread.sleep(50) } }
        System.`in`.bufferedReader().forEachLine { dispatchCommand(console, it); world.entities.forEach(::println) }
    }
}

/*
 * Runs the plugin on the stub server after writing hi.json. enable resets tasks, entities and
 * players and calls onEnable, so a second enable acts as a restart that reads back the saved file.
 * Commands go through Bukkit.dispatchCommand, sent by the op or by Steve.
 */
package moe.rennorix.textdisplay

import moe.rennorix.textdisplay.plugin.TextDisplayPlugin
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer.plainText
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

class TextDisplayTest {
    private val json = """{"text":"Hi %player_name%"}"""
    private val file = File("target/plugin/displays/hi.json").apply { parentFile.mkdirs(); writeText(json) }
    private val op = Player("Op").apply { isOp = true }
    private val steve = Player("Steve")
    /**
     * single() fails unless exactly one display exists, which also checks that each reload removes
     * the old entity.
     */
    private val entity get() = Bukkit.world.entities.single()
    private val text get() = plainText().serialize(entity.text())

    private fun enable(plugins: String = "") {
        System.setProperty("plugins", plugins)
        Bukkit.tasks.clear()
        Bukkit.world.entities.clear()
        Bukkit.players.apply { clear(); add(op); add(steve) }
        TextDisplayPlugin().apply { dataFolder = File("target/plugin") }.onEnable()
    }

    private fun set(lines: String, sender: Player = op) =
        lines.split(",").forEach { Bukkit.dispatchCommand(sender, "textdisplay set $it") }

    @Test
    fun setChangesTheSpawnedDisplayAndItsFile() {
        enable()
        set("hi text a,hi position 1 2 3,hi rotation 4 5,hi scale 6 6 6,hi translation 7 7 7," +
            "hi leftRotation 0 0 1 1.5,hi rightRotation 1 0 0 2,hi shadowed false,hi lineWidth 50")
        // The second pass runs after a restart, so the same values must come back from the file: z
        // 3, yaw 4, pitch 5, scale x 6, translation x 7, left angle 1.5 about z and right angle 2
        // about x.
        repeat(2) {
            val (translation, left, scale, right) = entity.transformation
            assertEquals("a false 50 [3.0, 4.0, 5.0] [6.0, 7.0, 1.5, 1.0, 2.0, 1.0]",
                "$text ${entity.isShadowed} ${entity.lineWidth} ${entity.location.run { listOf(z, yaw, pitch) }} " +
                    "${listOf(scale.x, translation.x, left.angle, left.z, right.angle, right.x)}")
            enable()
        }
    }

    @Test
    fun refreshFollowsTheSavedUpdateInterval() {
        enable()
        repeat(20) { Bukkit.tick() }
        val plain = text
        enable("PlaceholderAPI")
        val spawned = entity
        Bukkit.tick()
        val early = text
        set("hi updateInterval 1")
        // The set above saves interval 1 without respawning, so this tick raises ticks from 1 to 2
        // and refreshes spawned using the first player, Op.
        Bukkit.tick()
        val refreshed = plainText().serialize(spawned.text())
        enable("PlaceholderAPI")
        Bukkit.tick()
        assertEquals("Hi %player_name% Hi %player_name% Hi Op Hi Op", "$plain $early $refreshed $text")
    }

    @Test
    fun refusedLinesChangeNothingAndOpsSeeTheLog() {
        enable()
        set("hi text x", steve)
        set("bye text x,hi scale 1 a 1")
        // Steve lacks permission, "bye" names no display and "a" is not a float, so all three
        // lines are refused and the file stays untouched.
        assertEquals(json, file.readText())
        set("hi text y")
        val log = "Changed text of hi to y."
        assertEquals(List(3) { "Unknown or incomplete command" } + log + log,
            steve.messages + op.messages + Bukkit.console.messages.last())
    }
}

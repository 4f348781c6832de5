// Stand-in for kommand's server side.
package io.github.monun.kommand.v1_20_1

import io.github.monun.kommand.*
import io.github.monun.kommand.node.*
import io.github.monun.kommand.wrapper.*
import net.kyori.adventure.text.ComponentLike
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.plugin.Plugin

// For members nothing calls.
fun <T> none() = null as T

class Arg<T>(val words: Int = 1, val parse: Source.(List<String>) -> T?) : KommandArgument<T> by none()

class Source(override val sender: CommandSender, override val input: String) : KommandSource by none(), KommandContext {
    override val source get() = this
    val values = HashMap<String, Any>()

    override fun <T> get(name: String) = values[name] as T

    override fun broadcast(message: ComponentLike, isAudience: CommandSender.() -> Boolean) =
        (Bukkit.players + Bukkit.console).filter(isAudience).forEach { it.sendMessage(message) }
}

class Node(val name: String, val arg: Arg<*>) : NMSKommandArgumentSupport(), RootNode {
    override var fallbackPrefix = ""
    override var description = ""
    override var usage = ""
    val children = mutableListOf<Node>()
    var requires: KommandSource.() -> Boolean = { true }
    var executes: (KommandSource.(KommandContext) -> Unit)? = null

    override fun requires(requires: KommandSource.() -> Boolean) {
        this.requires = requires
    }

    override fun executes(executes: KommandSource.(KommandContext) -> Unit) {
        this.executes = executes
    }

    override fun then(
        argument: Pair<String, KommandArgument<*>>,
        vararg arguments: Pair<String, KommandArgument<*>>,
        init: KommandNode.() -> Unit
    ) {
        children += Node(argument.first, argument.second as Arg<*>).apply(init)
    }

    override fun then(name: String, vararg arguments: Pair<String, KommandArgument<*>>, init: KommandNode.() -> Unit) {
        children += Node(name, Arg { it[0].takeIf { word -> word == name } }).apply(init)
    }

    fun run(source: Source, words: List<String>): Boolean = source.requires() && if (words.isEmpty()) {
        executes?.invoke(source, source) != null
    } else children.any {
        val n = minOf(it.arg.words, words.size)
        // A failed parse only drops this branch, so every error ends in the generic
        // unknown-command message, where Brigadier reports the specific parse error.
        val value = runCatching { it.arg.parse(source, words.take(n)) }.getOrNull()
        value != null && it.run(source.apply { values[it.name] = value }, words.drop(n))
    }
}

class NMSKommand : Kommand {
    override fun register(plugin: Plugin, name: String, aliases: Array<out String>, init: RootNode.() -> Unit): KommandDispatcher {
        val root = Node(name, Arg { null }).apply(init)
        Bukkit.commands[name] = { sender, line -> root.run(Source(sender, line), line.split(' ').drop(1)) }
        return none()
    }
}

open class NMSKommandArgumentSupport : KommandArgumentSupport by none() {
    override fun bool() = Arg { it[0].toBooleanStrict() }

    /**
     * Ignores minimum and maximum, which kommand's int argument enforces.
     */
    override fun int(minimum: Int, maximum: Int) = Arg { it[0].toInt() }

    override fun float(minimum: Float, maximum: Float) = Arg { it[0].toFloat() }

    override fun string(type: StringType) = Arg(if (type == StringType.GREEDY_PHRASE) Int.MAX_VALUE else 1) { it.joinToString(" ") }

    override fun position() = Arg(3) { it.map(String::toDouble).let { (x, y, z) -> Position3D(x, y, z) } }

    override fun rotation() = Arg(2) { it.map(String::toFloat).let { (yaw, pitch) -> Rotation(yaw, pitch) } }

    override fun <T> dynamic(type: StringType, function: KommandSource.(KommandContext, String) -> T?) = Arg { function(this, it[0]) }
}

/*
 * Expands PlaceholderAPI placeholders in a string for a player, returning the string unchanged
 * when PlaceholderAPI is unavailable.
 */
package moe.rennorix.textdisplay.util

import me.clip.placeholderapi.PlaceholderAPI
import moe.rennorix.textdisplay.plugin.TextDisplayPlugin
import org.bukkit.entity.Player

/**
 * The PlaceholderAPI call runs only when hasPlaceholderAPI is true; its result is asserted
 * non-null with !!.
 */
fun String.setPlaceholders(player: Player) =
    if (TextDisplayPlugin.hasPlaceholderAPI) PlaceholderAPI.setPlaceholders(player, this)!!
    else this

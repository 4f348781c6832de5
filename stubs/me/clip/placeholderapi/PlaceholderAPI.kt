// Stand-in for PlaceholderAPI.
package me.clip.placeholderapi

import org.bukkit.entity.Player

object PlaceholderAPI {
    /**
     * Replaces only %player_name%, unlike PlaceholderAPI, which expands every registered
     * placeholder.
     */
    fun setPlaceholders(player: Player, text: String): String? = text.replace("%player_name%", player.name)
}

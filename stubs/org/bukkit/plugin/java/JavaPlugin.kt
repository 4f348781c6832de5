// Stand-in for Paper's plug-in base.
package org.bukkit.plugin.java

import org.bukkit.plugin.Plugin
import java.io.File

open class JavaPlugin : Plugin {
    lateinit var dataFolder: File

    open fun onEnable() {}
}

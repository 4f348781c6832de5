// Stand-in for Paper's plug-in type.
package org.bukkit.plugin

interface Plugin

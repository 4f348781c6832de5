/*
 * Registers the permission-gated "set" command, which picks a text display by name and then an
 * attribute to change. The permission check on the "set" literal covers every branch below it.
 * Each branch reads its parsed arguments by name, writes them into the display's config and, in
 * most branches, calls applyAndReload. Each branch then broadcasts a change message. Two local
 * helpers nest float arguments so the vector and rotation branches share one argument layout.
 */
package moe.rennorix.textdisplay.command

import io.github.monun.kommand.KommandSource
import io.github.monun.kommand.StringType
import io.github.monun.kommand.getValue
import io.github.monun.kommand.node.KommandNode
import io.github.monun.kommand.node.RootNode
import io.github.monun.kommand.wrapper.Position3D
import io.github.monun.kommand.wrapper.Rotation
import moe.rennorix.textdisplay.entities.CustomTextDisplay
import moe.rennorix.textdisplay.util.display
import moe.rennorix.textdisplay.util.displayAttributes
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor
import org.joml.AxisAngle4f
import org.joml.Vector3f

/**
 * Extension on RootNode so the caller adds the whole "set" subtree to its own root node with one
 * call.
 */
fun RootNode.set() {
    // Builds "Changed <attr> of <display> to <value>." in yellow, green and blue, and broadcasts
    // it with the isOp filter, so only operators see it.
    fun KommandSource.sendUpdateLog(attr: String, display: String, value: String) {
        Component.text()
            .append(Component.text("Changed "))
            .append(Component.text(attr).color(NamedTextColor.YELLOW))
            .append(Component.text(" of "))
            .append(Component.text(display).color(NamedTextColor.GREEN))
            .append(Component.text(" to "))
            .append(Component.text(value).color(NamedTextColor.BLUE))
            .append(Component.text("."))
            .also { broadcast(it) { isOp } }
    }

    // Chains x, y and z float arguments and runs init on the innermost node, so any executes added
    // there can read all three by name.
    fun KommandNode.v3f(init: KommandNode.() -> Unit) {
        then("x" to float()) {
            then("y" to float()) {
                then("z" to float()) {
                    init()
                }
            }
        }
    }

    // Adds "angle" after x, y and z; the handlers pass it first, as AxisAngle4f(angle, x, y, z) takes it.
    fun KommandNode.a4f(init: KommandNode.() -> Unit) {
        v3f {
            then("angle" to float()) {
                init()
            }
        }
    }

    then("set") {
        requires { sender.hasPermission("textdisplay.command.set") }

        // Every branch below reads this argument as a CustomTextDisplay through delegation, so the
        // property name must stay "display".
        then("display" to display) {

            then("text") {
                // GREEDY_PHRASE takes the rest of the input, spaces included: "set <display> text
                // Hello world" gives value "Hello world".
                then("value" to string(StringType.GREEDY_PHRASE)) {
                    executes {
                        val display: CustomTextDisplay by it
                        val value: String by it

                        // The config is changed first and applyAndReload is called after it, so it
                        // works from the new value.
                        display.config.text = value
                        display.applyAndReload()

                        sendUpdateLog("text", display.name, value)
                    }
                }
            }

            then("position") {
                then("value" to position()) {
                    executes {
                        val display: CustomTextDisplay by it
                        val value: Position3D by it

                        display.config.x = value.x
                        display.config.y = value.y
                        display.config.z = value.z
                        display.applyAndReload()

                        sendUpdateLog("position", display.name, "$value")
                    }
                }
            }

            then("rotation") {
                then("value" to rotation()) {
                    executes {
                        val display: CustomTextDisplay by it
                        val value: Rotation by it

                        // Roll is not part of Rotation, so only pitch and yaw are stored.
                        display.config.pitch = value.pitch
                        display.config.yaw = value.yaw
                        display.applyAndReload()

                        sendUpdateLog("rotation", display.name, "(${value.pitch}, ${value.yaw})")
                    }
                }
            }

            then("updateInterval") {
                then("value" to int()) {
                    executes {
                        val display: CustomTextDisplay by it
                        val value: Int by it

                        // This branch changes only the config and then calls saveConfig, with no
                        // applyAndReload step.
                        display.config.updateInterval = value

                        sendUpdateLog("updateInterval", display.name, "$value")
                        display.saveConfig()
                    }
                }
            }

            then("scale") {
                v3f {
                    executes {
                        val display: CustomTextDisplay by it
                        val x: Float by it
                        val y: Float by it
                        val z: Float by it

                        // Each call builds a new Vector3f from the parsed floats: "scale 2 2 2"
                        // stores (2, 2, 2).
                        display.config.scale = Vector3f(x, y, z)
                        display.applyAndReload()

                        sendUpdateLog("scale", display.name, "($x, $y, $z)")
                    }
                }
            }

            then("translation") {
                v3f {
                    executes {
                        val display: CustomTextDisplay by it
                        val x: Float by it
                        val y: Float by it
                        val z: Float by it

                        display.config.translation = Vector3f(x, y, z)
                        display.applyAndReload()

                        sendUpdateLog("translation", display.name, "($x, $y, $z)")
                    }
                }
            }

            then("leftRotation") {
                a4f {
                    executes {
                        val display: CustomTextDisplay by it
                        val x: Float by it
                        val y: Float by it
                        val z: Float by it
                        val angle: Float by it

                        // JOML reads the angle in radians and the axis from x, y, z: "leftRotation
                        // 0 1 0 1.5708" is a quarter turn about the y axis.
                        display.config.leftRotation = AxisAngle4f(angle, x, y, z)
                        display.applyAndReload()

                        sendUpdateLog("leftRotation", display.name, "($x, $y, $z, $angle)")
                    }
                }
            }

            then("rightRotation") {
                a4f {
                    executes {
                        val display: CustomTextDisplay by it
                        val x: Float by it
                        val y: Float by it
                        val z: Float by it
                        val angle: Float by it

                        display.config.rightRotation = AxisAngle4f(angle, x, y, z)
                        display.applyAndReload()

                        sendUpdateLog("rightRotation", display.name, "($x, $y, $z, $angle)")
                    }
                }
            }

            // Runs once when the tree is built, adding one literal per entry in displayAttributes,
            // named by attr.name and typed by attr.argType.
            for (attr in displayAttributes) {
                then(attr.name) {
                    then("value" to attr.argType) {
                        executes {
                            val display: CustomTextDisplay by it
                            // The argument type differs for each attribute, so the value is read
                            // untyped and passed on as Any.
                            val value = it.get<Any>("value")

                            // The value is stored in the config map under the attribute name
                            // before it is set on the entity. If display.entity is null, the !! on
                            // the next line throws, and the map entry has already been written.
                            display.config.attributes[attr.name] = value
                            attr.set(display.entity!!, value)
                            display.applyAndReload()

                            sendUpdateLog(attr.name, display.name, "$value")
                        }
                    }
                }
            }
        }
    }
}

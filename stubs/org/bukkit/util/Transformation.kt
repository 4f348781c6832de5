// Stand-in for Paper's display transformation.
package org.bukkit.util

import org.joml.AxisAngle4f
import org.joml.Vector3f

data class Transformation(val translation: Vector3f, val leftRotation: AxisAngle4f, val scale: Vector3f, val rightRotation: AxisAngle4f)

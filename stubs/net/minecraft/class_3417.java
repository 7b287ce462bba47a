// Stand-in for Minecraft's SoundEvents: the sounds the mod plays, by their intermediary names.
package net.minecraft;

public enum class_3417 {
    field_14792, field_14671, field_15119, field_15054, field_14688, field_14891, field_14773
}

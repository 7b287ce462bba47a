// Stand-in for Minecraft's Hand: the main hand, which the host uses.
package net.minecraft;

public enum class_1268 {
    /**
     * Minecraft's Hand also has the off hand; only the main hand exists here.
     */
    field_5808
}

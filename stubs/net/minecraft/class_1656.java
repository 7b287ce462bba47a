// Stand-in for Minecraft's PlayerAbilities: whether the player is invulnerable, as in creative.
package net.minecraft;

public class class_1656 {
    /**
     * Only invulnerability exists here; Minecraft's abilities also hold flying and creative-mode
     * flags.
     */
    public boolean field_7480;
}

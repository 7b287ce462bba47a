// Stand-in for Minecraft's ServerWorld: a server-side world with its damage sources.
package net.minecraft;

public class class_3218 extends class_1937 {
    private final class_8109 damageSources = new class_8109();

    public class_3218() {
        super(false);
    }

    public class_8109 method_48963() {
        return damageSources;
    }
}

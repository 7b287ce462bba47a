// Stand-in for Minecraft's ServerCommandSource: who typed a command; no player for the server console.
package net.minecraft;

public class class_2168 {
    private final class_1657 player;

    public class_2168(class_1657 player) {
        this.player = player;
    }

    public class_1657 method_44023() {
        return player;
    }
}

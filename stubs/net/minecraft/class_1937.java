// Stand-in for Minecraft's World: client or server side, its time, and sounds printed as they play.
package net.minecraft;

public class class_1937 {
    public final boolean field_9236;
    private long time;

    public class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }

    public long method_8510() {
        return time;
    }

    /** One game tick of the world's clock (called by the host). */
    public void tickTime() {
        time++;
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3417 sound, class_3419 category, float volume, float pitch) {
        System.out.println("[sound] " + sound + " (" + category + ", volume " + volume + ", pitch " + pitch + ")");
    }
}

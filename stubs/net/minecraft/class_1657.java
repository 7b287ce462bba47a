// Stand-in for Minecraft's PlayerEntity: inventory, health, food, abilities and hurt time; prints what it is told.
// damage (method_64397) and tick (method_5773) are declared here, where the mod's mixin targets them.
package net.minecraft;

import java.util.UUID;

public class class_1657 {
    public int field_6008;
    public float field_6253;

    private final class_1937 world;
    private final String uuid = UUID.randomUUID().toString();
    private final class_1661 inventory = new class_1661();
    private final class_1702 hungerManager = new class_1702();
    private final class_1656 abilities = new class_1656();
    private float health = 20.0f;

    public class_1657(class_1937 world) {
        this.world = world;
    }

    public class_1799 method_5998(class_1268 hand) {
        // Ignores the hand and always returns slot 0, whereas Minecraft returns the off-hand stack
        // for the off hand.
        return inventory.method_5438(0);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        // Prints the message instead of sending it to a client; overlay true means the action bar,
        // as in Minecraft.
        System.out.println((overlay ? "[action bar] " : "[chat] ") + message);
    }

    public double method_23317() {
        // All three coordinates are fixed at the origin here.
        return 0.0;
    }

    public double method_23318() {
        return 0.0;
    }

    public double method_23321() {
        return 0.0;
    }

    public class_1937 method_37908() {
        return world;
    }

    public String method_5845() {
        return uuid;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public float method_6032() {
        return health;
    }

    public float method_6063() {
        // Max health is fixed at 20, whereas Minecraft reads it from the max-health attribute.
        return 20.0f;
    }

    public void method_6033(float health) {
        this.health = Math.max(0.0f, Math.min(method_6063(), health));
    }

    public class_1702 method_7344() {
        return hungerManager;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    /** No source is turned away for itself here: this world has no game rules, fire or fall. */
    public boolean method_5679(class_3218 world, class_1282 source) {
        return false;
    }

    /** Turns a hit away when invulnerable, or within the hurt frames (timer above 10) when no harder than the last. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        boolean frames = field_6008 > 10;
        if (method_5679(world, source) || abilities.field_7480 || (frames && amount <= field_6253)) {
            return false;
        }
        // No armor, resistance or absorption reduces the amount here, unlike Minecraft.
        method_6033(health - (frames ? amount - field_6253 : amount));
        field_6008 = frames ? field_6008 : 20;
        field_6253 = amount;
        return true;
    }

    public void method_5773() {
        // Only the hurt timer counts down, whereas Minecraft's player tick does far more.
        if (field_6008 > 0) {
            field_6008--;
        }
    }
}

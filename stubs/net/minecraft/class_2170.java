// Stand-in for Minecraft's CommandManager: owns the command dispatcher; the mod's mixin adds its commands
// at the end of the constructor.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /**
     * Registers no vanilla commands, unlike Minecraft's CommandManager.
     */
    public class_2170(class_5364 environment) {
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    /** RegistrationEnvironment: the integrated (single-player) server. */
    public enum class_5364 {
        field_25421
    }
}

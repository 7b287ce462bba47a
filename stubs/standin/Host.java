// Stands in for the game and Fabric Loader at the console: loads the mod from fabric.mod.json, fills the
// Functional tab, gives the player its items, then plays the lines typed on standard input (see README).
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_7706;

/**
 * Runs the mod's entrypoints, then reads commands line by line, printing any runtime failure and
 * going on with the next line.
 */
public final class Host {
    /** Runs every main entrypoint, then every client one, and returns what the Functional tab receives. */
    public static List<class_1799> load() throws Exception {
        JsonObject entrypoints = Agent.modJson().getAsJsonObject("entrypoints");
        // Unlike Fabric Loader, a missing "main" or "client" list throws here instead of counting
        // as empty, and each entry must be a plain string.
        for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(entrypoint)).onInitialize();
        }
        for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(entrypoint)).onInitializeClient();
        }
        FabricItemGroupEntries functional = new FabricItemGroupEntries();
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).invoker().modifyEntries(functional);
        return functional.getDisplayStacks();
    }

    private static Object create(JsonElement entrypoint) throws ReflectiveOperationException {
        // Fabric also accepts "Class::member" references to static fields or methods; this only
        // calls a public no-argument constructor.
        return Class.forName(entrypoint.getAsString()).getConstructor().newInstance();
    }

    public static void main(String[] arguments) throws Exception {
        List<class_1799> functional = load();
        class_3218 server = new class_3218();
        class_1937 client = new class_1937(true);
        class_1657 player = new class_1657(server);
        for (int slot = 0; slot < functional.size(); slot++) {
            class_1799 stack = functional.get(slot);
            System.out.println("[tab] Functional: " + stack.method_7909().method_7864(stack));
            player.method_31548().method_5447(slot, new class_1799(stack.method_7909()));
        }
        class_2170 commands = new class_2170(class_2170.class_5364.field_25421);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.trim().split(" +", 2);
            try {
                class_1799 held = player.method_5998(class_1268.field_5808);
                switch (words[0]) {
                    case "use" -> {
                        held.method_7909().method_7836(client, player, class_1268.field_5808);
                        held.method_7909().method_7836(server, player, class_1268.field_5808);
                    }
                    case "console" -> command(commands, words[1].replaceFirst("^/", ""), null);
                    case "hurt" -> player.method_64397(server, server.method_48963().method_48831(), Float.parseFloat(words[1]));
                    case "tick" -> {
                        for (int tick = Integer.parseInt(words[1]); tick > 0; tick--) {
                            server.tickTime();
                            player.method_5773();
                        }
                    }
                    case "look" -> System.out.println("[look] " + held.method_7909().method_7864(held)
                        + ", glint " + held.method_7909().method_7886(held)
                        + ", health " + player.method_6032() + "/" + player.method_6063()
                        + ", food " + player.method_7344().method_7586());
                    default -> {
                        if (!line.startsWith("/")) {
                            throw new IllegalArgumentException("unknown line");
                        }
                        command(commands, line.substring(1), player);
                    }
                }
            } catch (RuntimeException failure) {
                System.out.println("[host] " + line + ": " + failure.getMessage());
            }
        }
    }

    private static void command(class_2170 commands, String input, class_1657 player) {
        int result = commands.method_9235().execute(input, new class_2168(player));
        System.out.println("[command] /" + input + " returned " + result);
    }
}

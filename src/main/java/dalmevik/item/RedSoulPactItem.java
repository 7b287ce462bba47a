/*
 * Defines the pact item and keeps all of its state in a data compound stored on the stack. The
 * first use while world.field_9236 is false writes fresh state through activatePact, and each
 * later use prints that state through showPactStatus. The static getters read the compound with
 * defaults for absent keys, and each setter reads it, changes one key and writes the whole
 * compound back through setNbtData. The glint and display name are derived from the same stored
 * values, and findActivePact lets other code locate the stack whose state it should change.
 */
package dalmevik.item;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public class RedSoulPactItem extends class_1792 {

    // NBT Keys for storing pact data
    private static final String BOND_STRENGTH_KEY = "BondStrength";
    private static final String STABILITY_KEY = "Stability";
    private static final String PACT_ACTIVE_KEY = "PactActive";
    private static final String CHARA_CONTROL_KEY = "CharaControl";
    private static final String LAST_INTERACTION_KEY = "LastInteraction";

    // Constants
    private static final float MAX_BOND_STRENGTH = 100.0f;
    private static final float MAX_STABILITY = 100.0f;
    /**
     * Used only when the pact is activated; a missing stability key reads as MAX_STABILITY (100),
     * not 75.
     */
    private static final float INITIAL_STABILITY = 75.0f;

    public RedSoulPactItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // The stack in the hand that was used is the one whose data is read and written below.
        class_1799 stack = user.method_5998(hand);

        // When world.field_9236 is true nothing is written or sent, and the method returns
        // field_5811 instead of field_5812.
        if (!world.field_9236) {
            // Right-click to activate pact
            if (!isPactActive(stack)) {
                activatePact(stack, user);
                user.method_7353(
                    class_2561.method_43470("\u00a74The Red Soul Pact awakens... You feel another presence stirring within.")
                        .method_27692(class_124.field_1079),
                    false
                );
                user.method_7353(
                    class_2561.method_43470("\u00a7c\"Finally... we're together again.\"")
                        .method_27692(class_124.field_1061),
                    false
                );

                // Play special sound
                world.method_43128(
                    null,
                    user.method_23317(), user.method_23318(), user.method_23321(),
                    class_3417.field_14792,
                    class_3419.field_15248,
                    0.5f, 0.8f
                );

                return class_1269.field_5812;
            } else {
                // Show pact status
                showPactStatus(stack, user);
                return class_1269.field_5812;
            }
        }

        return class_1269.field_5811;
    }

    /**
     * Activates the Red Soul Pact, initializing NBT data
     */
    private void activatePact(class_1799 stack, class_1657 player) {
        // A new compound replaces whatever data the stack held, so earlier keys are dropped rather
        // than merged.
        class_2487 nbt = new class_2487();
        nbt.method_10556(PACT_ACTIVE_KEY, true);
        // The starting bond of 25 and stability of 75 are below the thresholds that unlock the
        // extra commands in showPactStatus.
        nbt.method_10548(BOND_STRENGTH_KEY, 25.0f);
        nbt.method_10548(STABILITY_KEY, INITIAL_STABILITY);
        nbt.method_10556(CHARA_CONTROL_KEY, false);
        // Records the world time from method_8510 at activation; nothing in this class reads
        // LastInteraction back.
        nbt.method_10544(LAST_INTERACTION_KEY, player.method_37908().method_8510());

        // Store the player's UUID as a string
        nbt.method_10582("PlayerUUID", player.method_5845());

        // Performs the same write as setNbtData.
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
    }

    /**
     * Shows the current status of the pact
     */
    private void showPactStatus(class_1799 stack, class_1657 player) {
        // The defaults below match those of getBondStrength, getStability and isCharaInControl, so
        // the status agrees with what the getters return.
        class_2487 nbt = getNbtData(stack);

        float bondStrength = nbt.method_10583(BOND_STRENGTH_KEY).orElse(0.0f);
        float stability = nbt.method_10583(STABILITY_KEY).orElse(MAX_STABILITY);
        boolean charaControl = nbt.method_10577(CHARA_CONTROL_KEY).orElse(false);

        player.method_7353(
            class_2561.method_43470("\u00a74=== Red Soul Pact Status ===")
                .method_27692(class_124.field_1079),
            false
        );

        player.method_7353(
            class_2561.method_43470(String.format("\u00a7cBond Strength: %.1f/100", bondStrength))
                .method_27692(class_124.field_1061),
            false
        );

        player.method_7353(
            class_2561.method_43470(String.format("\u00a76Stability: %.1f/100", stability))
                .method_27692(class_124.field_1065),
            false
        );

        if (charaControl) {
            player.method_7353(
                class_2561.method_43470("\u00a74Chara is in control")
                    .method_27692(class_124.field_1079),
                false
            );
        }

        // Show available commands
        player.method_7353(
            class_2561.method_43470("\u00a77Available commands:")
                .method_27692(class_124.field_1080),
            false
        );
        player.method_7353(
            class_2561.method_43470("\u00a77/trust - Strengthen the bond")
                .method_27692(class_124.field_1080),
            false
        );
        player.method_7353(
            class_2561.method_43470("\u00a77/resist - Push back against her influence")
                .method_27692(class_124.field_1080),
            false
        );
        player.method_7353(
            class_2561.method_43470("\u00a77/doubt - Weaken her influence (risky)")
                .method_27692(class_124.field_1080),
            false
        );

        // The comparisons are strict: a fresh pact (bond 25, stability 75) shows neither extra
        // line, while bond 61 with stability 51 shows /embrace only.
        if (stability > 50.0f && bondStrength > 60.0f) {
            player.method_7353(
                class_2561.method_43470("\u00a77/embrace - Let her take control")
                    .method_27692(class_124.field_1080),
                false
            );
        }

        // Stability of exactly 75 does not qualify, so a pact still at its activation stability
        // cannot show /surrender whatever its bond.
        if (stability > 75.0f && bondStrength > 90.0f) {
            player.method_7353(
                class_2561.method_43470("\u00a77/surrender - Complete soul fusion")
                    .method_27692(class_124.field_1080),
                false
            );
        }
    }

    // Helper methods for NBT management
    private static class_2487 getNbtData(class_1799 stack) {
        // Falls back to the empty custom data when the stack has none, so this never returns null.
        // Setters change this compound and then store it again through setNbtData, so no change
        // counts until it is written back.
        return stack.method_58695(
            class_9334.field_49628,
            class_9279.field_49302
        ).method_57461();
    }

    /**
     * Stores a new wrapper built from the compound, replacing any previous value under
     * field_49628.
     */
    private static void setNbtData(class_1799 stack, class_2487 nbt) {
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
    }

    // Public utility methods
    public static boolean isPactActive(class_1799 stack) {
        // A stack with no stored data reads as inactive, so a new item starts on the activation
        // path.
        return getNbtData(stack).method_10577(PACT_ACTIVE_KEY).orElse(false);
    }

    public static float getBondStrength(class_1799 stack) {
        return getNbtData(stack).method_10583(BOND_STRENGTH_KEY).orElse(0.0f);
    }

    public static float getStability(class_1799 stack) {
        return getNbtData(stack).method_10583(STABILITY_KEY).orElse(MAX_STABILITY);
    }

    public static void setBondStrength(class_1799 stack, float strength) {
        class_2487 nbt = getNbtData(stack);
        // Clamps into 0 to 100 before storing: for example, 100.15 is stored as 100 and -3 as 0.
        nbt.method_10548(BOND_STRENGTH_KEY, Math.max(0, Math.min(MAX_BOND_STRENGTH, strength)));
        setNbtData(stack, nbt);
    }

    public static void setStability(class_1799 stack, float stability) {
        class_2487 nbt = getNbtData(stack);
        // The same clamp keeps stability within 0 to MAX_STABILITY, so callers may pass any value.
        nbt.method_10548(STABILITY_KEY, Math.max(0, Math.min(MAX_STABILITY, stability)));
        setNbtData(stack, nbt);
    }

    public static boolean isCharaInControl(class_1799 stack) {
        return getNbtData(stack).method_10577(CHARA_CONTROL_KEY).orElse(false);
    }

    public static void setCharaControl(class_1799 stack, boolean control) {
        class_2487 nbt = getNbtData(stack);
        nbt.method_10556(CHARA_CONTROL_KEY, control);
        setNbtData(stack, nbt);
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        // The glint shows only while PactActive is true.
        return isPactActive(stack);
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        // Bond tiers are strict: 90.0 gives "Bound Soul", 60.0 gives "Awakened Pact", and only
        // values above 90 give "Fused Soul".
        if (isPactActive(stack)) {
            float bondStrength = getBondStrength(stack);
            if (bondStrength > 90.0f) {
                return class_2561.method_43470("\u00a74Fused Soul").method_27692(class_124.field_1079);
            } else if (bondStrength > 60.0f) {
                return class_2561.method_43470("\u00a7cBound Soul").method_27692(class_124.field_1061);
            } else {
                return class_2561.method_43470("\u00a76Awakened Pact").method_27692(class_124.field_1065);
            }
        }
        return class_2561.method_43470("\u00a78Red Soul Pact").method_27692(class_124.field_1063);
    }

    /**
     * Utility method to find an active Red Soul Pact in a player's inventory
     */
    public static class_1799 findActivePact(class_1657 player) {
        // Slots are scanned in index order and the first active pact is returned, so with several
        // active pacts only that first one is read and changed by callers.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_7909() instanceof RedSoulPactItem && isPactActive(stack)) {
                return stack;
            }
        }
        // Returns the empty-stack constant rather than null; callers check it with method_7960.
        return class_1799.field_8037;
    }
}

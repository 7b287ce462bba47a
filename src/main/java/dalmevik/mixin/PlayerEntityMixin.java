package dalmevik.mixin;

import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import dalmevik.item.RedSoulPactItem;

/**
 * Adds pact effects to every player: damage handling and per-tick upkeep.
 */
@Mixin(class_1657.class)
public class PlayerEntityMixin {

    // Set while the reduced damage is being applied, so that call is not handled again
    @Unique
    private boolean redSoulPact$applyingReducedDamage;

    /**
     * Runs before vanilla damage logic; it can cancel the call by setting a return value.
     */
    @Inject(method = "method_64397", at = @At("HEAD"), cancellable = true)
    private void redSoulPact$onDamage(class_3218 world, class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Guards the reentrant call made for reduced damage, so that call skips pact processing.
        if (redSoulPact$applyingReducedDamage) return;

        class_1657 player = (class_1657)(Object)this;
        // A hit that vanilla turns away (invulnerable or creative, or within the hurt frames no harder
        // than the last) costs no stability.
        if (player.method_5679(world, source) || player.method_31549().field_7480
                || (player.field_6008 > 10 && amount <= player.field_6253)) return;

        // Find active Red Soul Pact
        class_1799 pactStack = RedSoulPactItem.findActivePact(player);

        if (!pactStack.method_7960()) {
            float stability = RedSoulPactItem.getStability(pactStack);
            float bondStrength = RedSoulPactItem.getBondStrength(pactStack);

            // Damage costs stability, more so with a stronger bond
            float stabilityLoss = amount * (1.0f + bondStrength / 100.0f);
            // Loss is amount × (1 + bond/100); for example, 10 damage at bond 50 costs 15
            // stability.
            float newStability = Math.max(0, stability - stabilityLoss);
            RedSoulPactItem.setStability(pactStack, newStability);

            // Lower stability = risk of losing control
            if (newStability < 30.0f && !RedSoulPactItem.isCharaInControl(pactStack) && Math.random() < 0.7f) {
                // Chara takes control for protection
                RedSoulPactItem.setCharaControl(pactStack, true);
                player.method_7353(
                    class_2561.method_43470("\u00a74\"I won't let you get hurt!\"")
                        .method_27692(class_124.field_1079),
                    false
                );
                player.method_7353(
                    class_2561.method_43470("\u00a7cChara takes control to protect you...")
                        .method_27692(class_124.field_1061),
                    false
                );

                // Fully heal when Chara takes control
                player.method_6033(player.method_6063());
                // Clears the hurt timer so the full heal is not followed straight away by
                // invulnerability-frame leftovers.
                player.field_6008 = 0;

                // Play protective sound
                world.method_43128(
                    null,
                    player.method_23317(), player.method_23318(), player.method_23321(),
                    class_3417.field_14671,
                    class_3419.field_15248,
                    0.8f, 1.5f
                );
            }

            // With true the message appears on the action bar, not in chat; it shows every time a
            // hit is taken.
            player.method_7353(
                class_2561.method_43470(String.format("\u00a76Stability: %.1f/100 (%.1f)", newStability, -stabilityLoss))
                    .method_27692(class_124.field_1065),
                true
            );

            // If Chara is in control, she influences the outcome
            if (RedSoulPactItem.isCharaInControl(pactStack)) {
                // Bond strictly above 70 cancels the damage; at or below 70 it is applied at 30%.
                if (bondStrength > 70.0f) {
                    // Strong bond: the damage is blocked entirely
                    cir.setReturnValue(false);
                } else {
                    // Apply reduced damage
                    redSoulPact$applyingReducedDamage = true;
                    // The flag must be reset even if damage throws, or every later hit would skip
                    // pact logic.
                    try {
                        // The recursive call returns its own result, and that becomes the result
                        // of the original call.
                        cir.setReturnValue(player.method_64397(world, source, amount * 0.3f));
                    } finally {
                        redSoulPact$applyingReducedDamage = false;
                    }
                }
            }
            // Otherwise, damage proceeds normally
        }
    }

    @Inject(method = "method_5773", at = @At("HEAD"))
    private void redSoulPact$onTick(CallbackInfo ci) {
        class_1657 player = (class_1657)(Object)this;

        // Only process on server side
        if (player.method_37908().field_9236) return;

        // Find active Red Soul Pact
        class_1799 pactStack = RedSoulPactItem.findActivePact(player);

        if (!pactStack.method_7960()) {
            float stability = RedSoulPactItem.getStability(pactStack);
            float bondStrength = RedSoulPactItem.getBondStrength(pactStack);

            // Passive stability regeneration (slow)
            if (stability < 100.0f && player.method_37908().method_8510() % 100 == 0) {
                float regenRate = 0.5f + (bondStrength / 200.0f); // Better bond = faster regen
                RedSoulPactItem.setStability(pactStack, Math.min(100.0f, stability + regenRate));
            }

            // Passive bond strength growth
            if (player.method_37908().method_8510() % 1200 == 0) { // Every minute
                // Slight bond increase just from having it activated
                if (bondStrength < 100.0f) {
                    // Gain is 0.1 + stability/1000; for example, 0.2 per minute at stability 100.
                    float bondIncrease = 0.1f + (stability / 1000.0f);
                    RedSoulPactItem.setBondStrength(pactStack, bondStrength + bondIncrease);

                    // Chara's presence grows stronger over time
                    if (Math.random() < 0.1f) {
                        String[] messages = {
                            "\u00a7c\"You're getting stronger... we're getting stronger.\"",
                            "\u00a7c\"I can feel your thoughts more clearly now.\"",
                            "\u00a7c\"Soon we'll be truly united.\"",
                            "\u00a7c\"Don't resist it... this is what we both want.\"",
                            "\u00a7c\"Your determination and mine are becoming one.\""
                        };
                        player.method_7353(
                            class_2561.method_43470(messages[(int)(Math.random() * messages.length)])
                                .method_27692(class_124.field_1061),
                            false
                        );
                    }
                }
            }

            // If Chara is in control, she may occasionally return control
            if (RedSoulPactItem.isCharaInControl(pactStack)) {
                // A 5% chance each tick while stability is above 60, so control usually returns
                // within about a second.
                if (stability > 60.0f && Math.random() < 0.05f) {
                    RedSoulPactItem.setCharaControl(pactStack, false);
                    player.method_7353(
                        class_2561.method_43470("\u00a76\"I'll give you control back... for now.\"")
                            .method_27692(class_124.field_1065),
                        false
                    );
                    player.method_7353(
                        class_2561.method_43470("\u00a77You regain control of your body.")
                            .method_27692(class_124.field_1080),
                        false
                    );
                }
            }
        }
    }
}

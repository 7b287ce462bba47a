/*
 * Adds five player commands (trust, resist, doubt, embrace, surrender) that change a Red Soul
 * Pact's bond strength, stability and control flag. A mixin hooks the end of the command manager's
 * constructor, takes its dispatcher and registers one node per word, each bound to a private
 * handler. Every handler follows the same order: return 0 unless the source has a player, find
 * that player's active pact stack, and return 0 with a grey message if the stack is empty. It then
 * reads both stats, writes clamped new values through RedSoulPactItem, sends chat lines, plays a
 * sound and returns 1. The pact state is kept on the item stack, so a change made by one command
 * is what the next command reads.
 */
package dalmevik.mixin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import dalmevik.item.RedSoulPactItem;

/**
 * Mixin to register custom commands for interacting with the Red Soul Pact
 */
@Mixin(class_2170.class)
public class CommandManagerMixin {
    
    /**
     * Injecting at TAIL runs after the constructor has finished, so the dispatcher already exists;
     * the hook fires once for each command manager constructed and registers all five words each
     * time.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void redSoulPact$registerCommands(class_2170.class_5364 environment, CallbackInfo ci) {
        // The cast through Object is the usual mixin idiom for treating this as the target class,
        // which the compiler cannot know the mixin class becomes.
        CommandDispatcher<class_2168> dispatcher = ((class_2170) (Object) this).method_9235();
        
        // Register the commands
        dispatcher.register(
            class_2170.method_9247("trust")
                .executes(context -> executeTrustCommand(context))
        );
        
        // None of these nodes carries a requirement, so any source may run them; each handler only
        // checks that a player ran it.
        dispatcher.register(
            class_2170.method_9247("resist")
                .executes(context -> executeResistCommand(context))
        );
        
        dispatcher.register(
            class_2170.method_9247("doubt")
                .executes(context -> executeDoubtCommand(context))
        );
        
        dispatcher.register(
            class_2170.method_9247("embrace")
                .executes(context -> executeEmbraceCommand(context))
        );
        
        dispatcher.register(
            class_2170.method_9247("surrender")
                .executes(context -> executeSurrenderCommand(context))
        );
    }
    
    /**
     * Returns 1 on success and 0 when there is no player or no active pact, and Brigadier reports
     * that integer as the command result. Example: bond 97 and stability 95 become min(100, 102) =
     * 100 and min(100, 105) = 100, so repeated trust saturates at the cap.
     */
    private int executeTrustCommand(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        // A source without a player stops here with 0 and no message, since there is nobody to
        // send it to.
        if (source.method_44023() == null) return 0;
        
        class_1657 player = source.method_44023();
        class_1799 pactStack = RedSoulPactItem.findActivePact(player);
        
        // An empty stack is how the lookup reports that there is no active pact; every handler
        // stops on it before reading or writing any stat.
        if (pactStack.method_7960()) {
            player.method_7353(class_2561.method_43470("§7You don't have an active Red Soul Pact.")
                .method_27692(class_124.field_1080), false);
            return 0;
        }
        
        // Increase bond strength and stability when player shows trust
        float bondStrength = RedSoulPactItem.getBondStrength(pactStack);
        float stability = RedSoulPactItem.getStability(pactStack);
        
        RedSoulPactItem.setBondStrength(pactStack, Math.min(100.0f, bondStrength + 5.0f));
        RedSoulPactItem.setStability(pactStack, Math.min(100.0f, stability + 10.0f));
        
        String[] responses = {
            "§a\"Yes... trust me. I'll never hurt you.\"",
            "§a\"Together we're so much stronger.\"",
            "§a\"I feel your faith in me. It makes me happy.\"",
            "§a\"We understand each other perfectly.\"",
            "§a\"This is how it should be... just us.\""
        };
        
        // Math.random() is below 1, so the index runs from 0 to 4 and never passes the end of the
        // five-entry array.
        player.method_7353(class_2561.method_43470(responses[(int) (Math.random() * responses.length)])
            .method_27692(class_124.field_1060), false);
        
        // Play peaceful sound
        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_15119, class_3419.field_15248, 0.5f, 1.2f);
        
        return 1;
    }
    
    /**
     * Resist trades bond for stability: bond 2 and stability 98 become max(0, -1) = 0 and min(100,
     * 103) = 100.
     */
    private int executeResistCommand(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        if (source.method_44023() == null) return 0;
        
        class_1657 player = source.method_44023();
        class_1799 pactStack = RedSoulPactItem.findActivePact(player);
        
        if (pactStack.method_7960()) {
            player.method_7353(class_2561.method_43470("§7You don't have an active Red Soul Pact.")
                .method_27692(class_124.field_1080), false);
            return 0;
        }
        
        // Decrease bond strength but steady the pact when player resists
        float bondStrength = RedSoulPactItem.getBondStrength(pactStack);
        float stability = RedSoulPactItem.getStability(pactStack);
        
        RedSoulPactItem.setBondStrength(pactStack, Math.max(0.0f, bondStrength - 3.0f));
        RedSoulPactItem.setStability(pactStack, Math.min(100.0f, stability + 5.0f));
        
        // End Chara's control if active
        if (RedSoulPactItem.isCharaInControl(pactStack)) {
            // Control is cleared only when the check finds it set; a pact not in control just has
            // its stats changed.
            RedSoulPactItem.setCharaControl(pactStack, false);
        }
        
        String[] responses = {
            "§c\"Why are you fighting me? I'm trying to help you!\"",
            "§c\"Stop pushing me away... we're meant to be together.\"",
            "§c\"You're only hurting yourself by resisting.\"",
            "§c\"I won't let you destroy what we have.\"",
            "§c\"Fine... but I'm not giving up on us.\""
        };
        
        player.method_7353(class_2561.method_43470(responses[(int) (Math.random() * responses.length)])
            .method_27692(class_124.field_1061), false);
        
        // Play tense sound
        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_15054, class_3419.field_15248, 0.3f, 1.5f);
        
        return 1;
    }
    
    /**
     * Doubt is the only command that lowers stability. Bond 10 and stability 12 end at 2 and
     * max(0, -3) = 0, and both are saved before the random branch, so the drop happens whichever
     * reply follows.
     */
    private int executeDoubtCommand(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        if (source.method_44023() == null) return 0;
        
        class_1657 player = source.method_44023();
        class_1799 pactStack = RedSoulPactItem.findActivePact(player);
        
        if (pactStack.method_7960()) {
            player.method_7353(class_2561.method_43470("§7You don't have an active Red Soul Pact.")
                .method_27692(class_124.field_1080), false);
            return 0;
        }
        
        // Severely damage the pact
        float bondStrength = RedSoulPactItem.getBondStrength(pactStack);
        float stability = RedSoulPactItem.getStability(pactStack);
        
        RedSoulPactItem.setBondStrength(pactStack, Math.max(0.0f, bondStrength - 8.0f));
        RedSoulPactItem.setStability(pactStack, Math.max(0.0f, stability - 15.0f));
        
        // Chance for Chara to lash out
        if (Math.random() < 0.6f) {
            // The 4.0 damage is applied only when the player's world is the server world type;
            // otherwise the angry messages and the sound still go out, but no damage is dealt.
            if (player.method_37908() instanceof class_3218 serverWorld) {
                player.method_64397(serverWorld, serverWorld.method_48963().method_48831(), 4.0f);
            }
            
            player.method_7353(class_2561.method_43470("§4\"How DARE you doubt me! After everything I've done for you!\"")
                .method_27692(class_124.field_1079), false);
            player.method_7353(class_2561.method_43470("§cChara lashes out in anger, hurting you both.")
                .method_27692(class_124.field_1061), false);
                
            // Play angry sound
            player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14688, class_3419.field_15248, 0.7f, 0.8f);
        } else {
            player.method_7353(class_2561.method_43470("§4\"...You really don't trust me, do you? That... that hurts.\"")
                .method_27692(class_124.field_1079), false);
        }
        
        return 1;
    }
    
    /**
     * Embrace needs both thresholds at once. Stability 50 with bond 60 passes, while stability 80
     * with bond 59.5 is refused with 0 and leaves the pact unchanged.
     */
    private int executeEmbraceCommand(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        if (source.method_44023() == null) return 0;
        
        class_1657 player = source.method_44023();
        class_1799 pactStack = RedSoulPactItem.findActivePact(player);
        
        if (pactStack.method_7960()) {
            player.method_7353(class_2561.method_43470("§7You don't have an active Red Soul Pact.")
                .method_27692(class_124.field_1080), false);
            return 0;
        }
        
        float bondStrength = RedSoulPactItem.getBondStrength(pactStack);
        float stability = RedSoulPactItem.getStability(pactStack);
        
        // Only available if the bond is strong enough
        if (stability < 50.0f || bondStrength < 60.0f) {
            player.method_7353(class_2561.method_43470("§7The bond isn't strong enough yet...")
                .method_27692(class_124.field_1080), false);
            return 0;
        }
        
        // Force Chara to take control
        RedSoulPactItem.setCharaControl(pactStack, true);
        // The caps keep a strong bond in range: bond 95 and stability 90 both end at 100, while
        // bond 60 and stability 50 become 70 and 65.
        RedSoulPactItem.setBondStrength(pactStack, Math.min(100.0f, bondStrength + 10.0f));
        RedSoulPactItem.setStability(pactStack, Math.min(100.0f, stability + 15.0f));
        
        // Fully heal and feed the player
        player.method_6033(player.method_6063());
        // Embrace and surrender both pass the same fixed value of 20 to the player's food object.
        player.method_7344().method_7580(20);
        
        player.method_7353(class_2561.method_43470("§d\"Thank you for trusting me completely. I'll take good care of us.\"")
            .method_27692(class_124.field_1076), false);
        player.method_7353(class_2561.method_43470("§5You feel incredible power flowing through you as Chara takes control.")
            .method_27692(class_124.field_1064), false);
            
        // Play transcendent sound
        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_14891, class_3419.field_15248, 1.0f, 1.5f);
        
        return 1;
    }
    
    /**
     * Surrender has the highest bar, stability at least 75 and bond at least 90. Unlike the other
     * commands, it writes both stats as a flat 100 instead of adding to them.
     */
    private int executeSurrenderCommand(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        if (source.method_44023() == null) return 0;
        
        class_1657 player = source.method_44023();
        class_1799 pactStack = RedSoulPactItem.findActivePact(player);
        
        if (pactStack.method_7960()) {
            player.method_7353(class_2561.method_43470("§7You don't have an active Red Soul Pact.")
                .method_27692(class_124.field_1080), false);
            return 0;
        }
        
        float bondStrength = RedSoulPactItem.getBondStrength(pactStack);
        float stability = RedSoulPactItem.getStability(pactStack);
        
        // Only available if the bond is very strong and stable
        if (stability < 75.0f || bondStrength < 90.0f) {
            player.method_7353(class_2561.method_43470("§7The bond isn't mature enough for complete fusion...")
                .method_27692(class_124.field_1080), false);
            return 0;
        }
        
        // Point of no return - full fusion
        RedSoulPactItem.setCharaControl(pactStack, true);
        RedSoulPactItem.setBondStrength(pactStack, 100.0f);
        RedSoulPactItem.setStability(pactStack, 100.0f);
        
        // Heal and feed the player
        player.method_6033(player.method_6063() * 1.5f);
        player.method_7344().method_7580(20);
        
        player.method_7353(class_2561.method_43470("§4\"Finally... we are one. There's no going back now.\"")
            .method_27692(class_124.field_1079), false);
        player.method_7353(class_2561.method_43470("§5Your souls merge completely. You are no longer separate beings.")
            .method_27692(class_124.field_1064), false);
        // This is flavour text only; nothing prevents the resist command from
        // later clearing control.
        player.method_7353(class_2561.method_43470("§8There is no /reset. Only forward.")
            .method_27692(class_124.field_1063), false);
        
        // Play point of no return sound
        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
            class_3417.field_14773, class_3419.field_15248, 1.0f, 0.7f);
        
        // Returning 1 marks success to the dispatcher, the same as the other handlers.
        return 1;
    }
}

/*
 * Exercises the mod's item, commands and player hooks end to end. The static initializer loads the
 * mod once through Host with stderr captured. Each test then gets a new server world, a player, a
 * pact stack held in slot 0 and a command dispatcher, with stdout captured. Helpers use the item,
 * set the pact's stats through RedSoulPactItem, run commands as the player, hurt the player with
 * the generic damage source, and tick the world and the player together. Assertions read bond,
 * stability and control back, and check health, food and printed text.
 */
package dalmevik;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.brigadier.CommandDispatcher;

import dalmevik.item.RedSoulPactItem;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import standin.Host;

/** Runs under the stand-in agent: the mod is loaded from fabric.mod.json and its mixins are applied. */
class RedSoulPactTest {
    /**
     * Everything written to stderr while Host.load ran; the entrypoint test searches it for the
     * two initializers' log lines.
     */
    private static final String LOG;
    private static final List<class_1799> FUNCTIONAL;

    static {
        // Loading runs once per class, so stderr is swapped only here and put back in finally even
        // when loading throws. A checked exception leaves as ExceptionInInitializerError, which
        // fails every test in the class.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, UTF_8));
        try {
            FUNCTIONAL = Host.load();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        } finally {
            System.setErr(err);
        }
        LOG = log.toString(UTF_8);
    }

    /**
     * JUnit builds a new instance for each test, so every test starts with its own world, player,
     * pact stack and dispatcher.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final class_3218 world = new class_3218();
    private final class_1657 player = new class_1657(world);
    private final class_1799 pact = new class_1799(item());
    /**
     * The constructor body registers nothing, so the commands the tests run must be added to this
     * dispatcher by mixed-in code.
     */
    private final CommandDispatcher<class_2168> dispatcher = new class_2170(class_2170.class_5364.field_25421).method_9235();

    @BeforeEach
    void holdThePact() {
        // Slot 0 is what the player hands back as the held stack for any hand, so use and the
        // commands see this pact. Stdout is redirected after that, so each test's capture starts
        // empty.
        player.method_31548().method_5447(0, pact);
        System.setOut(new PrintStream(out, true, UTF_8));
    }

    @AfterEach
    void restoreOutput() {
        System.setOut(stdout);
    }

    private static class_1792 item() {
        return class_7923.field_41178.method_63535(class_2960.method_60655("red-soul-pact", "dalmevik"));
    }

    private class_1269 use(class_1937 in) {
        return pact.method_7909().method_7836(in, player, class_1268.field_5808);
    }

    private void activate(float bond, float stability) {
        // On a fresh stack the first server-side use activates the pact at bond 25 and stability
        // 75; a later call prints the status instead. The setters then overwrite both values, so
        // callers start from exact numbers.
        use(world);
        RedSoulPactItem.setBondStrength(pact, bond);
        RedSoulPactItem.setStability(pact, stability);
    }

    private int run(String command) {
        return dispatcher.execute(command, new class_2168(player));
    }

    private boolean hurt(float amount) {
        return player.method_64397(world, world.method_48963().method_48831(), amount);
    }

    private void tick(int count) {
        // Each tick advances the world clock first and then the player, whose hurt timer drops by
        // one per tick.
        for (int tick = 1; tick <= count; tick++) {
            world.tickTime();
            player.method_5773();
        }
    }

    private String printed() {
        return out.toString(UTF_8);
    }

    private String name() {
        return pact.method_7909().method_7864(pact).toString();
    }

    private void assertPact(float bond, float stability, boolean control) {
        // Floats are compared within 1e-4 because the stats come from float arithmetic such as 4 ×
        // 1.42.
        assertEquals(bond, RedSoulPactItem.getBondStrength(pact), 1e-4f);
        assertEquals(stability, RedSoulPactItem.getStability(pact), 1e-4f);
        assertEquals(control, RedSoulPactItem.isCharaInControl(pact));
    }

    @Test
    void loadingRunsBothEntrypointsRegistersTheItemAndFillsTheFunctionalTab() {
        assertTrue(LOG.contains("Initializing Red Soul Pact Mod!"));
        assertTrue(LOG.contains("Red Soul Pact Mod Client Initializer loaded."));
        assertInstanceOf(RedSoulPactItem.class, item());
        assertEquals(List.of(item()), FUNCTIONAL.stream().map(class_1799::method_7909).toList());
    }

    @Test
    void rightClickActivatesOnTheServerThenShowsTheStatus() {
        // A client-side world gets PASS and leaves the pact inactive. The server world then gets
        // SUCCESS and activates the pact without printing the status.
        assertEquals(class_1269.field_5811, use(new class_1937(true)));
        assertFalse(RedSoulPactItem.isPactActive(pact));
        assertEquals(class_1269.field_5812, use(world));
        assertTrue(RedSoulPactItem.isPactActive(pact));
        assertPact(25, 75, false);
        assertFalse(printed().contains("Bond Strength"));
        assertEquals(class_1269.field_5812, use(world));
        assertTrue(printed().contains("Bond Strength: 25.0/100"));
    }

    @Test
    void nameAndGlintFollowThePactAndItsBondTiers() {
        assertEquals("\u00a78Red Soul Pact", name());
        assertFalse(pact.method_7909().method_7886(pact));
        activate(60, 75);
        assertTrue(pact.method_7909().method_7886(pact));
        // Bond exactly 60 still gives Awakened Pact, while 60.5 gives Bound Soul and 90.5 gives
        // Fused Soul, so each tier starts strictly above its boundary.
        assertEquals("\u00a76Awakened Pact", name());
        RedSoulPactItem.setBondStrength(pact, 60.5f);
        assertEquals("\u00a7cBound Soul", name());
        RedSoulPactItem.setBondStrength(pact, 90);
        assertEquals("\u00a7cBound Soul", name());
        RedSoulPactItem.setBondStrength(pact, 90.5f);
        assertEquals("\u00a74Fused Soul", name());
    }

    @Test
    void trustStrengthensBondAndStability() {
        activate(25, 75);
        // Trust adds 5 to the bond and 10 to stability: 25 becomes 30 and 75 becomes 85.
        assertEquals(1, run("trust"));
        assertPact(30, 85, false);
    }

    @Test
    void resistLowersBondRaisesStabilityAndEndsCharasControl() {
        activate(50, 50);
        RedSoulPactItem.setCharaControl(pact, true);
        // Resist takes 3 from the bond and adds 5 to stability (50 to 47, 50 to 55), and it clears
        // the control set just before.
        assertEquals(1, run("resist"));
        assertPact(47, 55, false);
    }

    @Test
    void doubtWeakensThePactAndMayLashOut() {
        activate(50, 100);
        // Doubt costs 8 bond and 15 stability apart from any lash: 50 to 42 and 100 to 85.
        assertEquals(1, run("doubt"));
        boolean lashed = printed().contains("lashes out");
        // The lash is 4 damage, which costs the pact 4 x (1 + 42/100) stability on its own.
        assertPact(42, lashed ? 85 - 4 * 1.42f : 85, false);
        assertEquals(lashed ? 16 : 20, player.method_6032());
    }

    @Test
    void embraceAtItsGateGivesCharaControlHealsAndFeeds() {
        player.method_6033(5);
        player.method_7344().method_7580(3);
        activate(60, 50);
        // Bond 60 and stability 50 sit exactly on embrace's gate. It adds 10 and 15, gives Chara
        // control, and raises health from 5 and food from 3 to 20.
        assertEquals(1, run("embrace"));
        assertPact(70, 65, true);
        assertEquals(20, player.method_6032());
        assertEquals(20, player.method_7344().method_7586());
    }

    @Test
    void surrenderAtItsGateFusesTheSouls() {
        player.method_6033(5);
        player.method_7344().method_7580(3);
        activate(90, 75);
        // Bond 90 and stability 75 meet surrender's gate; both stats go to 100 with control, and
        // health and food are refilled.
        assertEquals(1, run("surrender"));
        assertPact(100, 100, true);
        assertEquals(20, player.method_6032());
        assertEquals(20, player.method_7344().method_7586());
    }

    @Test
    void embraceAndSurrenderRefuseJustBelowTheirGates() {
        assertRefused("embrace", 59.9f, 50);
        assertRefused("embrace", 60, 49.9f);
        assertRefused("surrender", 89.9f, 75);
        assertRefused("surrender", 90, 74.9f);
        // These messages are checked only in the combined output, so each must appear at least
        // once across its command's two refused cases.
        assertTrue(printed().contains("The bond isn't strong enough yet..."));
        assertTrue(printed().contains("The bond isn't mature enough for complete fusion..."));
    }

    private void assertRefused(String command, float bond, float stability) {
        // Every case starts with a fresh activation, so a refused command must return 0 and leave
        // the stats and control exactly as set.
        activate(bond, stability);
        assertEquals(0, run(command));
        assertPact(bond, stability, false);
    }

    @Test
    void commandsClampTheStatsAtZeroAndHundred() {
        // Trust from 97 and 92 would give 102 and 102; both stop at 100.
        activate(97, 92);
        run("trust");
        assertPact(100, 100, false);
        // Resist from 2 would give -1 bond, and from 98 it would give 103 stability; these clamp
        // to 0 and 100.
        activate(2, 98);
        run("resist");
        assertPact(0, 100, false);
        // Doubt from 5 and 10 would go to -3 and -5; both clamp to 0, and a lash cannot push
        // stability lower.
        activate(5, 10);
        run("doubt");
        assertEquals(0, RedSoulPactItem.getBondStrength(pact));
        assertEquals(0, RedSoulPactItem.getStability(pact));
    }

    @Test
    void commandsAnswerZeroWithoutAnActivePactOrFromTheConsole() {
        List<String> commands = List.of("trust", "resist", "doubt", "embrace", "surrender");
        for (String command : commands) {
            assertEquals(0, run(command));
        }
        // Splitting with limit -1 keeps a trailing empty piece, so n occurrences give n + 1
        // pieces; the five commands must print the message five times.
        assertEquals(commands.size(), printed().split("You don't have an active Red Soul Pact.", -1).length - 1);
        activate(95, 95);
        for (String command : commands) {
            // A source with no player gets 0 even though the held pact at 95 and 95 would pass
            // every gate.
            assertEquals(0, dispatcher.execute(command, new class_2168(null)));
        }
        assertPact(95, 95, false);
    }

    @Test
    void damageCostsStabilityScaledByTheBond() {
        // Before activation a hit lands normally (20 to 16) and nothing shows on the action bar.
        assertTrue(hurt(4));
        assertEquals(16, player.method_6032());
        assertFalse(printed().contains("[action bar]"));
        // The first hit set the hurt timer to 20 and nothing has ticked since, so the next
        // 4-damage hit falls inside the frames.
        activate(50, 100);
        // Hits that the game turns away cost nothing: within the hurt frames one no harder than the last, and in creative.
        assertFalse(hurt(4));
        player.method_31549().field_7480 = true;
        assertFalse(hurt(10));
        assertPact(50, 100, false);
        player.method_31549().field_7480 = false;
        // Ten ticks take the timer from 20 to 10, which is no longer above 10, so the 10-damage
        // hit lands in full: 16 to 6. Stability falls by 10 × (1 + 50/100) = 15.
        tick(10);
        assertTrue(hurt(10));
        assertPact(50, 85, false);
        assertEquals(6, player.method_6032());
        assertTrue(printed().contains("[action bar] \u00a76Stability: 85.0/100 (-15.0)"));
    }

    @Test
    void charaInControlBlocksDamageAboveBondSeventyAndLetsThirtyPercentThroughOtherwise() {
        activate(80, 100);
        RedSoulPactItem.setCharaControl(pact, true);
        // At bond 80 the hit is blocked completely, yet stability still pays 10 × 1.8 = 18, going
        // from 100 to 82.
        assertFalse(hurt(10));
        assertEquals(20, player.method_6032());
        assertPact(80, 82, true);
        RedSoulPactItem.setBondStrength(pact, 70);
        // At exactly 70 the block no longer applies, so 30% of 10 lands (20 to 17), and stability
        // pays 10 × 1.7 = 17, going from 82 to 65.
        assertTrue(hurt(10));
        assertEquals(17, player.method_6032(), 1e-4f);
        assertPact(70, 65, true);
    }

    @Test
    void lowStabilityMayLetCharaTakeControlToProtect() {
        // Starting at health 10 makes the full heal visible when Chara takes over.
        player.method_6033(10);
        activate(50, 20);
        hurt(1);
        boolean tookControl = RedSoulPactItem.isCharaInControl(pact);
        assertEquals(tookControl, printed().contains("Chara takes control to protect you..."));
        // Taking control heals fully, and then only 30% of the hit lands.
        assertEquals(tookControl ? 19.7f : 9, player.method_6032(), 1e-4f);
        // Stability pays 1 × 1.5 either way: 20 becomes 18.5.
        assertPact(50, 18.5f, tookControl);
    }

    @Test
    void ticksRegainStabilityEveryHundredAndGrowTheBondEveryTwelveHundred() {
        activate(50, 50);
        RedSoulPactItem.setCharaControl(pact, true);
        tick(100);
        // One regain at tick 100 adds 0.75: 50 becomes 50.75.
        assertPact(50, 50.75f, true);
        // 1200 ticks in all bring twelve regains: 50 + 12 × 0.75 = 59. The 58.25 below is 50 + 11
        // × 0.75, the stability before tick 1200's own regain.
        tick(1100);
        // At stability 60 or less Chara keeps control; the bond grows by 0.1 + 58.25/1000.
        assertPact(50.15825f, 59, true);
    }
}

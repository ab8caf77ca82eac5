/*
 * Tests the would-you-rather minigame. It covers the interval opening the choice screen, only the
 * first answer counting, any non-zero answer picking option B, difficulty scaling scenario 1, and
 * countdown plings following the sfx setting. Scenario 1 is found by triggering until the first
 * button shows option A's translated text. Answers go out as raw choice payloads, so values that
 * no button offers can be sent.
 */
package dev.elmo.wispminigames.minigame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import dev.elmo.wispminigames.GameTest;
import dev.elmo.wispminigames.client.ui.WispChoiceScreen;
import dev.elmo.wispminigames.network.WispNetworking;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WouldYouRatherTest extends GameTest {
    /**
     * Option A's translated label for scenario 1, used to recognize that scenario on screen.
     */
    private static String scenario1a;

    @BeforeAll
    static void start() {
        boot("WouldYouRatherTest");
        run("click Singleplayer", "/wispminigames debug true");
        // Read after boot: the translation table loads the namespaces known at first use.
        scenario1a = Component.translatable("wyr.wispminigames.scenario.1.a").getString();
    }

    @Test
    void intervalOpensChoiceAndClickAppliesIt() {
        client().setScreen(null);
        store().setSetting("rounds", "count", "1");
        store().setWouldYouRatherInterval(10);
        store().setWouldYouRatherTimer(0);
        store().setActive("would_you_rather");
        // With interval 10 and the timer at 0 there is nothing after 9 ticks, and the screen opens
        // on the 10th.
        run("tick 9");
        assertNull(client().screen, "opened early");
        run("tick");
        WispChoiceScreen screen = assertInstanceOf(WispChoiceScreen.class, client().screen);
        String label = screen.widgets().get(0).getMessage().getString();
        run("click " + label);
        assertTrue(print("tick").contains("You chose: " + label));
        store().clearActive();
    }

    @Test
    void onlyFirstAnswerCountsAndNonZeroIsOptionB() {
        store().clearActive();
        player().getInventory().clearContent();
        triggerScenario1("medium");
        // Option A of scenario 1 adds one diamond helmet and option B one netherite sword, as the
        // checks below show.
        int helmets = count(Items.DIAMOND_HELMET);
        int swords = count(Items.NETHERITE_SWORD);
        answer(0);
        // A second answer to the same scenario, here 7, is ignored.
        answer(7);
        assertEquals(helmets + 1, count(Items.DIAMOND_HELMET), "A applied once");
        assertEquals(swords, count(Items.NETHERITE_SWORD), "second answer applied");
        // Both 7 and -1 choose option B: each pass adds one sword and no helmet.
        for (int choice : new int[]{7, -1}) {
            triggerScenario1("medium");
            answer(choice);
            assertEquals(++swords, count(Items.NETHERITE_SWORD), "choice " + choice);
            assertEquals(helmets + 1, count(Items.DIAMOND_HELMET), "choice " + choice);
        }
        client().setScreen(null);
    }

    @Test
    void difficultyScalesMobsAndEffects() {
        store().clearActive();
        String[] levels = {"easy", "medium", "hell"};
        // Hell is six times medium and easy is half of medium, for zombies and for both effect
        // durations.
        int[] zombies = {15, 30, 180};
        int[] speed = {300, 600, 1800};
        int[] blindness = {200, 400, 1200};
        for (int i = 0; i < levels.length; i++) {
            triggerScenario1(levels[i]);
            long before = zombieCount();
            answer(0);
            assertEquals(zombies[i], zombieCount() - before, levels[i]);
            // Clears effects so option B's durations are measured from a fresh application.
            player().removeAllEffects();
            triggerScenario1(levels[i]);
            answer(1);
            assertDuration(MobEffects.SPEED, speed[i]);
            assertDuration(MobEffects.BLINDNESS, blindness[i]);
        }
        client().setScreen(null);
    }

    @Test
    void countdownPlingsPlayOnlyWithTimerSfxOn() {
        store().clearActive();
        for (String sfx : new String[]{"false", "true"}) {
            store().setSetting("would_you_rather", "sfx", sfx);
            run("/wispminigames wyr trigger");
            // With sfx on, one trigger and 310 ticks must output exactly 8 lines naming the pling
            // sound; with it off, none.
            long plings = run("tick 310").stream().filter(line -> line.contains("note_block.pling")).count();
            assertEquals(sfx.equals("true") ? 8 : 0, plings, "sfx " + sfx);
        }
    }

    /**
     * Sets the difficulty, then triggers and ticks up to 500 times until the choice screen's first
     * button shows scenario 1's option A. The screen is left open for the answer.
     */
    private static void triggerScenario1(String difficulty) {
        store().setSetting("would_you_rather", "difficulty", difficulty);
        for (int i = 0; i < 500; i++) {
            run("/wispminigames wyr trigger", "tick");
            if (client().screen instanceof WispChoiceScreen screen
                    && screen.widgets().get(0).getMessage().getString().equals(scenario1a)) {
                return;
            }
        }
        fail("scenario 1 never drawn");
    }

    /**
     * Sends the choice payload as the client would, so any integer can be answered; the tick lets
     * the server apply it.
     */
    private static void answer(int choice) {
        ClientPlayNetworking.send(new WispNetworking.ChooseOptionPayload(choice));
        run("tick");
    }

    /**
     * Sums the stack sizes of matching slots, so a stack of two counts as 2.
     */
    private static int count(Item item) {
        int total = 0;
        for (int slot = 0; slot < player().getInventory().getContainerSize(); slot++) {
            if (player().getInventory().getItem(slot).is(item)) {
                total += player().getInventory().getItem(slot).getCount();
            }
        }
        return total;
    }

    private static long zombieCount() {
        return server().overworld().getEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIE).count();
    }

    // The effect has ticked once since it was applied.
    private static void assertDuration(Holder<MobEffect> effect, int expected) {
        int duration = player().getActiveEffects().stream().filter(e -> e.getEffect() == effect)
                .mapToInt(MobEffectInstance::getDuration).findFirst().orElse(-1);
        // Also accepts the two ticks below the expected value, for example 598 to 600 when 600 is
        // expected; a missing effect gives -1 and fails.
        assertTrue(duration > expected - 3 && duration <= expected, effect + " lasts " + duration);
    }
}

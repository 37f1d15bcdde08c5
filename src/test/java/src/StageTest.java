/*
 * Drives one running game through JUnit tests that share the state set up once in boot, from a
 * stage 1 pickup to the ending. The tests run in name order, a to e, and each starts where the one
 * before left off: a section advance, a stage clear, a boss, then area 6's last boss. enterStage
 * replaces the stage number the game picked, and fight keeps playing until a condition holds or a
 * deadline passes.
 */
package src;

import static org.junit.Assert.*;
import static src.Game.*;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 5 (pickups, sections, stage clear) and 6 (bosses, next area, ending) on one start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest {
    /**
     * Runs once before all tests and fails unless stage 1 is loaded once the presses reach screen
     * 23, which test a relies on.
     */
    @BeforeClass
    public static void boot() {
        start();
        toMenu(SOFT_R);
        menu(1); // continue: area 1
        screen(20, 5000);
        mapReady();
        key(SOFT_L);
        screen(16, 5000);
        pressUntil(23, 40000, '5'); // opening, stage 1 loads, walk-in, dialogue
        assertEquals(1, i("stageIndex"));
    }

    /** Waits for screen 21 and has it load stage s; returns the stage the game chose. */
    static int enterStage(int s) {
        // Waiting until animCounter is below 4 on an idle screen 21 leaves room for the override
        // below before initStage reads stageIndex.
        until("screen 21", 30000, () -> screen() == 21 && !(Boolean) get("busy") && i("animCounter") < 4);
        // This is a one-element array because the lambda cannot assign a local variable.
        int[] chosen = new int[1];
        whileHeld(() -> {
            chosen[0] = i("stageIndex");
            assertTrue("set before the stage loads", i("animCounter") < 5);
            set("stageIndex", s); // initStage reads it when animCounter reaches 5
        });
        return chosen[0];
    }

    /** Plays on, the player kept alive: hits the nearest monster (cut to 1 hp), or walks right. */
    static void fight(String what, long ms, boolean hit, BooleanSupplier done) {
        // The time limit is multiplied by SLACK, so every wait scales together.
        long end = System.currentTimeMillis() + ms * SLACK;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " (screen " + screen() + ")", System.currentTimeMillis() < end);
            // Off screen 23 the loop only waits, so hp and monsters are changed only during play.
            if (screen() != 23) {
                pause(50);
                continue;
            }
            // Refilling hp on every pass keeps the player alive for the whole wait.
            player().hp = player().maxHp;
            // When hit is false, no target is sought and the player only walks right.
            Sprite m = hit ? nearest(1, 13) : null;
            if (m != null) {
                // Math.min leaves a monster already at 0 or 1 hp as it is and drops any other to
                // 1.
                m.hp = Math.min(m.hp, 1);
                approach(m, 40);
            } else {
                hold(RIGHT, 300);
            }
        }
    }

    @Test
    public void a_pickupsHealOrPay() {
        Sprite box = nearest(14, 17), drop;
        assertNotNull("a supply box in stage 1", box);
        int money = i("money"), stones = i("soulStones");
        long end = System.currentTimeMillis() + 30000 * SLACK;
        // The loop ends once a drop appears or the box stops being active.
        while ((drop = nearest(18, 18)) == null && box.isActive()) {
            assertTrue("the box breaks", System.currentTimeMillis() < end);
            enemiesAway();
            player().hp = 100;
            approach(box, 40);
        }
        if (drop == null) { // the box fell: its drop is out, or already taken where the hero stood
            pause(100);
            if ((drop = nearest(18, 18)) == null) {
                assertTrue("the drop heals or pays", player().hp > 100 || i("money") > money || i("soulStones") > stones);
                return;
            }
        }
        // These are read before pickup, because the frame gives the kind and hp gives the amount.
        int kind = drop.getFrame(), amount = drop.hp;
        while (drop.isActive()) {
            assertTrue("the drop is picked up", System.currentTimeMillis() < end);
            enemiesAway();
            approach(drop, 0);
        }
        // For example, kind 3 with amount 5 should add 10 money, while kind 4 adds just the
        // amount.
        if (kind <= 2) {
            assertTrue("kind " + kind + " heals", player().hp > 100);
        } else if (kind <= 4) {
            assertEquals("kind " + kind + " pays", money + (kind == 3 ? 2 * amount : amount), i("money"));
        } else {
            assertEquals("kind 5 gives batteries", stones + 2 * amount, i("soulStones"));
        }
    }

    @Test
    public void b_sectionsAdvanceWhenCleared() {
        int section = i("sectionIndex"), bound = i("bgMaxY");
        fight("the next section", 60000, true, () -> i("sectionIndex") > section);
        fight("the camera bound", 20000, false, () -> i("bgMaxY") > bound);
        // The new bound is the layout entry two past the old section, times 16; for example, an
        // entry of 30 gives 480.
        assertEquals(((short[][]) get("areaLayout"))[1][section + 2] << 4, i("bgMaxY"));
        assertTrue(i("cameraX") >= i("bgMaxY"));
    }

    @Test
    public void c_stageClearsToTheNextStage() {
        fight("the stage clear", 60000, true, () -> screen() != 23);
        assertEquals(27, screen());
        assertEquals("next stage of the area", 2, enterStage(3)); // then 3, area 1's last
        assertEquals(1, i("currentArea"));
    }

    @Test
    public void d_bossTalksFallsAndOpensTheNextArea() {
        fight("the boss", 60000, true, () -> screen() == 24);
        assertTrue("the boss's side of the dialogue", (Boolean) get("altMode"));
        assertNotNull("a boss", nearest(8, 13));
        pressUntil(23, 20000, '5');
        // Screen 20 and screen 21 both end the wait, so a wrong screen fails the next assert
        // instead of timing out.
        fight("the boss's defeat", 60000, true, () -> screen() == 20 || screen() == 21);
        assertEquals("the boss's fall opens the area map", 20, screen());
        assertEquals(2, i("currentArea"));
    }

    @Test
    public void e_lastBossLeadsToTheEndingAndTheMenu() {
        // Test d left the game on screen 20, so this override lands before the map load it checks
        // for.
        whileHeld(() -> {
            assertTrue("set before the map loads", i("animCounter") < 10);
            set("hintStage", 6); // the map loads area 6: areas 2 to 5 are skipped
            set("stageIndex", 0); // as on a fresh start, the map's own load spawns nobody
        });
        mapReady();
        assertEquals(6, i("currentArea"));
        key(SOFT_L);
        // The game picks stage 16 here, but stage 18 is the one that loads.
        assertEquals("first stage of area 6", 16, enterStage(18));
        fight("the last boss", 60000, true, () -> screen() == 24);
        pressUntil(23, 20000, '5');
        // Screen 999 is taken as the ending.
        fight("the ending", 60000, true, () -> screen() == 999);
        pressUntil(4, 30000, '5', SOFT_R);
    }
}

/*
 * Plays one start of the MIDlet with music off, from a new game through the prologue, a stage, the
 * pause menu's entries, the backpack's weapon and shop, touch input, two deaths, the save record
 * and a second new game. The tests run in name order and each begins on the screen the one before
 * left: several end on the running stage, screen 23, d ends on the backpack list that e picks
 * from, and h ends on the main menu, which j starts from. Hit points, money and soul stones are
 * set by reflection to reach each case quickly, and record() reads the stored save to check what
 * was written.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static src.Game.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 4, 5, 7 to 12 on one start: prologue, a stage, the pause menu, backpack, death, saving and a new game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    @BeforeClass
    public static void boot() {
        start();
        toMenu(SOFT_R); // "no" to music
        assertEquals(0, ((int[]) get("soundSettings"))[1]);
        // Leaves the game on the prologue's screen 18, where test a begins.
        newGameToPrologue();
    }

    /** From the main menu: a new game, confirmed, the notebook closed with 0 and area 0's map into the prologue. */
    static void newGameToPrologue() {
        menu(0);
        screen(123, 5000);
        key(SOFT_L);
        screen(6, 5000);
        key('0');
        screen(20, 5000);
        // Keys on the map wait for the area's load, so SOFT_L is sent only after mapReady.
        mapReady();
        key(SOFT_L);
        screen(18, 5000);
    }

    /**
     * The canvas's shared counters: slot 7 is read as the prologue's lesson step and slot 1 after
     * backpack and shop actions.
     */
    static int[] counters() {
        return (int[]) get("counters");
    }

    /** Sum of the hp of the live enemies on screen. */
    static int enemyHp() {
        int sum = 0;
        Sprite[] a = (Sprite[]) get("actors");
        // Slot 0, the player, is skipped and actors with a maxHp of 100 or less are left out;
        // slots 1 to 79 are read, so the actors array must hold at least 80.
        for (int k = 1; k < 80; k++) {
            if (a[k] != null && a[k].isActive() && a[k].maxHp > 100) {
                sum += a[k].hp;
            }
        }
        return sum;
    }

    @Test
    public void a_prologueTeachesMovesThenSkills() {
        // moves is indexed by the lesson step 0 to 6 and skills by step - 8 for steps 8 to 11; at
        // step 7 no key is sent and the loop just polls again.
        int[] moves = {UP, DOWN, LEFT, RIGHT, FIRE, LEFT, RIGHT};
        int[] skills = {'1', '3', '7', '9'};
        boolean movesDone = false;
        // Gives the whole prologue 90 s times SLACK, 270 s; the loop ends early only on screen 20,
        // and the asserts after it catch a timeout.
        long end = System.currentTimeMillis() + 90000 * SLACK;
        while (screen() != 20 && System.currentTimeMillis() < end) {
            int step = counters()[7];
            if (screen() == 18) {
                key('5');
            } else if (screen() == 19 && step < 7) {
                key(moves[step]);
                if (step >= 5) {
                    key(moves[step]); // the run lessons ask for a double press
                }
                pause(250);
            } else if (screen() == 19 && step >= 8 && step < 12) {
                // Set only in the skills branch, so it shows that step 8 or later was reached on
                // screen 19.
                movesDone = true;
                key(skills[step - 8]);
                pause(250);
            }
        }
        assertTrue("the skills lesson followed the moves lesson", movesDone);
        // Reaching screen 20 ended the loop, and the step must then stand at 12, one past the last
        // skill lesson.
        screen(20, 1000);
        assertEquals(12, counters()[7]);
        assertEquals("the prologue unlocks area 1", 1, i("currentArea"));
    }

    @Test
    public void b_stagePlays() {
        mapReady();
        key(SOFT_L);
        screen(16, 5000);
        pressUntil(23, 40000, '5'); // area opening, loading, walk-in and the area's dialogue
        assertEquals(1, i("stageIndex"));
        Sprite p = player();
        int x = p.getX();
        // Held rather than tapped: the hero must walk more than 10 px right before RIGHT is
        // released.
        holdUntil(RIGHT, "walking right", () -> p.getX() > x + 10); // held: walks
        key(RIGHT, RIGHT); // double press: runs
        assertEquals(2, p.getFrame());
        pause(500);
        int hp = enemyHp();
        long end = System.currentTimeMillis() + 20000 * SLACK;
        while (enemyHp() >= hp) { // key 5 next to the nearest enemy
            assertTrue("attacks hurt enemies", System.currentTimeMillis() < end);
            // approach closes to within 40 px, then faces the enemy and hits with 5; from 100 px
            // away on the same line it holds RIGHT for min(400, (100 - 20) * 12) = 400 ms per
            // step.
            approach(nearest(1, 13), 40);
        }
        int energy = p.energy;
        // Waits for frame 2 or lower, so the skill key starts from a standing or moving pose and
        // frame 7 can be read right after it.
        until("an idle hero", 3000, () -> p.getFrame() <= 2);
        key('1');
        assertEquals("skill 1", 7, p.getFrame());
        assertTrue("costs energy", p.energy < energy);
        int life = p.hp;
        // Reach 0 makes approach walk onto the nearest enemy without pressing 5, until the
        // player's hp drops.
        nearEnemyUntil("enemies hurt the player", 30000, () -> p.hp < life);
    }

    @Test
    public void c_pauseMenuSoundHelpAboutContinue() {
        key(SOFT_L);
        screen(100, 3000);
        pick(2);
        screen(7, 3000);
        key(FIRE);
        // FIRE on the sound screen toggles music: the class began with it off, so this press turns
        // it on and the later one turns it off again.
        assertEquals(1, ((int[]) get("soundSettings"))[1]);
        int volume = i("volume");
        key('#');
        // Each '#' raises volume by 5 and each '*' lowers it by 5, so one up then two down ends 5
        // below the start.
        assertEquals(volume + 5, i("volume"));
        key('*', '*');
        assertEquals(volume - 5, i("volume"));
        key(FIRE);
        assertEquals(0, ((int[]) get("soundSettings"))[1]);
        key('#');
        assertEquals("volume is locked while sound is off", volume - 5, i("volume"));
        key(SOFT_R);
        screen(100, 3000);
        // Entries 3 and 4 open help (screen 5) and about (screen 8), and each returns to the pause
        // menu.
        pick(3);
        screen(5, 3000);
        key(SOFT_R);
        screen(100, 3000);
        pick(4);
        screen(8, 3000);
        key(FIRE);
        screen(100, 3000);
        pick(0);
        screen(23, 3000);
    }

    @Test
    public void ca_musicOnKeepsTheStageGoing() {
        key(SOFT_L);
        screen(100, 3000);
        pick(2);
        screen(7, 3000);
        key(FIRE); // sound on: screen 23 plays the area's track
        key(SOFT_R);
        screen(100, 3000);
        pick(0);
        screen(23, 3000);
        // Enemies are moved off and hp refilled so nothing stops the stage during the 5 s wait.
        enemiesAway();
        player().hp = player().maxHp;
        pause(5000); // past the end of a one-second track
        int frame = i("frameCounter"), x = player().getX();
        // A new frame after the track's end shows the game loop still runs with music on.
        until("the next frame", 10000, () -> i("frameCounter") != frame);
        // The hero walks right when within 120 px of cameraX and left otherwise, away from the
        // view's edge; for example cameraX 0 and x 50 give RIGHT.
        holdUntil(x < i("cameraX") + 120 ? RIGHT : LEFT, "walking", () -> Math.abs(player().getX() - x) > 10); // away from the view's edge
    }

    @Test
    public void d_weaponTakesBatteriesUntilItsGoalUnlocksIt() {
        key(SOFT_L);
        screen(100, 3000);
        pick(1);
        screen(101, 3000);
        pick(0);
        screen(17, 3000);
        set("soulStones", 1234); // batteries collected
        // With 1234 stones the weapon takes its full 1000, leaving 234, and counters[1] turns 2
        // when it unlocks.
        key(FIRE);
        until("the weapon unlocks", 10000, () -> counters()[1] == 2);
        assertEquals(1000, ((int[]) get("counts"))[0]);
        assertEquals(234, i("soulStones"));
        assertTrue(((boolean[]) get("unlocked"))[0]);
        key(SOFT_R, SOFT_R); // close the message, leave (saves)
        screen(101, 3000);
    }

    @Test
    public void e_shopSellsWhenPaidAndNeeded() {
        pick(1);
        screen(40, 3000);
        assertEquals("first item: the first-aid kit", 1, i("direction"));
        player().hp = 50;
        set("money", 0);
        // Two SOFT_L presses try a purchase; with no money counters[1] reads 1 and hp stays at 50.
        key(SOFT_L, SOFT_L);
        assertEquals("too little money", 1, counters()[1]);
        assertEquals(50, player().hp);
        key(SOFT_R);
        set("money", 500);
        key(SOFT_L, SOFT_L);
        // With 500 the kit costs 200: hp is full again, 300 is left and counters[1] reads 6.
        assertEquals(6, counters()[1]);
        assertEquals(player().maxHp, player().hp);
        assertEquals(300, i("money"));
        // A further purchase at full health leaves the money at 300 and sets counters[1] to 7.
        key(SOFT_L, SOFT_L, SOFT_L);
        assertEquals("full health buys nothing", 7, counters()[1]);
        assertEquals(300, i("money"));
        key(SOFT_L, DOWN);
        assertEquals("the only other item", 2, i("direction"));
        key(DOWN);
        assertEquals("soul stones and the full pack are not offered once unlocked", 1, i("direction"));
        key(SOFT_R);
        screen(100, 3000);
        key(SOFT_R);
        // Two SOFT_R presses go from the shop back through the pause menu to the stage.
        screen(23, 3000);
    }

    @Test
    public void f_touchTopRightClearsPaused() {
        set("paused", true);
        // A touch at (100, 100) must leave paused set; only the touch near the top-right corner of
        // the 240-wide screen, (238, 2), clears it.
        display().pointerPressed(100, 100);
        pause(100);
        assertTrue((Boolean) get("paused"));
        display().pointerPressed(238, 2);
        until("paused cleared", 2000, () -> !(Boolean) get("paused"));
    }

    @Test
    public void g_deathRevivesInPlaceByPurchase() throws Exception {
        int stones = i("soulStones");
        player().hp = 1;
        // With hp 1 the first enemy hit kills, and the death screen is 28.
        nearEnemyUntil("the hero dies", 40000, () -> screen() == 28);
        screen(28, 5000);
        // Enemies move off so the revived hero is not hit before hp is read.
        enemiesAway();
        key(SOFT_L); // revive: purchase kind 2 on screen 323
        screen(23, 5000);
        assertEquals(200, player().hp);
        // Reviving gives 200 hp and 50 soul stones, and the new total is also written to the save,
        // read back at soulStones' offset.
        assertEquals(stones + 50, i("soulStones"));
        assertEquals("the grant is saved", stones + 50, record().readShort());
    }

    @Test
    public void h_deathCanGoBackToTheMenu() {
        player().hp = 1;
        nearEnemyUntil("the hero dies", 40000, () -> screen() == 28);
        screen(28, 5000);
        key(SOFT_R);
        // Key 5 is sent only after the game-over text has taken animCounter past 10.
        until("the game-over text", 3000, () -> i("animCounter") > 10);
        key('5');
        screen(4, 5000);
    }

    @Test
    public void i_saveIsReadBackOnTheNextStart() throws Exception {
        DataInputStream saved = record();
        // The stored stones and money, read before the fields are zeroed, are what loadGameData
        // must restore.
        int stones = saved.readShort(), money = saved.readShort();
        set("soulStones", 0);
        set("money", 0);
        set("counts", new int[5]);
        set("unlocked", new boolean[5]);
        call("loadGameData");
        // counts[0] of 1000 and unlocked[0] come from the save written on leaving the backpack in
        // test d.
        assertEquals(((int[]) get("counts"))[0], 1000);
        assertTrue(((boolean[]) get("unlocked"))[0]);
        assertEquals(money, i("money"));
        assertEquals(stones, i("soulStones"));
    }

    @Test
    public void j_newGameAfterAStageOpensThePrologue() {
        menu(1);
        screen(20, 5000);
        mapReady();
        key(SOFT_L);
        pressUntil(23, 40000, '5');
        key(SOFT_L);
        screen(100, 3000);
        pick(5); // back to the menu, then a new game: area 0 after a stage was played
        screen(4, 5000);
        // The second new game must again reach the prologue after a stage has been played.
        newGameToPrologue();
    }

    /** The save record, positioned at soulStones (after 5 energies, 5 flags and 5 counts). */
    static DataInputStream record() throws Exception {
        // Opening with false fails if the store does not exist, so an earlier save must have made
        // it; record 1 holds the save.
        RecordStore rs = RecordStore.openRecordStore("save", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        // 25 bytes skip 5 two-byte energies, 5 one-byte flags and 5 two-byte counts: 10 + 5 + 10.
        if (in.skip(25) != 25) {
            throw new IOException("short record");
        }
        return in;
    }
}

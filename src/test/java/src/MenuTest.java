/*
 * Drives one start of the MIDlet from the logos to the main menu and through each menu item,
 * pressing keys through the emulator and reading the canvas's private fields by reflection with
 * the Game helpers. The tests run in name order and each begins where the one before left the
 * game: d ends on area 0's map, which e waits on, and f destroys the MIDlet, so it must stay last.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static src.Game.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1 and 2: the start of the game and the main menu, on one start of the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void boot() {
        start();
    }

    @Test
    public void a_startRunsLogosLoadingPromptCoverStoryToMenu() {
        screen(99, 30000); // after the logos and the loading
        assertNotNull("the loading made the stage track's player", ((Object[]) get("players"))[1]);
        key(SOFT_L); // "yes" to music
        assertEquals(1, ((int[]) get("soundSettings"))[1]);
        // Key 5 goes in only once the cover sprite has reached frame 1, the same wait toMenu
        // makes.
        until("the cover loop", 10000, () -> screen() == 3 && ((Sprite) get("coverSprite")).getFrame() == 1);
        key('5');
        screen(22, 10000);
        int scrolled = i("animCounter");
        // Proves the story scroll moves: animCounter must pass its value on entering screen 22 by
        // more than 5.
        until("the story scrolls", 3000, () -> i("animCounter") > scrolled + 5);
        key(SOFT_L);
        screen(4, 5000);
        idleMenu();
        assertEquals("no save yet: the cursor starts on continue", 1, i("cursorIndex"));
    }

    @Test
    public void b_helpScrollsAndReturns() {
        menu(2);
        screen(5, 5000);
        assertEquals(0, i("helpScroll"));
        // Scrolls a line a press until the last line is on screen (none if the text fits).
        int limit = Math.max(0, ((String[]) get("lines")).length - 320 / i("fontHeight") + 4);
        // With a fontHeight of 16, 30 lines give limit 30 - 20 + 4 = 14, so three presses scroll
        // to 3; 10 lines give 0 and the presses leave it at 0.
        key(DOWN, DOWN, DOWN);
        assertEquals(Math.min(3, limit), i("helpScroll"));
        // Four presses up from at most 3 check that the scroll stops at 0.
        key(UP, UP, UP, UP);
        assertEquals(0, i("helpScroll"));
        key(SOFT_R);
        screen(4, 5000);
    }

    @Test
    public void c_aboutReturns() {
        menu(3);
        screen(8, 5000);
        key(FIRE);
        screen(4, 5000);
    }

    @Test
    public void d_newGameAsksThenWipesAndTellsTheNotebookStory() {
        menu(0);
        screen(123, 5000);
        key(SOFT_R); // cancel keeps the menu
        screen(4, 5000);
        set("soulStones", 77);
        // soulStones was set to 77 just before, so the 0 checked below shows that the confirmed
        // new game wipes it.
        menu(0);
        screen(123, 5000);
        key(SOFT_L);
        screen(6, 5000);
        assertEquals(0, i("soulStones"));
        assertEquals(10, ((short[]) get("energies"))[0]);
        int page = i("lineIndex");
        key(SOFT_R); // next page
        until("the next notebook page", 5000, () -> i("lineIndex") > page);
        key('0'); // skip to the area map
        screen(20, 5000);
        assertEquals(0, i("currentArea"));
    }

    @Test
    public void e_continueShowsTheAreaMapAndKey7GoesBack() {
        // The map's keys wait for the area's load to zero blinkTimer, so a SOFT_R sent before
        // mapReady could be lost.
        mapReady();
        key(SOFT_R);
        screen(4, 5000);
        menu(1);
        screen(20, 5000);
        mapReady();
        key(SOFT_R);
        screen(4, 5000);
    }

    @Test
    public void f_exitDestroysTheMidlet() {
        menu(4);
        until("the MIDlet is destroyed", 10000, () -> display() == null || !(display().getCurrent() instanceof GameCanvas));
    }
}

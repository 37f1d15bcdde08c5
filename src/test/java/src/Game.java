package src;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import static org.junit.Assert.assertEquals;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's headless mode and reads and drives its canvas. */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_L = -6, SOFT_R = -7;
    static GameCanvas canvas;
    /** Every wait is this many times its given time: a loaded machine runs the game slower. */
    static final int SLACK = 3;

    private Game() {
    }

    /** Starts src.Midlet as the emulator would and waits for the canvas it shows. */
    static GameCanvas start() {
        Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320", "--appclassloader", "system", "src.Midlet"});
        until("the MIDlet shows its canvas", 60000, () -> display() != null && display().getCurrent() instanceof GameCanvas);
        canvas = (GameCanvas) display().getCurrent();
        return canvas;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** One press and release on the shown canvas, as the emulator delivers a key, handled before it returns. */
    static void key(int... codes) {
        for (int c : codes) {
            display().keyPressed(c);
            display().keyReleased(c);
            handled();
            pause(70);
        }
    }

    /** Waits until the emulator's event thread has handled the keys and touches sent so far. */
    static void handled() {
        CountDownLatch done = new CountDownLatch(1);
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        if (m != null) {
            Display.getDisplay(m).callSerially(done::countDown);
            try {
                done.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void key(char digit) {
        key((int) digit);
    }

    /** From the music prompt past the cover and the story scroll to the main menu. */
    static void toMenu(int musicKey) {
        screen(99, 30000);
        key(musicKey);
        until("the cover loop", 10000, () -> get("coverSprite") != null && ((Sprite) get("coverSprite")).getFrame() == 1);
        key('5');
        screen(22, 10000);
        key(SOFT_L);
        screen(4, 5000);
    }

    /** Moves the main menu's cursor to the item and confirms it. */
    static void menu(int item) {
        for (int i = 0; i < 6; i++) {
            idleMenu();
            if (i("cursorIndex") == item) {
                key(FIRE);
                return;
            }
            key(DOWN);
        }
        throw new AssertionError("menu item " + item + " not reached");
    }

    static void idleMenu() {
        until("an idle main menu", 5000, () -> {
            int f = screen() == 4 ? ((Sprite) get("menuSprite")).getFrame() : -1;
            return f == 3 || f == 8 || f == 13 || f == 18 || f == 23;
        });
    }

    /** Selects the item of a pause or backpack list (key 2/8 moves, 5 confirms). */
    static void pick(int item) {
        for (int i = 0; i < 6 && i("menuIndex") != item; i++) {
            key(DOWN);
        }
        assertEquals("menu item on screen " + screen(), item, i("menuIndex"));
        key(FIRE);
    }

    static int screen() {
        return i("screenState");
    }

    /** Waits until the game shows the screen, pressing nothing. */
    static void screen(int s, long ms) {
        until("screen " + s + " (now " + screen() + ")", ms, () -> screen() == s && !(Boolean) get("busy"));
    }

    /** Presses a key every 150 ms until the game shows the screen. */
    static void pressUntil(int s, long ms, int... codes) {
        until("screen " + s + " (now " + screen() + ")", ms, () -> {
            if (screen() == s) {
                return true;
            }
            key(codes);
            return screen() == s;
        });
    }

    static void until(String what, long ms, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + ms * SLACK;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(50);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static Object get(String name) {
        return get(canvas, name);
    }

    static Object get(Object o, String name) {
        try {
            return field(o.getClass(), name).get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int i(String name) {
        return ((Number) get(name)).intValue();
    }

    static void set(String name, Object v) {
        set(canvas, name, v);
    }

    static void set(Object o, String name, Object v) {
        try {
            field(o.getClass(), name).set(o, v);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a private method of the canvas; the game thread runs on, so only call idle-safe ones. */
    static Object call(String name, Object... args) {
        for (Method m : GameCanvas.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(canvas, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    static Sprite player() {
        return ((Sprite[]) get("actors"))[0];
    }

    /** The live actor of a type in [lo, hi] nearest to the player, or null. */
    static Sprite nearest(int lo, int hi) {
        Sprite[] a = (Sprite[]) get("actors");
        Sprite best = null;
        for (int k = 1; k < a.length; k++) {
            Sprite s = a[k];
            if (s != null && s.isActive() && s.getExtra() >= lo && s.getExtra() <= hi && s.getX() > -500
                    && (best == null || Math.abs(s.getX() - a[0].getX()) < Math.abs(best.getX() - a[0].getX()))) {
                best = s;
            }
        }
        return best;
    }

    static void hold(int k, long ms) {
        display().keyPressed(k);
        pause(ms);
        display().keyReleased(k);
        pause(60);
    }

    /** Holds the game loop, as a key's screen change does, while the test reads and sets its state. */
    static void whileHeld(Runnable r) {
        set("busy", true);
        pause(500); // a frame already under way ends
        try {
            r.run();
        } finally {
            set("busy", false);
        }
    }

    /** Holds the key down until the condition holds. */
    static void holdUntil(int k, String what, BooleanSupplier cond) {
        display().keyPressed(k);
        try {
            until(what, 20000, cond);
        } finally {
            display().keyReleased(k);
            handled();
        }
    }

    /** Moves the enemies out of reach, so no hit lands before a check. */
    static void enemiesAway() {
        for (Sprite e : (Sprite[]) get("actors")) {
            if (e != null && e.getExtra() >= 1 && e.getExtra() <= 13) {
                e.setX(player().getX() + 400);
            }
        }
    }

    /** One step to the target: line up, close in, then hit it (reach 0: walk onto it). */
    static void approach(Sprite t, int reach) {
        int dx = t.getX() - player().getX(), dy = t.getY() - player().getY();
        if (Math.abs(dy) > 6) {
            hold(dy < 0 ? UP : DOWN, Math.min(300, Math.abs(dy) * 8));
        } else if (Math.abs(dx) > Math.max(reach, 6)) {
            hold(dx < 0 ? LEFT : RIGHT, Math.min(400, (Math.abs(dx) - reach / 2) * 12));
        } else if (reach > 0) {
            hold(dx < 0 ? LEFT : RIGHT, 1); // face it
            key('5');
            pause(120);
        }
    }

    /** Stands by the nearest enemy without hitting back until the condition holds. */
    static void nearEnemyUntil(String what, long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms * SLACK;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Sprite e = screen() == 23 ? nearest(1, 13) : null;
            if (e != null) {
                approach(e, 0);
            } else {
                pause(100);
            }
        }
    }

    /**
     * The game thread loads the area on the frame that sees animCounter 10, while paints go on, and the
     * load ends by zeroing blinkTimer, which the map's keys wait on. Once the paints have taken
     * animCounter past 10 and one more frame has started, that load is over: then the map's own wait.
     */
    static void mapReady() {
        until("the area's load", 15000, () -> i("animCounter") > 10);
        int frame = i("frameCounter");
        until("the area's load ends", 15000, () -> i("frameCounter") != frame);
        until("the area map", 15000, () -> i("helpButton") == 6 && i("blinkTimer") > 66);
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

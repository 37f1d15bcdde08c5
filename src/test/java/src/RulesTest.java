/*
 * Checks, without playing, the rules the play tests rely on: the .3pg image reader, Sprite's
 * frame, cell, collision and health limits, Stage and Segment reading, that each role animation's
 * regions lie inside its sheet, text wrapping and the clamping of a loaded save. The MIDlet is
 * started once and left on the music prompt, so the game thread leaves the canvas's fields alone
 * while the tests call its private methods through Game.call and build Sprite, Stage, Segment and
 * Animation objects directly. No test order is fixed, and the save test overwrites record 1 of the
 * store the first start made.
 */
package src;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static src.Game.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, read from the game's own classes and resources. */
public class RulesTest {
    @BeforeClass
    public static void boot() {
        start(); // the fonts, images and record stores need the emulator
        screen(99, 30000); // idle on the music prompt: the game thread touches nothing below
    }

    static Image image(String path) {
        // Calls the canvas's private loadImageResource with 0 as its second argument; a missing
        // resource gives null, as the first check shows.
        return (Image) call("loadImageResource", path, 0);
    }

    @Test
    public void threePgReaderBuildsAnImageOfTheStoredSize() throws Exception {
        assertNull(image("/res/ui/missing.3pg")); // and the reads after it are unharmed
        for (String path : new String[] {"/res/ui/all000.3pg", "/res/role/a01_Start.3pg", "/res/map/f01000.3pg"}) {
            DataInputStream in = new DataInputStream(RulesTest.class.getResourceAsStream(path));
            // Each .3pg begins with its width and height as two ints, read here straight from the
            // file to compare with the decoded image.
            int w = in.readInt(), h = in.readInt();
            in.close();
            Image img = image(path);
            assertNotNull(path, img);
            assertEquals(path, w, img.getWidth());
            assertEquals(path, h, img.getHeight());
        }
    }

    @Test
    public void spriteFramesCellsBoxesAndLimits() {
        Sprite s = new Sprite("/res/role/o02_MainMenu.l330");
        s.setFrame(3);
        assertEquals(3, s.getFrame());
        s.setFrame(10000); // out of range falls back to frame 0
        assertEquals(0, s.getFrame());
        assertEquals(3, s.getPrevFrame());
        // Setting the last cell leaves 0 remaining; nextCell wraps to 0 and prevCell wraps back to
        // n - 1.
        int n = s.getCellCount();
        assertTrue(n > 0);
        s.setCell(n - 1);
        assertEquals(0, s.getRemainingCells());
        s.nextCell();
        assertEquals("wraps", 0, s.getCell());
        s.prevCell();
        assertEquals(n - 1, s.getCell());
        s.setCell(n); // out of range
        assertEquals(0, s.getCell());
        // An out-of-range frame type falls back to 0, as frames and cells do.
        s.setFrameType(9);
        assertEquals(0, s.getFrameType());

        Sprite a = new Sprite("/res/role/g01_OrdinarySoldier.l330"), b = new Sprite(a);
        a.setPosition(100, 200);
        b.setPosition(100, 200);
        // Sprites at the same position collide with all margins 0; 300 px apart on x they do not.
        assertTrue(a.collidesWith(b, 0, 0, 0));
        b.setPosition(400, 200);
        assertFalse(a.collidesWith(b, 0, 0, 0));
        b.setPosition(100, 200);
        b.setActive(false);
        assertFalse("inactive sprites never collide", a.collidesWith(b, 0, 0, 0));

        a.reset(100, 30, 0);
        b.power = 1000;
        a.attack(b);
        assertEquals("damage stops at 0", 0, a.hp);
        assertFalse(a.isAlive());
        a.setAlive(true);
        assertTrue(a.isAlive());
        a.setAlive(false);
        assertFalse(a.isAlive());
        // Two heals of 60 from 0 reach 100, not 120, and an energy of 5 reduced by 10 stops at 0.
        a.heal(60);
        a.heal(60);
        assertEquals("heal stops at maxHp", 100, a.hp);
        a.energy = 5;
        a.reduceEnergy(10);
        assertEquals(0, a.energy);

        Sprite c = new Sprite("/copy.l330"); // header slot 0 is 0 in this file
        c.setFrame(1);
        c.setCell(2);
        Sprite d = new Sprite(c);
        // A copy made after setFrame(1) and setCell(2) must report 3 cells and a cell value of 2.
        assertEquals(3, d.getCellCount());
        assertEquals(2, d.getCellValue());
    }

    @Test
    public void stagesReadTheirSegmentsAndAMissingOneReadsNone() throws Exception {
        for (int i = 1; i <= 7; i++) {
            Stage stage = new Stage(i);
            Segment[] segs = stage.getSegments();
            assertNotNull("stage " + i, segs);
            // Each stage names itself "area i", and each segment holds one item fewer than its
            // length.
            assertEquals("area " + i, stage.toString());
            for (Segment seg : segs) {
                assertEquals(seg.length - 1, seg.items.length);
            }
        }
        // A stage with no data gives null segments rather than an error.
        assertNull(new Stage(42).getSegments());
        // The bytes are big-endian shorts: originX 5, originY 6, length 3 and delay 4, and length
        // 3 gives items.length 2.
        Segment seg = new Segment(new DataInputStream(new java.io.ByteArrayInputStream(new byte[] {0, 5, 0, 6, 0, 3, 0, 4, 0, 1, 0, 9})));
        assertArrayEquals(new int[] {5, 6, 3, 4, 2}, new int[] {seg.originX, seg.originY, seg.length, seg.delay, seg.items.length});
    }

    @Test
    public void everyAnimationDrawsInsideItsSheet() throws Exception {
        // Lists the built resources under target/classes, so the classes must be built first; each
        // .g330 needs a .3pg sheet of the same base name.
        File dir = new File("target/classes/res/role");
        String[] names = dir.list((d, n) -> n.endsWith(".g330"));
        assertTrue(names.length > 10);
        Image screen = Image.createImage(240, 320);
        for (String n : names) {
            // Strips the five characters of ".g330".
            String base = "/res/role/" + n.substring(0, n.length() - 5);
            Image sheet = image(base + ".3pg");
            assertNotNull(base, sheet);
            Animation anim = new Animation(base + ".g330", sheet);
            short[][] frames = (short[][]) get(anim, "frames");
            assertNotNull(base, frames);
            for (int f = 0; f < frames.length; f++) {
                short[] r = frames[f];
                for (int j = 0; j < r.length; j += 6) {
                    // Each region of six shorts must have a non-negative x and y, a positive width
                    // and height, and end inside its sheet.
                    assertTrue(base + " frame " + f, r[j] >= 0 && r[j + 1] >= 0 && r[j + 2] > 0 && r[j + 3] > 0
                            && r[j] + r[j + 2] <= sheet.getWidth() && r[j + 1] + r[j + 3] <= sheet.getHeight());
                }
                // Even frames draw plain and odd frames with transform 2, so both the plain and
                // the mirrored path of draw run on every file.
                anim.draw(screen.getGraphics(), 120, 160, f, f % 2 == 0 ? 0 : 2);
            }
        }
    }

    @Test
    public void wrapTextKeepsWidthAndStartsEachAtPageOnAnEvenLine() {
        Font font = Font.getFont(64, 0, 8);
        String text = "\u79d1\u6280\u7684\u9ad8\u901f\u53d1\u5c55\u4f7f\u4eba\u7c7b\u5728\u5343\u5e74\u7684\u65f6\u95f4\u91cc\u5c31\u5c06\u8db3\u8ff9@ab\ncd@x";
        // 60 is the width in pixels that each wrapped line must fit, measured with the font above.
        String[] lines = (String[]) call("wrapText", text, 60);
        StringBuilder all = new StringBuilder();
        for (String l : lines) {
            assertTrue(l, font.stringWidth(l) <= 60);
            all.append(l);
        }
        // Joining the lines gives the text back without the '@' and newline marks, so wrapping
        // drops only those.
        assertEquals(text.replace("@", "").replace("\n", ""), all.toString());
        assertEquals("x", lines[lines.length - 1]);
        // The last '@' starts a page holding only "x", and that line's index must be even.
        assertEquals("a page after '@' starts on an even line", 0, (lines.length - 1) % 2);
        assertNull(call("wrapText", null, 60));
    }

    @Test
    public void saveRecordIsClampedWhenRead() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The record follows the save layout: 5 energies, 5 flags, 5 counts, soulStones, money, a
        // weapon byte and 3 more bytes, with out-of-range values in energy 0 (-5) and counts 0 and
        // 1 (9999, -3).
        for (int i = 0; i < 5; i++) {
            out.writeShort(i == 0 ? -5 : 7);
        }
        for (int i = 0; i < 5; i++) {
            out.writeBoolean(i == 1);
        }
        for (int i = 0; i < 5; i++) {
            out.writeShort(i == 0 ? 9999 : i == 1 ? -3 : 100);
        }
        out.writeShort(321);
        out.writeShort(654);
        out.writeByte(2);
        out.write(new byte[3]);
        byte[] rec = bytes.toByteArray();
        RecordStore rs = RecordStore.openRecordStore("save", false); // made by the first start
        rs.setRecord(1, rec, 0, rec.length);
        rs.closeRecordStore();
        call("loadGameData");
        // Reading clamps the energy -5 to 0, the count 9999 to 1000 and -3 to 0, and keeps the 7s
        // and the 100s as they are.
        assertArrayEquals(new short[] {0, 7, 7, 7, 7}, (short[]) get("energies"));
        assertArrayEquals(new int[] {1000, 0, 100, 100, 100}, (int[]) get("counts"));
        assertTrue(((boolean[]) get("unlocked"))[1]);
        assertEquals(321, i("soulStones"));
        assertEquals(654, i("money"));
        assertEquals(2, i("weaponIndex"));
        assertTrue("the flags are forced on", (Boolean) get("allUnlocked"));
    }
}

package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameCanvas extends Canvas implements Runnable {
	
	private boolean paused = false;
	private int combo = 0;
	private int phase = 0;
	private int actorLimit = 80;
	private int score;
	private static int fontHeightScale;
	private static int killCount;
	private static int bulletCount2;
	private static int menuIndex2;
	private static int cameraY3;
	/**
	 * frameDelays, pageData and pageSizes each hold 4 entries and are indexed alike.
	 */
	private static int[] frameDelays = new int[4];
	private static byte[][] pageData = new byte[4][];
	private static int[] pageSizes = new int[4];
	private static byte[] buffer;
	private static int loadedCount;
	/**
	 * Keep this declaration ahead of fontHeight, which reads the font assigned here.
	 * Font.getFont(64, 0, 8) asks for the proportional face, plain style and small size. The width
	 * stored is that of the one sample character, cast to byte.
	 */
	private static byte charWidth = (byte) (font = Font.getFont(64, 0, 8)).stringWidth("\u65b0");
	private static byte fontHeight = (byte) font.getHeight();
	/**
	 * players and volumeControls both hold 7 entries and are indexed alike.
	 */
	private static Player[] players = new Player[7];
	private VolumeControl[] volumeControls = new VolumeControl[7];
	/**
	 * Cyclic offset table read as dirDx[frame % dirDx.length] and added to bob anchors. frame must
	 * stay non-negative for that index to be valid.
	 */
	private static final short[] dirDx;
	/**
	 * Set to 240 while a boss plays its defeat frame, and back to 60 when that frame ends.
	 */
	private long frameDelay = 60L;
	/**
	 * Set to 12 when a type 19 pickup finishes its last frame.
	 */
	private int flashTimer;
	/**
	 * Left edge of the visibility window for types 21, 22, 25 and 27.
	 */
	private int cameraX = 0;
	/**
	 * Compared with actor x in updateSprites: pickups whose x falls below it are removed.
	 */
	private int bgMaxY = 0;
	/**
	 * bgTopY is the lower and bgMinY the upper limit of actor y in updateSprites.
	 */
	private int bgMinY = 0;
	private int bgTopY = 0;
	private int frame;
	/**
	 * Slot 0 holds the actor that enemies face and pickups collide with. updateSprites handles
	 * only slots 1 and up.
	 */
	private Sprite[] actors = new Sprite[actorSlots];
	private Sprite player;
	/**
	 * Used in updateSprites as the threshold for randomInt(0, 100) when type 8 chooses frame 4
	 * after frame 2.
	 */
	private int cellSize = 40;
	/**
	 * chainIndex and bonus2 grow when type 18 pickups are collected.
	 */
	private int chainIndex = 0;
	private int bonus2 = 0;
	/**
	 * messageX, messageY and cooldown2 are set when a type 18 pickup is collected: the position is
	 * 30 above actors[0] and cooldown2 is 10.
	 */
	private int messageX = 0;
	private int messageY = 0;
	private int cooldown2 = 0;
	
	/**
	 * Advances every active actor in slots 1 and up by one tick. Each actor first gets its frame
	 * type from facingY and has y clamped; then it either runs the per-type action for its current
	 * cell or, on the last cell, chooses its next frame. Types are told apart by getExtra() and
	 * states by getFrame().
	 */
	private void updateSprites() {
        // Slot 0 is not updated here, because it is the actor the others face, hit and collide
        // with. Empty and inactive slots are skipped.
        for (int actorIndex = 1; actorIndex < this.actors.length; ++actorIndex) {
            if (this.actors[actorIndex] != null && this.actors[actorIndex].isActive()) {
                // Minus binds tighter than &, so this is (facingY - 1) & 1. Odd facingY, as set to
                // 1 below, gives 0 and frame type 2; even facingY, as set to 2, gives 1 and frame
                // type 0.
                switch (this.actors[actorIndex].facingY - 1 & 0x1) {
                    case 0: {
                        this.actors[actorIndex].setFrameType(2);
                        break;
                    }
                    case 1: {
                        this.actors[actorIndex].setFrameType(0);
                        break;
                    }
                }
                // keep the actor's y between the vertical bounds
                if (this.actors[actorIndex].getExtra() != 28 && this.actors[actorIndex].getExtra() != 19) {
                    // Types 28 and 19 are exempt from the clamp. Each correction lands exactly on
                    // the bound, since y + (bgTopY - y) is bgTopY. If bgTopY exceeds bgMinY, the
                    // second check wins and y ends at bgMinY.
                    if (this.actors[actorIndex].getY() < this.bgTopY) {
                        this.actors[actorIndex].setY(this.actors[actorIndex].getY() + (this.bgTopY - this.actors[actorIndex].getY()));
                    }
                    if (this.actors[actorIndex].getY() > this.bgMinY) {
                        this.actors[actorIndex].setY(this.actors[actorIndex].getY() - (this.actors[actorIndex].getY() - this.bgMinY));
                    }
                }
                // Each tick does one of two things. While the current animation has cells left
                // (cell below cellCount - 1), the per-type action runs and the cell advances. On
                // the last cell, the else branch picks what comes next. With 8 cells, cells 0 to 6
                // take this branch and cell 7 takes the other.
                if (this.actors[actorIndex].getCell() < this.actors[actorIndex].getCellCount() - 1) {
                    // Types 1 to 7 share a pattern: frame 1 calls updateBounce, frame 3
                    // moveActorX, frame 4 updateActorMotion(true), and frame 2 hits on chosen
                    // cells. Types 8 to 13 shift some of these to other frames.
                    switch (this.actors[actorIndex].getExtra()) {
                        case 1: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.updateBounce(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 5) {
                                        this.tryHit(actorIndex, 1);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 2: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.updateBounce(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 5) {
                                        this.tryHit(actorIndex, 1);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    // Frame 0 only eases the anchor when the previous frame was 4.
                                    // It raises the anchor by 6 per tick up to 30, e.g. 18, 24,
                                    // 30, while 27 becomes 33 and is capped to 30. Any other frame
                                    // 0 has no break and falls through to the frames 1 to 3 case.
                                    if (this.actors[actorIndex].getPrevFrame() == 4) {
                                        if (this.actors[actorIndex].getAnchorY() < 30) {
                                            this.actors[actorIndex].setAnchorY(this.actors[actorIndex].getAnchorY() + 6);
                                            if (this.actors[actorIndex].getAnchorY() > 30) {
                                                this.actors[actorIndex].setAnchorY(30);
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                }
                                // Reached by frames 1 to 3 and by the fall-through from frame 0.
                                // Keep this case directly after case 0, or frame 0 loses its
                                // default bob.
                                case 1:
                                case 2:
                                case 3: {
                                    // Bob: 30 plus the cyclic dirDx offset plus a small random
                                    // jitter, recomputed every tick.
                                    this.actors[actorIndex].setAnchorY(30 + GameCanvas.dirDx[this.frame % GameCanvas.dirDx.length] + this.randomInt(-1, 2));
                                    break;
                                }
                                case 5: {
                                    // Frame 5 lowers the anchor by 6 plus the cell each tick and
                                    // clamps it at 0. Anchor 30 at cell 2 becomes 22, and an
                                    // anchor already at or below 0 is set to 0.
                                    if (this.actors[actorIndex].getAnchorY() > 0) {
                                        this.actors[actorIndex].setAnchorY(this.actors[actorIndex].getAnchorY() - (6 + this.actors[actorIndex].getCell()));
                                        if (this.actors[actorIndex].getAnchorY() >= 0) {
                                            break;
                                        }
                                    }
                                    this.actors[actorIndex].setAnchorY(0);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 3: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.updateBounce(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    // Two-stage hit: argument 1 on cell 6, then argument 2 on cell
                                    // 7.
                                    if (this.actors[actorIndex].getCell() == 6) {
                                        this.tryHit(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 7) {
                                        this.tryHit(actorIndex, 2);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 4: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.updateBounce(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 7) {
                                        this.tryHit(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 8) {
                                        this.tryHit(actorIndex, 2);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                                case 6: {
                                    // From cell 4 on, the anchor is zeroed and the actor slides 10
                                    // per tick in its facing direction. Odd facingY gives -10 and
                                    // even gives +10, and it hits with 3 every tick.
                                    if (this.actors[actorIndex].getCell() >= 4) {
                                        this.actors[actorIndex].setAnchorY(0);
                                        switch (this.actors[actorIndex].facingY - 1 & 0x1) {
                                            case 0: {
                                                this.moveUnit(actorIndex, -10, 0, 0, false);
                                                break;
                                            }
                                            case 1: {
                                                this.moveUnit(actorIndex, 10, 0, 0, false);
                                                break;
                                            }
                                        }
                                        this.tryHit(actorIndex, 3);
                                    }
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 5: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.updateBounce(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 2) {
                                        this.tryHit(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 3) {
                                        this.tryHit(actorIndex, 2);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 6: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.updateBounce(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    // Type 6 hits on every cell from 2 to 7.
                                    if (this.actors[actorIndex].getCell() >= 2 && this.actors[actorIndex].getCell() <= 7) {
                                        this.tryHit(actorIndex, 1);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 7: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.updateBounce(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    // On cell 7 the hit and the type 27 child happen together.
                                    if (this.actors[actorIndex].getCell() == 7) {
                                        this.tryHit(actorIndex, 1);
                                        this.spawnChild(actorIndex, 27, 0, -24, -1, true, 9, 14, 0);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            // The anchor is held at 15 in frames 0 to 3 and at 0 in frame 5. Other
                            // frames keep their current anchor.
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1:
                                case 2:
                                case 3: {
                                    this.actors[actorIndex].setAnchorY(15);
                                    break;
                                }
                                case 5: {
                                    this.actors[actorIndex].setAnchorY(0);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 8: {
                            // Types 8 to 13 call checkBossTrigger on every running tick, before
                            // their frame action.
                            this.checkBossTrigger(actorIndex);
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.updateBounce(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 2) {
                                        this.tryHit(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 3) {
                                        this.tryHit(actorIndex, 1);
                                    }
                                    break;
                                }
                                case 3: {
                                    // Moves from cell 4 on. Argument 1 applies on cells 5 to 7, 11
                                    // and 14 to 16, argument 2 on cell 9 and argument 3 on cell
                                    // 10. The remaining cells do not hit.
                                    if (this.actors[actorIndex].getCell() >= 4) {
                                        this.moveHorizontal(actorIndex, 10);
                                    }
                                    switch (this.actors[actorIndex].getCell()) {
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 14:
                                        case 15:
                                        case 16: {
                                            this.tryHit(actorIndex, 1);
                                            break;
                                        }
                                        case 9: {
                                            this.tryHit(actorIndex, 2);
                                            break;
                                        }
                                        case 10: {
                                            this.tryHit(actorIndex, 3);
                                            break;
                                        }
                                        case 11: {
                                            this.tryHit(actorIndex, 1);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 4: {
                                    // Cell 4 hits with 1 and every later cell with 4, so this
                                    // frame hits on each remaining tick.
                                    if (this.actors[actorIndex].getCell() >= 4) {
                                        this.moveHorizontal(actorIndex, 10);
                                    }
                                    if (this.actors[actorIndex].getCell() == 4) {
                                        this.tryHit(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() >= 5) {
                                        this.tryHit(actorIndex, 4);
                                    }
                                    break;
                                }
                                case 5: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 6: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                                case 7: {
                                    if (this.actors[actorIndex].getCell() >= 4) {
                                        this.moveHorizontal(actorIndex, 10);
                                        // From cell 4 on, this frame both moves and hits with 4 on
                                        // every tick.
                                        this.tryHit(actorIndex, 4);
                                    }
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 9: {
                            this.checkBossTrigger(actorIndex);
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.updateBounce(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 9) {
                                        this.tryHit(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 10) {
                                        this.tryHit(actorIndex, 1);
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                                case 6: {
                                    System.out.println("B2_A_SPRAY_B2_A_SPRAY");
                                    // If spawnChild reports false for the preferred spray type,
                                    // the other type is tried with the same arguments. Frame 6
                                    // prefers type 20 and frame 7 prefers type 21.
                                    if (this.actors[actorIndex].getCell() == 5 && !this.spawnChild(actorIndex, 20, 0, -24, 1, true, 18, 24, 0)) {
                                        this.spawnChild(actorIndex, 21, 0, -24, 1, true, 18, 24, 0);
                                    }
                                    break;
                                }
                                case 7: {
                                    System.out.println("B2_A_SPRAY2_B2_A_SPRAY2");
                                    if (this.actors[actorIndex].getCell() == 5 && !this.spawnChild(actorIndex, 21, 0, -24, 1, true, 18, 24, 0)) {
                                        this.spawnChild(actorIndex, 20, 0, -24, 1, true, 18, 24, 0);
                                    }
                                    break;
                                }
                            }
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 6:
                                case 7: {
                                    // Frames 0 to 3, 6 and 7 bob around anchor 4 using the cyclic
                                    // dirDx offset plus jitter.
                                    this.actors[actorIndex].setAnchorY(4 + GameCanvas.dirDx[this.frame % GameCanvas.dirDx.length] + this.randomInt(-1, 2));
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 10: {
                            this.checkBossTrigger(actorIndex);
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.updateBounce(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 3) {
                                        this.tryHit(actorIndex, 1);
                                    }
                                    break;
                                }
                                case 3: {
                                    if (this.actors[actorIndex].getCell() == 1) {
                                        this.tryHit(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 7) {
                                        this.tryHit(actorIndex, 2);
                                    }
                                    break;
                                }
                                case 4: {
                                    // Frame 4 of type 10 moves 10 on every cell, hitting on cells
                                    // 2 and 7 only.
                                    this.moveHorizontal(actorIndex, 10);
                                    if (this.actors[actorIndex].getCell() == 2) {
                                        this.tryHit(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 7) {
                                        this.tryHit(actorIndex, 2);
                                    }
                                    break;
                                }
                                case 5: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 6: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 11: {
                            this.checkBossTrigger(actorIndex);
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.updateBounce(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    // Each even cell from 4 to 12 spawns a pair of type 25
                                    // children at two offsets, giving five pairs over the frame.
                                    switch (this.actors[actorIndex].getCell()) {
                                        case 4:
                                        case 6:
                                        case 8:
                                        case 10:
                                        case 12: {
                                            this.spawnChild(actorIndex, 25, 0, -60, -5, true, 15, 20, 0);
                                            this.spawnChild(actorIndex, 25, 0, -53, 5, true, 15, 20, 0);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 3: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 4: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                                case 6: {
                                    // One pair of type 22 children, on cell 17 only.
                                    if (this.actors[actorIndex].getCell() == 17) {
                                        this.spawnChild(actorIndex, 22, 0, -48, -5, true, 15, 20, 0);
                                        this.spawnChild(actorIndex, 22, 0, -42, 5, true, 15, 20, 0);
                                    }
                                    break;
                                }
                            }
                            // Frames 0, 1 and 3 bob around anchor 8, while frames 2 and 6 hold
                            // exactly 8.
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1:
                                case 3: {
                                    this.actors[actorIndex].setAnchorY(8 + GameCanvas.dirDx[this.frame % GameCanvas.dirDx.length] + this.randomInt(-1, 2));
                                    break;
                                }
                                case 2:
                                case 6: {
                                    this.actors[actorIndex].setAnchorY(8);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 12: {
                            this.checkBossTrigger(actorIndex);
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.updateBounce(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    if (this.actors[actorIndex].getCell() == 4) {
                                        this.tryHit(actorIndex, 1);
                                    }
                                    if (this.actors[actorIndex].getCell() == 5) {
                                        this.tryHit(actorIndex, 2);
                                    }
                                    break;
                                }
                                case 3: {
                                    if (this.actors[actorIndex].getCell() >= 1) {
                                        this.moveHorizontal(actorIndex, 10);
                                    }
                                    // Cells c and c + 8 share a hit argument that rises with c. 2
                                    // and 10 give 3, 4 and 12 give 4, 6 and 14 give 5, 8 and 16
                                    // give 6; that is c / 2 + 2 for c from 2 to 8.
                                    switch (this.actors[actorIndex].getCell()) {
                                        case 2:
                                        case 10: {
                                            this.tryHit(actorIndex, 3);
                                            break;
                                        }
                                        case 4:
                                        case 12: {
                                            this.tryHit(actorIndex, 4);
                                            break;
                                        }
                                        case 6:
                                        case 14: {
                                            this.tryHit(actorIndex, 5);
                                            break;
                                        }
                                        case 8:
                                        case 16: {
                                            this.tryHit(actorIndex, 6);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 4: {
                                    // Movement happens only on cells 4 to 6, while hits continue
                                    // through cell 10. Cells 4 and 5 hit with 5, and cells 6 to 10
                                    // with 7.
                                    if (this.actors[actorIndex].getCell() >= 4 && this.actors[actorIndex].getCell() <= 6) {
                                        this.moveHorizontal(actorIndex, 10);
                                    }
                                    switch (this.actors[actorIndex].getCell()) {
                                        case 4:
                                        case 5: {
                                            this.tryHit(actorIndex, 5);
                                            break;
                                        }
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 10: {
                                            this.tryHit(actorIndex, 7);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 5: {
                                    // Moves from cell 3 on. Cell 3 hits with 5, cells 5 and later
                                    // with 7, and cell 4 does not hit.
                                    if (this.actors[actorIndex].getCell() >= 3) {
                                        this.moveHorizontal(actorIndex, 10);
                                    }
                                    if (this.actors[actorIndex].getCell() >= 5) {
                                        this.tryHit(actorIndex, 7);
                                    }
                                    if (this.actors[actorIndex].getCell() == 3) {
                                        this.tryHit(actorIndex, 5);
                                    }
                                    break;
                                }
                                case 6: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 7: {
                                    this.updateActorMotion(actorIndex, true);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 13: {
                            this.checkBossTrigger(actorIndex);
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    // Type 13 uses updateVertical for frames 1 and 2 where other
                                    // types use updateBounce.
                                    this.updateVertical(actorIndex, false);
                                    break;
                                }
                                case 2: {
                                    this.updateVertical(actorIndex, false);
                                    break;
                                }
                                case 3: {
                                    // Spawns one pair of type 26 children on cell 2.
                                    if (this.actors[actorIndex].getCell() == 2) {
                                        this.spawnChild(actorIndex, 26, 0, -69, -15, true, 35, 0, 0);
                                        this.spawnChild(actorIndex, 26, 0, -24, 15, true, 29, 0, 0);
                                    }
                                    break;
                                }
                                case 4: {
                                    this.moveActorX(actorIndex, false);
                                    break;
                                }
                                case 5: {
                                    // Type 13 passes false to updateActorMotion where types 1 to
                                    // 12 pass true.
                                    this.updateActorMotion(actorIndex, false);
                                    break;
                                }
                                case 8: {
                                    this.moveHorizontal(actorIndex, 10);
                                    this.tryHit(actorIndex, 1);
                                    break;
                                }
                                case 11: {
                                    if (this.actors[actorIndex].getCell() == 2) {
                                        // Both children receive the negated current anchor; see
                                        // the fixed anchor that frame 11 sets below.
                                        this.spawnChild(actorIndex, 23, 0, -112, 19, true, -this.actors[actorIndex].getAnchorY(), 0, 0);
                                        this.spawnChild(actorIndex, 23, 0, -67, 63, true, -this.actors[actorIndex].getAnchorY(), 0, 0);
                                    }
                                    break;
                                }
                                case 14: {
                                    if (this.actors[actorIndex].getCell() == 2) {
                                        // Spawns one pair of type 24 children on cell 2.
                                        this.spawnChild(actorIndex, 24, 0, -55, -5, true, 20, 20, 0);
                                        this.spawnChild(actorIndex, 24, 0, -5, 25, true, 20, 20, 0);
                                    }
                                    break;
                                }
                            }
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1:
                                case 2:
                                case 4:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16: {
                                    this.actors[actorIndex].setAnchorY(40 + GameCanvas.dirDx[this.frame % GameCanvas.dirDx.length] + this.randomInt(-1, 2));
                                    break;
                                }
                                // Frames 3 and 11 hold the anchor at exactly 40, with no jitter.
                                // Frame 11 spawns on cell 2, after cells 0 and 1 have already set
                                // 40, so its children receive -40 as the anchor argument.
                                case 3:
                                case 11: {
                                    this.actors[actorIndex].setAnchorY(40);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 14:
                        case 15:
                        case 16:
                        case 17: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 1: {
                                    this.updateActorMotion(actorIndex, false);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 18: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5: {
                                    // While in frames 0 to 5, touching actors[0] grants by frame.
                                    // Frame 0 heals maxHp. Frame 1 heals a quarter and frame 2 a
                                    // half, both by integer division, so maxHp 10 heals 2 and 5.
                                    // Frame 3 adds hp * 2 to bonus2, frame 4 adds hp to bonus2,
                                    // and frame 5 adds hp * 2 to chainIndex.
                                    if (this.actors[actorIndex].collidesWith(this.actors[0], 0, 0, 1)) {
                                        switch (this.actors[actorIndex].getFrame()) {
                                            case 0: {
                                                this.actors[0].heal(this.actors[0].maxHp);
                                                // This setAnchorY is the canvas's own, not the
                                                // actor's. Heals pass 0, bonus2 gains pass the
                                                // amount added, and frame 5 passes -1.
                                                this.setAnchorY(0);
                                                break;
                                            }
                                            case 1: {
                                                this.actors[0].heal(this.actors[0].maxHp / 4);
                                                this.setAnchorY(0);
                                                break;
                                            }
                                            case 2: {
                                                this.actors[0].heal(this.actors[0].maxHp / 2);
                                                this.setAnchorY(0);
                                                break;
                                            }
                                            case 3: {
                                                // hp << 1 doubles hp, so hp 15 adds 30.
                                                this.bonus2 += this.actors[actorIndex].hp << 1;
                                                this.setAnchorY(this.actors[actorIndex].hp << 1);
                                                break;
                                            }
                                            case 4: {
                                                this.bonus2 += this.actors[actorIndex].hp;
                                                this.setAnchorY(this.actors[actorIndex].hp);
                                                break;
                                            }
                                            case 5: {
                                                this.chainIndex += this.actors[actorIndex].hp << 1;
                                                this.setAnchorY(-1);
                                                break;
                                            }
                                        }
                                        // A collected pickup is parked at x -1000 and deactivated.
                                        // The message position is set 30 above actors[0] and
                                        // cooldown2 starts at 10.
                                        this.player.setActive(true);
                                        this.player.setFrame(0);
                                        this.actors[actorIndex].setPosition(-1000, 0);
                                        this.actors[actorIndex].setActive(false);
                                        this.messageX = this.actors[0].getX();
                                        this.messageY = this.actors[0].getY() - 30;
                                        this.cooldown2 = 10;
                                    }
                                    // bgMaxY is compared with x here. A pickup whose x falls below
                                    // it is parked and deactivated without granting anything.
                                    if (this.actors[actorIndex].getX() < this.bgMaxY) {
                                        this.actors[actorIndex].setPosition(-1000, 0);
                                        this.actors[actorIndex].setActive(false);
                                    }
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 19: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    // Type 19 bobs around anchor 18 until it touches actors[0].
                                    this.actors[actorIndex].setAnchorY(18 + GameCanvas.dirDx[this.frame % GameCanvas.dirDx.length] + this.randomInt(-1, 2));
                                    if (this.actors[actorIndex].collidesWith(this.actors[0], 0, 0, 1)) {
                                        // getFrame() is still 0 on entry, because the outer case
                                        // is frame 0. The angle is therefore computed once, on the
                                        // tick of first contact, and the frame then becomes 1.
                                        switch (this.actors[actorIndex].getFrame()) {
                                            case 0: {
                                                this.actors[actorIndex].setFrame(1);
                                                Sprite sprite = this.actors[actorIndex];
                                                int playerX = this.actors[0].getX();
                                                int playerY = this.actors[0].getY();
                                                int actorX = this.actors[actorIndex].getX();
                                                int actorY = this.actors[actorIndex].getY();
                                                int dx = actorX - playerX;
                                                int dy = actorY - playerY;
                                                int radian;
                                                // Guards the division below. When the actor sits
                                                // exactly on actors[0] the distance is 0, so the
                                                // angle defaults to 0 and is stored as 360.
                                                if (dx != 0 || dy != 0) {
                                                    // sine of the direction scaled by 10000, searched in the sine table per quadrant
                                                    int sine = dy * 10000 / (int) Math.sqrt(dx * dx + dy * dy);
                                                    // Each quadrant walks sinDegrees upward from its own
                                                    // start until the table crosses the scaled sine. dx
                                                    // > 0 and dy > 0 start at 0; dx > 0 and dy <= 0
                                                    // start at 270; dx <= 0 and dy > 0 start at 90,
                                                    // where the table falls; dx <= 0 and dy <= 0 start
                                                    // at 180. The i < 360 guard bounds every search. The
                                                    // truncated square root is never below |dy|, so
                                                    // |sine| stays at most 10000.
                                                    if (dx > 0) {
                                                        if (dy > 0) {
                                                            int i = 0;
                                                            while (sine > GameCanvas.sinDegrees(i) && i < 360) {
                                                                ++i;
                                                            }
                                                            // The angle is stored offset by 360 because frames 1
                                                            // and 2 subtract 30 per tick from id. For example,
                                                            // 45 is stored as 405 and is still 255 after the
                                                            // five ticks of frame 1 (cells 0 to 4).
                                                            radian = i + 360;
                                                        }
                                                        else {
                                                            int i = 270;
                                                            while (sine > GameCanvas.sinDegrees(i) && i < 360) {
                                                                ++i;
                                                            }
                                                            radian = i + 360;
                                                        }
                                                    }
                                                    else if (dy > 0) {
                                                        int i = 90;
                                                        while (sine < GameCanvas.sinDegrees(i) && i < 360) {
                                                            ++i;
                                                        }
                                                        radian = i + 360;
                                                    }
                                                    else {
                                                        int i = 180;
                                                        while (sine < GameCanvas.sinDegrees(i) && i < 360) {
                                                            ++i;
                                                        }
                                                        radian = i + 360;
                                                    }
                                                }
                                                else {
                                                    radian = 360;
                                                }
                                                sprite.id = radian;
                                                break;
                                            }
                                        }
                                    }
                                    // An uncollected type 19 whose x falls below bgMaxY is reset
                                    // instead.
                                    if (this.actors[actorIndex].getX() < this.bgMaxY) {
                                        this.resetPosition(actorIndex);
                                    }
                                    break;
                                }
                                case 1: {
                                    int radian = this.actors[actorIndex].id;
                                    int offset = 0;
                                    // The third computeZone argument grows from 10 through 15, 20
                                    // and 25 over cells 0 to 3. It reaches 30 at cell 4, where the
                                    // actor also moves to frame 2. The angle argument drops by 30
                                    // every tick.
                                    switch (this.actors[actorIndex].getCell()) {
                                        case 0: {
                                            offset = 20;
                                            break;
                                        }
                                        case 1: {
                                            offset = 15;
                                            break;
                                        }
                                        case 2: {
                                            offset = 10;
                                            break;
                                        }
                                        case 3: {
                                            offset = 5;
                                            break;
                                        }
                                        case 4: {
                                            this.actors[actorIndex].setFrame(2);
                                            break;
                                        }
                                    }
                                    // computeZone returns the new position as x at index 0 and y
                                    // at index 1. id is overwritten with the reduced angle, so the
                                    // next tick continues the turn from here.
                                    int[] zoneA = this.computeZone(this.actors[0].getX(), this.actors[0].getY(), 30 - offset, radian - 30);
                                    this.actors[actorIndex].id = radian - 30;
                                    this.actors[actorIndex].setPosition(zoneA[0], zoneA[1]);
                                    break;
                                }
                                case 2: {
                                    int radian = this.actors[actorIndex].id;
                                    // A single wrap is enough. The stored id was at least 0 before
                                    // its last 30 was subtracted, so it is at least -30 here.
                                    if (radian < 0) {
                                        radian += 360;
                                    }
                                    // The actor leaves the orbit only after cell 9, and only when
                                    // the angle mod 360 is 310 or more. For example, a local angle
                                    // of 330 passes and 300 does not.
                                    if (this.actors[actorIndex].getCell() > 9 && radian % 360 >= 310) {
                                        // Step sizes for frame 3 split a distance over 7 ticks. x
                                        // - cameraX = 100 gives (100 - 30) / 7 = 10. A result of 0
                                        // or less becomes 1, so an actor already within 30 still
                                        // moves by 1 per tick.
                                        int stepX = (this.actors[actorIndex].getX() - this.cameraX - 30) / 7;
                                        if (stepX <= 0) {
                                            stepX = 1;
                                        }
                                        int stepY = (this.actors[actorIndex].getY() - this.actors[actorIndex].getAnchorY() - 30) / 7;
                                        if (stepY <= 0) {
                                            stepY = 1;
                                        }
                                        this.actors[actorIndex].setAttackRange(stepX, stepY);
                                        this.actors[actorIndex].setFrame(3);
                                    }
                                    int[] zoneA = this.computeZone(this.actors[0].getX(), this.actors[0].getY(), 30, radian - 30);
                                    this.actors[actorIndex].id = radian - 30;
                                    this.actors[actorIndex].setPosition(zoneA[0], zoneA[1]);
                                    // The anchor grows by 4 on every tick of frame 2. That raised
                                    // anchor feeds the stepY computation on later ticks.
                                    this.actors[actorIndex].setAnchorY(this.actors[actorIndex].getAnchorY() + 4);
                                    break;
                                }
                                case 3: {
                                    this.actors[actorIndex].moveAnchor(-this.actors[actorIndex].attackMin, this.actors[actorIndex].attackMax);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 20: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    this.moveHorizontal(actorIndex, 8);
                                    // The anchor falls by 5 per tick while the actor moves 8, and
                                    // it is clamped at 0.
                                    this.actors[actorIndex].setAnchorY(this.actors[actorIndex].getAnchorY() - 5);
                                    if (this.actors[actorIndex].getAnchorY() <= 0) {
                                        this.actors[actorIndex].setAnchorY(0);
                                    }
                                    this.actors[actorIndex].nextCell();
                                    // Nothing follows the switch in this branch, so continue ends
                                    // this actor's tick just as break would. Frames other than 0
                                    // and 1 do not advance the cell.
                                    continue;
                                }
                                case 1: {
                                    this.tryHit(actorIndex, 0);
                                    this.actors[actorIndex].nextCell();
                                    continue;
                                }
                            }
                            continue;
                        }
                        case 21: {
                            // Stays alive only while x lies strictly between cameraX - 50 and
                            // cameraX + 290. Leaving that window, or a successful tryHit, resets
                            // the slot. This branch does not advance the cell.
                            if (this.actors[actorIndex].getX() > this.cameraX - 50 && this.actors[actorIndex].getX() < this.cameraX + 240 + 50) {
                                this.moveHorizontal(actorIndex, 16);
                                if (this.tryHit(actorIndex, 0)) {
                                    this.resetPosition(actorIndex);
                                }
                                break;
                            }
                            this.resetPosition(actorIndex);
                            break;
                        }
                        case 22: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    // Type 22 uses a wider window, cameraX - 70 to cameraX + 310,
                                    // and moves attackMin per tick. A hit switches it to frame 1
                                    // to play out, and the end-of-animation branch resets it
                                    // afterwards.
                                    if (this.actors[actorIndex].getX() > this.cameraX - 70 && this.actors[actorIndex].getX() < this.cameraX + 240 + 70) {
                                        // Frame 0 of type 22 does not advance its cell. It only
                                        // moves until it hits or leaves the window.
                                        this.moveHorizontal(actorIndex, this.actors[actorIndex].attackMin);
                                        if (this.tryHit(actorIndex, 0)) {
                                            this.actors[actorIndex].setFrame(1);
                                        }
                                        continue;
                                    }
                                    this.resetPosition(actorIndex);
                                    continue;
                                }
                                case 1: {
                                    this.actors[actorIndex].nextCell();
                                    continue;
                                }
                            }
                            continue;
                        }
                        case 23: {
                            // Hits on every tick from cell 3 through cell 21 inclusive.
                            if (this.actors[actorIndex].getCell() >= 3 && this.actors[actorIndex].getCell() <= 21) {
                                this.tryHit(actorIndex, 0);
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 24: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    if (this.actors[actorIndex].getAnchorY() > 0) {
                                        // Descends by attackMin / 2 per tick and moves the same
                                        // amount. Integer halving means an attackMin of 0 or 1
                                        // leaves the anchor unchanged, so the actor stays in frame
                                        // 0 until its animation ends. Once the anchor reaches 0 it
                                        // switches to frame 1, which hits every tick.
                                        this.actors[actorIndex].setAnchorY(this.actors[actorIndex].getAnchorY() - this.actors[actorIndex].attackMin / 2);
                                        this.moveHorizontal(actorIndex, this.actors[actorIndex].attackMin / 2);
                                        if (this.actors[actorIndex].getAnchorY() <= 0) {
                                            this.actors[actorIndex].setAnchorY(0);
                                            this.actors[actorIndex].setFrame(1);
                                        }
                                        break;
                                    }
                                    this.actors[actorIndex].setAnchorY(0);
                                    this.actors[actorIndex].setFrame(1);
                                    break;
                                }
                                case 1: {
                                    this.tryHit(actorIndex, 0);
                                    break;
                                }
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 25: {
                            if (this.actors[actorIndex].getX() > this.cameraX - 50 && this.actors[actorIndex].getX() < this.cameraX + 240 + 50) {
                                this.moveHorizontal(actorIndex, this.actors[actorIndex].attackMin);
                                if (this.tryHit(actorIndex, 0)) {
                                    this.resetPosition(actorIndex);
                                }
                                break;
                            }
                            this.resetPosition(actorIndex);
                            break;
                        }
                        case 26: {
                            // Hits on every tick from cell 3 until the last cell.
                            if (this.actors[actorIndex].getCell() >= 3) {
                                this.tryHit(actorIndex, 0);
                            }
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 27: {
                            if (this.actors[actorIndex].getX() > this.cameraX - 50 && this.actors[actorIndex].getX() < this.cameraX + 240 + 50) {
                                this.moveHorizontal(actorIndex, 16);
                                if (this.tryHit(actorIndex, 0)) {
                                    this.resetPosition(actorIndex);
                                }
                                break;
                            }
                            this.resetPosition(actorIndex);
                            break;
                        }
                        case 28: {
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                else {
                    // turn ordinary enemies towards the player
                    if (this.actors[actorIndex].getExtra() != 27 && this.actors[actorIndex].getExtra() != 20 && this.actors[actorIndex].getExtra() != 21 && this.actors[actorIndex].getExtra() != 22 && this.actors[actorIndex].getExtra() != 25 && this.actors[actorIndex].getExtra() != 23 && this.actors[actorIndex].getExtra() != 24 && this.actors[actorIndex].getExtra() != 26 && this.actors[actorIndex].getExtra() != 28 && this.actors[actorIndex].getExtra() != 14 && this.actors[actorIndex].getExtra() != 15 && this.actors[actorIndex].getExtra() != 16 && this.actors[actorIndex].getExtra() != 17 && this.actors[actorIndex].getExtra() != 18 && this.actors[actorIndex].getExtra() != 19) {
                        // Only types outside 14 to 28 turn to face actors[0]. An actor strictly to
                        // its right faces 1; one level with it or to its left faces 2. facingX and
                        // facingY are always set together.
                        if (this.actors[actorIndex].getX() > this.actors[0].getX()) {
                            if (this.actors[actorIndex].facingX != 1 || this.actors[actorIndex].facingY != 1) {
                                this.actors[actorIndex].facingY = 1;
                                this.actors[actorIndex].facingX = 1;
                            }
                        }
                        else if (this.actors[actorIndex].facingX != 2 || this.actors[actorIndex].facingY != 2) {
                            this.actors[actorIndex].facingY = 2;
                            this.actors[actorIndex].facingX = 2;
                        }
                    }
                    // End-of-animation transitions. Types 21, 25 and 27 have no case here; they
                    // are reset only from the running branch.
                    switch (this.actors[actorIndex].getExtra()) {
                        case 1: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    // Frames 0 and 1 hand the choice to updateState. Frame 2
                                    // returns to 0, frames 3 and 4 go through updateStance, and
                                    // frame 5 ends in resetSprite.
                                    this.updateState(actorIndex, 1, 0, 2);
                                    break;
                                }
                                case 2: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    this.updateStance(actorIndex);
                                    break;
                                }
                                case 5: {
                                    this.resetSprite(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 2: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.updateState(actorIndex, 1, 0, 2);
                                    break;
                                }
                                case 2: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    this.updateStance(actorIndex);
                                    break;
                                }
                                case 5: {
                                    this.resetSprite(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 3: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.updateState(actorIndex, 1, 0, 2);
                                    break;
                                }
                                case 2: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    this.updateStance(actorIndex);
                                    break;
                                }
                                case 5: {
                                    this.resetSprite(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 4: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.updateFrame(actorIndex);
                                    // updateFrame runs first, then the phase decides the next
                                    // frame. Phase 0 walks in frame 1, phases 1 and 3 stand in
                                    // frame 0, and phase 2 picks frame 2 when randomInt(0, 100)
                                    // exceeds 50, else frame 6.
                                    switch (this.actors[actorIndex].phase) {
                                        case 0: {
                                            this.actors[actorIndex].setFrame(1);
                                            switch (this.actors[actorIndex].mode) {
                                                case 0: {
                                                    // With mode 0 the walk starts from a random cell in
                                                    // the first half; with 10 cells the upper argument
                                                    // is 5. Other modes allow up to cellCount - 1.
                                                    this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() >> 1));
                                                    break;
                                                }
                                                default: {
                                                    this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() - 1));
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        case 1: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                        case 2: {
                                            if (this.randomInt(0, 100) > 50) {
                                                this.actors[actorIndex].setFrame(2);
                                                break;
                                            }
                                            this.actors[actorIndex].setFrame(6);
                                            break;
                                        }
                                        case 3: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2:
                                case 6: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    this.updateStance(actorIndex);
                                    break;
                                }
                                case 5: {
                                    this.resetSprite(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 5: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.updateState(actorIndex, 1, 0, 2);
                                    break;
                                }
                                case 2:
                                case 6: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    this.updateStance(actorIndex);
                                    break;
                                }
                                case 5: {
                                    this.resetSprite(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 6: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.updateState(actorIndex, 1, 0, 2);
                                    break;
                                }
                                case 2: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    this.updateStance(actorIndex);
                                    break;
                                }
                                case 5: {
                                    this.resetSprite(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 7: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    // Type 7 goes straight to frame 2 when randomInt(0, 100)
                                    // exceeds 60, and otherwise defers to updateState.
                                    if (this.randomInt(0, 100) > 60) {
                                        this.actors[actorIndex].setFrame(2);
                                        break;
                                    }
                                    this.updateState(actorIndex, 1, 0, 2);
                                    break;
                                }
                                case 2: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    this.updateStance(actorIndex);
                                    break;
                                }
                                case 5: {
                                    this.resetSprite(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 8: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.setSpriteFrames(actorIndex, 120, 48, this.pickWeighted(0, 0, 2, 1, 30, 20, 20));
                                    switch (this.actors[actorIndex].phase) {
                                        case 0: {
                                            this.actors[actorIndex].setFrame(1);
                                            break;
                                        }
                                        case 1: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                        case 2:
                                        case 3: {
                                            this.actors[actorIndex].setFrame(this.pickWeighted(2, 4, 3, 7, 30, 20, 30));
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    // cellSize, 40 unless changed, is the threshold for
                                    // randomInt(0, 100) when deciding whether frame 2 follows up
                                    // with frame 4.
                                    if (this.randomInt(0, 100) > this.cellSize) {
                                        this.actors[actorIndex].setFrame(4);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4:
                                case 7: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 5:
                                case 6: {
                                    // When frames 5 and 6 end, a surviving actor returns to frame
                                    // 0. A defeated one enters frame 8, and frameDelay goes from
                                    // 60 to 240 for as long as that frame plays.
                                    if (this.actors[actorIndex].isAlive()) {
                                        this.actors[actorIndex].setFrame(0);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(8);
                                    this.frameDelay = 240L;
                                    break;
                                }
                                case 8: {
                                    // The last defeat frame of type 8 lowers score by one,
                                    // restores frameDelay to 60, and spawns a drop from the slot
                                    // before releaseActor. Of types 8 to 13, only 8 and 10 lower
                                    // score here.
                                    --this.score;
                                    this.actors[actorIndex].setActive(false);
                                    this.frameDelay = 60L;
                                    this.spawnDrop(actorIndex);
                                    this.releaseActor(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 9: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.setSpriteFrames(actorIndex, 120, 48, this.pickWeighted(0, 0, 2, 1, 30, 10, 20));
                                    switch (this.actors[actorIndex].phase) {
                                        case 0: {
                                            this.actors[actorIndex].setFrame(1);
                                            this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() >> 1));
                                            break;
                                        }
                                        case 1: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                        case 2:
                                        case 3: {
                                            this.actors[actorIndex].setFrame(this.pickWeighted(2, 6, 7, 2, 30, 30, 20));
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2:
                                case 6:
                                case 7: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    if (this.actors[actorIndex].isAlive()) {
                                        this.actors[actorIndex].setFrame(0);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(5);
                                    this.frameDelay = 240L;
                                    break;
                                }
                                case 5: {
                                    // Type 9 ends its defeat like type 8, but without changing
                                    // score.
                                    this.actors[actorIndex].setActive(false);
                                    this.frameDelay = 60L;
                                    this.spawnDrop(actorIndex);
                                    this.releaseActor(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 10: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.setSpriteFrames(actorIndex, 120, 48, this.pickWeighted(0, 0, 2, 1, 30, 10, 20));
                                    switch (this.actors[actorIndex].phase) {
                                        case 0: {
                                            this.actors[actorIndex].setFrame(1);
                                            switch (this.actors[actorIndex].mode) {
                                                case 0: {
                                                    this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() >> 1));
                                                    break;
                                                }
                                                default: {
                                                    this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() - 1));
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        case 1: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                        case 2: {
                                            this.actors[actorIndex].setFrame(this.pickWeighted(2, 3, 4, 2, 30, 30, 10));
                                            break;
                                        }
                                        case 3: {
                                            this.actors[actorIndex].setFrame(this.pickWeighted(2, 1, 1, 1, 20, 25, 25));
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2:
                                case 3:
                                case 4: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 5:
                                case 6: {
                                    if (this.actors[actorIndex].isAlive()) {
                                        this.actors[actorIndex].setFrame(0);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(7);
                                    this.frameDelay = 240L;
                                    break;
                                }
                                case 7: {
                                    --this.score;
                                    this.actors[actorIndex].setActive(false);
                                    this.frameDelay = 60L;
                                    this.spawnDrop(actorIndex);
                                    this.releaseActor(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 11: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.setSpriteFrames(actorIndex, 120, 56, this.pickWeighted(0, 0, 2, 1, 30, 10, 20));
                                    switch (this.actors[actorIndex].phase) {
                                        case 0: {
                                            this.actors[actorIndex].setFrame(1);
                                            this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() >> 1));
                                            break;
                                        }
                                        case 1: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                        case 2:
                                        case 3: {
                                            this.actors[actorIndex].setFrame(this.pickWeighted(2, 6, 2, 6, 30, 30, 20));
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2:
                                case 6: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 3:
                                case 4: {
                                    if (this.actors[actorIndex].isAlive()) {
                                        this.actors[actorIndex].setFrame(0);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(5);
                                    this.frameDelay = 240L;
                                    break;
                                }
                                case 5: {
                                    this.actors[actorIndex].setActive(false);
                                    this.frameDelay = 60L;
                                    this.spawnDrop(actorIndex);
                                    this.releaseActor(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 12: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1: {
                                    this.setSpriteFrames(actorIndex, 120, 56, this.pickWeighted(0, 0, 2, 1, 30, 10, 20));
                                    switch (this.actors[actorIndex].phase) {
                                        case 0: {
                                            this.actors[actorIndex].setFrame(1);
                                            this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() >> 1));
                                            break;
                                        }
                                        case 1: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                        case 2:
                                        case 3: {
                                            this.actors[actorIndex].setFrame(this.pickWeighted(2, 3, 4, 5, 30, 30, 20));
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2:
                                case 3:
                                case 4:
                                case 5: {
                                    this.actors[actorIndex].setFrame(0);
                                    break;
                                }
                                case 6:
                                case 7: {
                                    if (this.actors[actorIndex].isAlive()) {
                                        this.actors[actorIndex].setFrame(0);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(8);
                                    this.frameDelay = 240L;
                                    break;
                                }
                                case 8: {
                                    this.actors[actorIndex].setActive(false);
                                    this.frameDelay = 60L;
                                    this.spawnDrop(actorIndex);
                                    this.releaseActor(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 13: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0:
                                case 1:
                                case 2:
                                case 16: {
                                    // Frames 0, 1, 2 and 16 all pick the next action. In phase 0,
                                    // frame 2 or frame 1 is chosen when randomInt(0, 100) is above
                                    // or at most 50.
                                    this.setSpriteFrames(actorIndex, 120, 56, this.pickWeighted(0, 0, 2, 1, 30, 40, 20));
                                    switch (this.actors[actorIndex].phase) {
                                        case 0: {
                                            if (this.randomInt(0, 100) > 50) {
                                                this.actors[actorIndex].setFrame(2);
                                            }
                                            else {
                                                this.actors[actorIndex].setFrame(1);
                                            }
                                            this.actors[actorIndex].setCell(this.randomInt(0, this.actors[actorIndex].getCellCount() >> 1));
                                            break;
                                        }
                                        case 1: {
                                            this.actors[actorIndex].setFrame(0);
                                            break;
                                        }
                                        case 2:
                                        case 3: {
                                            this.actors[actorIndex].setFrame(this.pickWeighted(3, 13, 10, 7, 30, 30, 20));
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 3:
                                case 9:
                                case 12:
                                case 15: {
                                    // After a chain, randomInt(0, 100) above 50 returns to frame
                                    // 0; otherwise the actor goes to frame 16, which chooses again
                                    // like frames 0 to 2.
                                    if (this.randomInt(0, 100) > 50) {
                                        this.actors[actorIndex].setFrame(0);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(16);
                                    break;
                                }
                                case 4:
                                case 5: {
                                    if (this.actors[actorIndex].isAlive()) {
                                        this.actors[actorIndex].setFrame(0);
                                        break;
                                    }
                                    this.actors[actorIndex].setFrame(6);
                                    this.frameDelay = 240L;
                                    break;
                                }
                                case 6: {
                                    this.resetSprite(actorIndex, true);
                                    this.frameDelay = 60L;
                                    // The last defeat frame of type 13 resets the sprite, restores
                                    // frameDelay and switches to screen 999, rather than releasing
                                    // the slot.
                                    this.changeScreen(999);
                                    break;
                                }
                                case 7:
                                case 8:
                                case 10:
                                case 11:
                                case 13:
                                case 14: {
                                    // Frames 7, 10 and 13 each open a three-frame chain: 7 to 8 to
                                    // 9, 10 to 11 to 12, and 13 to 14 to 15. The last frame of
                                    // each chain is handled by the case above.
                                    this.actors[actorIndex].setFrame(this.actors[actorIndex].getFrame() + 1);
                                    break;
                                }
                            }
                            break;
                        }
                        case 14:
                        case 15:
                        case 16:
                        case 17: {
                            switch (this.actors[actorIndex].getFrame()) {
                                // On its last cell frame 0 just advances again. Frame 1 plays
                                // frame 2, which ends in resetSprite.
                                case 0: {
                                    this.actors[actorIndex].nextCell();
                                    break;
                                }
                                case 1: {
                                    this.actors[actorIndex].setFrame(2);
                                    break;
                                }
                                case 2: {
                                    this.resetSprite(actorIndex, true);
                                    break;
                                }
                            }
                            break;
                        }
                        case 18: {
                            // Type 18 keeps advancing past its last cell, until it is collected or
                            // drops below bgMaxY.
                            this.actors[actorIndex].nextCell();
                            break;
                        }
                        case 19: {
                            switch (this.actors[actorIndex].getFrame()) {
                                // Frame 0 keeps advancing until contact. A flight frame that runs
                                // out of cells before its own switch is moved on here, and frame 3
                                // credits the energy.
                                case 0: {
                                    this.actors[actorIndex].nextCell();
                                    break;
                                }
                                case 1: {
                                    this.actors[actorIndex].setFrame(2);
                                    break;
                                }
                                case 2: {
                                    this.actors[actorIndex].setFrame(3);
                                    break;
                                }
                                case 3: {
                                    final Sprite sprite = this.actors[0];
                                    final Sprite sprite2 = this.actors[0];
                                    final Sprite sprite3 = this.actors[0];
                                    sprite2.energy += this.actors[actorIndex].hp;
                                    // Energy gains hp and is then capped at maxEnergy; all three
                                    // locals refer to actors[0]. Energy 90, hp 20 and maxEnergy
                                    // 100 ends at 100.
                                    sprite.energy = ((sprite3.energy > sprite3.maxEnergy) ? sprite3.maxEnergy : sprite3.energy);
                                    // flashTimer restarts at 12 on every collected energy pickup.
                                    this.flashTimer = 12;
                                    this.resetPosition(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 20: {
                            // When frame 0 ends the actor moves to frame 1. When frame 1 ends,
                            // resetPosition frees the slot.
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    this.actors[actorIndex].setFrame(1);
                                    break;
                                }
                                case 1: {
                                    this.resetPosition(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 22: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    this.actors[actorIndex].nextCell();
                                    break;
                                }
                                case 1: {
                                    this.resetPosition(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 23: {
                            this.resetPosition(actorIndex);
                            break;
                        }
                        case 24: {
                            switch (this.actors[actorIndex].getFrame()) {
                                case 0: {
                                    // Repeats the frame 0 descent of the running branch on the
                                    // last cell, then advances the cell so the descent can
                                    // continue.
                                    if (this.actors[actorIndex].getAnchorY() > 0) {
                                        this.actors[actorIndex].setAnchorY(this.actors[actorIndex].getAnchorY() - this.actors[actorIndex].attackMin / 2);
                                        this.moveHorizontal(actorIndex, this.actors[actorIndex].attackMin / 2);
                                        if (this.actors[actorIndex].getAnchorY() <= 0) {
                                            this.actors[actorIndex].setAnchorY(0);
                                            this.actors[actorIndex].setFrame(1);
                                        }
                                    }
                                    else {
                                        this.actors[actorIndex].setAnchorY(0);
                                        this.actors[actorIndex].setFrame(1);
                                    }
                                    this.actors[actorIndex].nextCell();
                                    break;
                                }
                                case 1: {
                                    this.resetPosition(actorIndex);
                                    break;
                                }
                            }
                            break;
                        }
                        case 26: {
                            this.resetPosition(actorIndex);
                            break;
                        }
                        case 28: {
                            // Type 28 only plays its animation once and is deactivated on the last
                            // cell.
                            this.actors[actorIndex].setActive(false);
                            break;
                        }
                    }
                    // Calls above, such as releaseActor with this index, may clear the slot during
                    // the tick. The facing update is then skipped.
                    if (this.actors[actorIndex] == null) {
                        continue;
                    }
                    // Applied again after the transitions, so a facing change made this tick shows
                    // in the frame type on the same tick.
                    switch (this.actors[actorIndex].facingY - 1 & 0x1) {
                        case 0: {
                            this.actors[actorIndex].setFrameType(2);
                            continue;
                        }
                        case 1: {
                            this.actors[actorIndex].setFrameType(0);
                            continue;
                        }
                    }
                    continue;
                }
            }
        }
    }
}

package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;

/**
 * Index 0 of actors is the player. The player-only paths read actors[0], and index 0 is clamped at
 * edges where other actors turn around.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private boolean paused = false;
    private int comboTimer = 0;
    private int keyDir = 0;
    private int actorLimit = 80;
    private int frameCounter;
    private static int resIndex;
    private static int resCount;
    private static int[] resOffsets = new int[4];
    private static byte[][] resData = new byte[4][];
    private static int[] resSizes = new int[4];
    private static byte[] resBuffer;
    private static int resPos;
    private static int resLength;
    /**
     * This assigns the static font field inside the initializer. charHeight on the next line reads
     * that field, so these two declarations must stay in this order. charWidth is the pixel width
     * of the sample character, truncated to a byte.
     */
    private static byte charWidth = (byte) (GameCanvas.font = Font.getFont(64, 0, 8)).stringWidth("\u65b0");
    private static byte charHeight = (byte) GameCanvas.font.getHeight();
    private static Player[] players = new Player[7];
    private int cameraX = 0;
    private int cameraMinX = 0;
    private int maxY = 0;
    private int minY = 0;
    private int cameraMaxX = 0;
    private int hitType = 0;
    /**
     * This is the full health-bar width; checkHitPlayer rescales hp onto the same 0..86 range.
     */
    private int playerHpBar = 86;
    private int[] hitTextX = new int[GameCanvas.maxActors];
    private int[] hitTextY = new int[GameCanvas.maxActors];
    private Actor[] actors = new Actor[GameCanvas.maxActors];
    private int shakeTimer;
    private static int[] sinTable;
    private boolean hitPending = false;

    /** Spawns an actor of the given type next to the owner, facing the owner's way. */
    private boolean spawnProjectile(int owner, int type, int i3, int offsetX, int offsetY, boolean z1, int offsetZ, int action, int i8) {
        int slot;
        // findFreeActor returns -1 when no slot of this type is free; then nothing changes and
        // false is returned.
        if ((slot = findFreeActor(type)) != -1) {
            actors[slot].setState(0);
            actors[slot].setY(actors[owner].getY() + offsetY);
            actors[slot].setAction(action, 0);
            actors[slot].setActive(true);
            // This parses as (direction - 1) & 1. Odd directions give 0 (facing 1, placed at
            // +offsetX) and even ones give 1 (facing 2, at -offsetX). The default branch is never
            // taken.
            switch (actors[owner].direction - 1 & 1) {
                case 0:
                    actors[slot].setFacing(1);
                    actors[slot].setX(actors[owner].getX() + offsetX);
                    break;
                case 1:
                    actors[slot].setFacing(2);
                    actors[slot].setX(actors[owner].getX() - offsetX);
                    break;
                default:
                    break;
            }
            actors[slot].setZ(actors[owner].getZ() + offsetZ);
            return true;
        }
        return false;
    }

    /** Sine of an angle in degrees, from the 0..90 table. */
    private static int sin(int angle) {
        // Adds 360 until the angle is non-negative, so the loop runs once per full turn below
        // zero: -30 becomes 330. After the % below, deg is 0..359 and every value hits one of the
        // four branches. sinTable must hold indices 0..90 before the first call.
        for (; angle < 0; angle += 360) {}
        int deg;
        if ((deg = angle % 360) >= 0 && deg <= 90) {
            return sinTable[deg];
        }
        if (deg > 90 && deg <= 180) {
            return sinTable[180 - deg];
        }
        int mirrored;
        if ((mirrored = 359 - deg) >= 0 && mirrored <= 90) {
            return -sinTable[mirrored];
        }
        if (mirrored > 90 && mirrored <= 180) {
            return -sinTable[180 - mirrored];
        }
        return 0;
    }

    /** Cosine of an angle in degrees, from the 0..90 sine table. */
    private static int cos(int angle) {
        // Uses the same normalising as sin. The table is read at 90 - deg, so deg 0 reads index
        // 90.
        for (; angle < 0; angle += 360) {}
        int deg;
        if ((deg = angle % 360) >= 0 && deg <= 90) {
            return sinTable[90 - deg];
        }
        if (deg > 90 && deg <= 180) {
            return -sinTable[deg - 90];
        }
        int mirrored;
        if ((mirrored = 359 - deg) >= 0 && mirrored <= 90) {
            return sinTable[90 - mirrored];
        }
        if (mirrored > 90 && mirrored <= 180) {
            return -sinTable[mirrored - 90];
        }
        return 0;
    }

    /**
     * This makes the same decision as decideAction, but the zone is taken with 120 and the
     * caller's range, and aiType comes from the caller instead of the actor.
     */
    private void chooseAction(int index, int i2, int range, int aiType) {
        int zone = relativeZone(index, 120, range);
        int i5 = 25;
        int i6 = 25;
        int i7 = 25;
        int i8 = 25;
        int i9 = 25;
        int i10 = 25;
        int i11 = 25;
        int i12 = 25;
        switch (aiType) {
            case 0:
                i5 = 100;
                i6 = 0;
                i7 = 0;
                i8 = 0;
                i9 = 50;
                i10 = 50;
                i11 = 0;
                i12 = 0;
                break;
            case 1:
                i5 = 48;
                i6 = 48;
                i7 = 2;
                i8 = 2;
                i9 = 48;
                i10 = 48;
                i11 = 2;
                i12 = 2;
                break;
            case 2:
                i5 = 25;
                i6 = 25;
                i7 = 25;
                i8 = 25;
                i9 = 25;
                i10 = 25;
                i11 = 25;
                i12 = 25;
                break;
            default:
                break;
        }
        switch (zone) {
            case 0:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i11, i9, i12);
                return;
            case 1:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i6, i7, i8);
                return;
            case 2:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i9, i11, i12);
                return;
            case 3:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i8, i5, i6);
                return;
            case 4:
                actors[index].action = pickWeighted(1, 0, 2, 2, i7, i6, i5);
                break;
            case 5:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i5, i8, i6);
                return;
            case 6:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i11, i10, i9);
                return;
            case 7:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i6, i7, i5);
                return;
            case 8:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i9, i11, i10);
                return;
            default:
                break;
        }
    }

    private void decideAction(int index) {
        int zone = relativeZone(index, 48, 12);
        int i2 = 25;
        int i3 = 25;
        int i4 = 25;
        int i5 = 25;
        int i6 = 25;
        int i7 = 25;
        int i8 = 25;
        int i9 = 25;
        // Each weight defaults to 25. aiType 0 and 1 reshape them; any other aiType keeps the
        // defaults, the same as 2.
        switch (actors[index].aiType) {
            case 0:
                i2 = 100;
                i3 = 0;
                i4 = 0;
                i5 = 0;
                i6 = 50;
                i7 = 50;
                i8 = 0;
                i9 = 0;
                break;
            case 1:
                i2 = 48;
                i3 = 48;
                i4 = 2;
                i5 = 2;
                i6 = 48;
                i7 = 48;
                i8 = 2;
                i9 = 2;
                break;
            case 2:
                i2 = 25;
                i3 = 25;
                i4 = 25;
                i5 = 25;
                i6 = 25;
                i7 = 25;
                i8 = 25;
                i9 = 25;
                break;
            default:
                break;
        }
        // Zone 4 re-rolls only the action and keeps the previous moveDir. Every other zone picks
        // action 1 or 0 evenly, and a new moveDir from 2, 1, 3, 4, where 4 takes the derived
        // remainder weight.
        switch (zone) {
            case 0:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i8, i6, i9);
                return;
            case 1:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i3, i4, i5);
                return;
            case 2:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i6, i8, i9);
                return;
            case 3:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i5, i2, i3);
                return;
            case 4:
                actors[index].action = pickWeighted(1, 0, 2, 2, i4, i3, i2);
                break;
            case 5:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i2, i5, i3);
                return;
            case 6:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i8, i7, i6);
                return;
            case 7:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i3, i4, i2);
                return;
            case 8:
                actors[index].action = pickWeighted(1, 0, 0, 0, 50, 50, 0);
                actors[index].moveDir = pickWeighted(2, 1, 3, 4, i6, i8, i7);
                return;
            default:
                break;
        }
    }

    /** Picks one of four values at random; the first three have the given percentage weights. */
    private static int pickWeighted(int value1, int value2, int value3, int value4, int weight1, int weight2, int weight3) {
        int roll = rand(0, 100);
        // The fourth weight is derived from the other three and can be negative: weights 50, 50, 0
        // give -90. Sorting moves such a weight last, so it never lowers the earlier running sums.
        int[] weights = {weight1, weight2, weight3, 10 - (weight1 + weight2 + weight3)};
        int[] values = {value1, value2, value3, value4};
        int i8 = 0;
        // sort by weight, highest first
        for (int i = 0; i < weights.length; i++) {
            for (int j = i; j < weights.length; j++) {
                if (weights[i] < weights[j]) {
                    int tmpWeight = weights[i];
                    weights[i] = weights[j];
                    weights[j] = tmpWeight;
                    int tmpValue = values[i];
                    values[i] = values[j];
                    values[j] = tmpValue;
                }
            }
        }
        // The roll is compared against running sums of the sorted weights. With 50, 50, 0, -90,
        // rolls 0..49 return the value paired with the first 50 and 50..99 the second. Only a roll
        // of 100 or more falls through to the last value.
        if (roll < weights[0]) {
            return values[0];
        }
        if (roll < weights[0] + weights[1]) {
            return values[1];
        }
        if (roll < weights[0] + weights[1] + weights[2]) {
            return values[2];
        }
        return values[3];
    }

    private void updateAi(int index, int i2, int i3, int i4) {
        decideAction(index);
        // Action 0 idles (state 1), 1 and 3 reset to state 0, and 2 enters state 2. Other values
        // leave the state unchanged.
        switch (actors[index].action) {
            case 0:
                actors[index].setState(1);
                switch (actors[index].aiType) {
                    case 0:
                        // aiType 0 idles at most half as long: idleTimeMax 40 gives rand(0, 20),
                        // while other types get rand(0, 39).
                        actors[index].setIdleTime(rand(0, actors[index].getIdleTimeMax() >> 1));
                        return;
                    default:
                        actors[index].setIdleTime(rand(0, actors[index].getIdleTimeMax() - 1));
                        return;
                }
            case 1:
                actors[index].setState(0);
                return;
            case 2:
                actors[index].setState(2);
                return;
            case 3:
                actors[index].setState(0);
                break;
            default:
                break;
        }
    }

    private void recoverState(int index) {
        if (actors[index].isStanding()) {
            actors[index].setState(0);
            return;
        }
        actors[index].setState(5);
    }

    private void killActor(int index, boolean z1) {
        actors[index].setActive(false);
        dropItem(index);
        addScore(index);
    }

    private void hideActor(int index) {
        actors[index].setPosition(-1000, 0);
        actors[index].setActive(false);
    }

    private void moveActor(int index, boolean z1) {
        // Z is zeroed before every step. moveDir 1 and 2 move along x by speedX; 3 and 4 move
        // along y by speedY, held within minY..maxY.
        actors[index].setZ(0);
        switch (actors[index].moveDir) {
            case 1:
                moveBy(index, actors[index].speedX, 0, 0, z1);
                return;
            case 2:
                moveBy(index, -actors[index].speedX, 0, 0, z1);
                return;
            case 3:
                moveBy(index, 0, -actors[index].speedY, 0, z1);
                if (actors[index].getY() < minY) {
                    actors[index].setY(minY);
                    // Only non-player actors turn around; the player is just clamped. 7 -
                    // direction maps 3 to 4 and back only while direction agrees with moveDir.
                    if (index != 0) {
                        // turn around: 3 <-> 4
                        actors[index].moveDir = actors[index].direction = 7 - actors[index].direction;
                        return;
                    }
                }
                break;
            case 4:
                moveBy(index, 0, actors[index].speedY, 0, z1);
                if (actors[index].getY() > maxY) {
                    actors[index].setY(maxY);
                    if (index != 0) {
                        actors[index].moveDir = actors[index].direction = 7 - actors[index].direction;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void stepBack(int index, boolean z1) {
        // Only moveDir 1 and 2 are handled. In state 1 the step opposes moveActor's move for that
        // moveDir, undoing it; in state 2 it repeats it.
        switch (actors[index].moveDir) {
            case 1:
                switch (actors[index].getState()) {
                    case 1:
                        moveBy(index, -actors[index].speedX, 0, 0, false);
                        return;
                    case 2:
                        moveBy(index, actors[index].speedX, 0, 0, false);
                        return;
                    default:
                        return;
                }
            case 2:
                switch (actors[index].getState()) {
                    case 1:
                        moveBy(index, actors[index].speedX, 0, 0, false);
                        return;
                    case 2:
                        moveBy(index, -actors[index].speedX, 0, 0, false);
                        break;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    private void pushActor(int index, int distance) {
        // Pushes against the facing. Odd directions shift by -distance and even ones by +distance,
        // so direction 1 with distance 8 moves x by -8.
        switch (actors[index].direction - 1 & 1) {
            case 0:
                shiftActor(index, -distance, 0, 0);
                return;
            case 1:
                shiftActor(index, distance, 0, 0);
                break;
            default:
                break;
        }
    }

    private void movePlayerByDir(int i1, int dx, int dy) {
        actors[0].setZ(0);
        // Directions 7..10 are diagonals: 7 is +x,-y, 8 is -x,-y, 9 is +x,+y, 10 is -x,+y. Only y
        // is bounded here, to minY..maxY.
        switch (actors[0].direction) {
            case 1:
                movePlayer(0, dx, 0, 0);
                return;
            case 2:
                movePlayer(0, -dx, 0, 0);
                return;
            case 7:
                movePlayer(0, dx, -dy, 0);
                if (actors[0].getY() < minY) {
                    actors[0].setY(minY);
                    return;
                }
                break;
            case 8:
                movePlayer(0, -dx, -dy, 0);
                if (actors[0].getY() < minY) {
                    actors[0].setY(minY);
                    return;
                }
                break;
            case 9:
                movePlayer(0, dx, dy, 0);
                if (actors[0].getY() > maxY) {
                    actors[0].setY(maxY);
                    return;
                }
                break;
            case 10:
                movePlayer(0, -dx, dy, 0);
                if (actors[0].getY() > maxY) {
                    actors[0].setY(maxY);
                }
                break;
            default:
                break;
        }
    }

    private void clampCamera() {
        // If cameraMinX exceeds cameraMaxX the camera settles on cameraMinX, because the lower
        // bound is checked first and returns.
        if (cameraX < cameraMinX) {
            cameraX = cameraMinX;
            return;
        }
        if (cameraX > cameraMaxX) {
            cameraX = cameraMaxX;
        }
    }

    /** Keeps the actor inside the visible area; other actors than the player turn around at the edge. */
    private void clampToView(int index) {
        // The allowed x range is cameraX+10 to cameraX+230, a 240-wide window with a 10-unit
        // margin: cameraX 100 gives 110..330.
        if (actors[index].getX() < cameraX + 10) {
            actors[index].setX(cameraX + 10);
            if (index != 0) {
                // 3 - direction swaps 1 and 2. This reverses correctly only while direction is 1
                // or 2.
                actors[index].moveDir = actors[index].direction = 3 - actors[index].direction;
                return;
            }
        } else if (actors[index].getX() > cameraX + 240 - 10) {
            actors[index].setX(cameraX + 240 - 10);
            if (index != 0) {
                actors[index].moveDir = actors[index].direction = 3 - actors[index].direction;
            }
        }
    }

    private boolean checkHitPlayer(int index, int range) {
        if (actors[index].hits(actors[0], 0, range, 1)) {
            // The player reacts only in states 0 to 4 and 19. In any other state the hit still
            // returns true but changes nothing.
            switch (actors[0].getState()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 19:
                    {
                        actors[0].setState(11);
                        actors[0].direction = actors[0].moveDir = actors[index].direction;
                        // The bar is 86 wide at full health: hp 43 of maxHp 100 gives 43*86/100 =
                        // 36. maxHp must not be zero.
                        playerHpBar = actors[0].hp * 86 / actors[0].maxHp;
                        actors[0].setAttacker(actors[index]);
                        // Hit text lands between 20 left and 5 right of the player, and 75 to 90
                        // above.
                        hitTextX[0] = actors[0].getX() + rand(-20, 5);
                        hitTextY[0] = actors[0].getY() - rand(75, 90);
                        int spark;
                        // findFreeSpark signals that no slot is free with 100, unlike
                        // findFreeActor, which uses -1.
                        if ((spark = findFreeSpark()) != 100) {
                            actors[spark].setState(1);
                            actors[spark].setPosition(actors[0].getX() + rand(-20, 20), actors[0].getY() - rand(20, 40) - actors[0].getZ());
                            actors[spark].setActive(true);
                        }
                        break;
                    }
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    private void addShake(int i1, int i2) {
        // A timer below 0 restarts at 4, a timer of 0..3 gains 4, and 4 or more is left alone, so
        // stacked hits cap at 7. A timer of 2 becomes 6; one of 5 stays 5.
        if (shakeTimer < 4) {
            if (shakeTimer < 0) {
                shakeTimer = 4;
                return;
            }
            shakeTimer += 4;
        }
    }

    private void hitActor(int index, int hitType, int state, boolean shake, int i3, int i4) {
        this.hitType = hitType;
        hitPending = true;
        actors[index].setState(state);
        actors[index].setKnockback(rand(15, 28), rand(42, 78));
        // The attacker is always the player, so this path serves hits the player lands.
        actors[index].setAttacker(actors[0]);
        hitPending = true;
        if (shake) {
            addShake(4, 4);
        }
    }
}

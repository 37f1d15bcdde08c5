package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public final class GameCanvas extends Canvas implements Runnable {
   private boolean paused = false;
   private int offsetX = 0;
   private int offsetY = 0;
   private int frameDelay = 80;
   private int lastTime;
   private static int tickCount;
   private static int loadProgress;
   private static int loadTarget;
   private static byte[][] bgmData = new byte[10][];
   private static int[] bgmLengths = new int[10];
   /**
    * Cached as a byte; the help screen divides by it, so it must not be 0.
    */
   private static byte fontHeight = (byte) font.getHeight();
   private Image[] imgs = new Image[6];
   private int screen;
   private int subScreen;
   private int fei;
   private boolean gameMode = false;
   private int fLow = 1;
   private int fixLogo = 0;
   private int returnScreen;
   private int stage = 0;
   private int nextFrame = 0;
   private int item = 0;
   private byte curRow = 0;
   private int mainMenuIndex = 0;
   private byte sceneIndex = 0;
   private byte helpScroll = 0;
   private byte listIndex = 0;
   private byte lrgH = 0;
   private byte litFrame = 0;
   private byte cameraY = 0;
   private int menuIndex = 0;
   private int sceneTimer = 0;
   private int[] options = new int[3];
   /**
    * Starts at the full value of 86, the same scale used by the gauge formula on screen 23.
    */
   private int itemGotY = 86;
   private int[] modes = new int[9];
   private String[] lines;
   private int imgCount = 0;
   private Sprite[] sprites = new Sprite[maxSprites];
   private Sprite introSprite;
   private Sprite menuSprite;
   private Sprite talkSprite;
   private Sprite confirmSprite;
   private int leftSoftAction = -1;
   private int rightSoftAction = -1;
   /**
    * Kept in 0 to 100 in steps of 5 by the volume keys.
    */
   private int vol = 50;
   private int keyState;
   private int currentKey;
   private int battleProcess;
   private int comboCount;
   private int height;
   private boolean[] roleIcons = new boolean[5];
   private int fire;
   private int dieGoods = 0;
   private int death;
   private boolean isDoubleSize;

   /**
    * Sets keyState, then handles screens that react to any key, then maps soft keys and
    * directions, then dispatches per screen.
    */
   protected final void keyPressed(int keyCode) {
      keyState = 1;
      switch (this.screen) {
         case -1:
            setItem(1);
            repaint();
            return;
         case 1:
            // The menu index starts from 0 every time screen 2 is entered from here.
            this.menuIndex = 0;
            setItem(2);
            repaint();
            return;
         case 3:
            // Only frame 1 advances on a key; in other intro frames the press is dropped and no
            // soft key runs.
            if (this.introSprite.getFrame() == 1) {
               this.introSprite.setFrame(2);
            }
            return;
         case 28:
            // Keys are ignored until modes[1] is 2 and imgCount is past 10, so an early press
            // cannot skip this screen.
            if (this.modes[1] == 2 && this.imgCount > 10) {
               this.setItem(4);
               this.imgCount = 0;
               this.modes[1] = 0;
            }
            // break rather than return, so on screen 28 the soft keys still run their actions
            // below.
            break;
         // Screen 99 sets options[1], the sound flag read on screen 7: the right soft key stores
         // 0, the left soft key 1; any other key is ignored.
         case 99:
            switch (keyCode) {
               case -7:
                  this.options[1] = 0;
                  for (int i = 0; i < this.imgs.length; i++) {
                     if (this.imgs[i] != null) {
                        this.imgs[i] = null;
                     }
                  }
                  // The image references are dropped first so the collector can reclaim them
                  // before screen 3 loads its own.
                  System.gc();
                  setItem(3);
                  return;
               case -6:
                  this.options[1] = 1;
                  for (int i = 0; i < this.imgs.length; i++) {
                     if (this.imgs[i] != null) {
                        this.imgs[i] = null;
                     }
                  }
                  System.gc();
                  setItem(3);
                  return;
               default:
                  return;
            }
         default:
            break;
      }

      // Screens below 3 take no further input; screen 3 has already returned above.
      if (this.screen < 3) {
         return;
      }

      // Soft keys trigger their actions; arrow and number keys map to directions
      int key = keyCode;
      // Unlisted codes pass through unchanged, so '#' (35), '*' (42), '0' (48), '1' (49), '3'
      // (51), '7' (55) and '9' (57) reach the screen switches as raw codes, next to the mapped
      // values 1 up, 2 left, 5 right, 6 down and 8 select.
      switch (keyCode) {
         case -11:
         case -7:
            this.eventProcess(this.rightSoftAction);
            return;
         case -6:
            this.eventProcess(this.leftSoftAction);
            return;
         case -5:
         case 53:
            key = 8;
            break;
         case -4:
         case 54:
            key = 5;
            break;
         case -3:
         case 52:
            key = 2;
            break;
         case -2:
         case 56:
            key = 6;
            break;
         case -1:
         case 50:
            key = 1;
            break;
         default:
            break;
      }

      switch (this.screen) {
         case 4:
            // The previous key is kept in battleProcess so screens 19 and 23 can tell a second
            // press of the same direction from a first one.
            this.battleProcess = this.currentKey;
            this.currentKey = key;
            switch (this.currentKey) {
               case 1:
               case 50:
                  // Menu keys are only taken while menuSprite shows frame 3, 8, 13, 18 or 23;
                  // during the frames in between, presses are dropped.
                  switch (this.menuSprite.getFrame()) {
                     case 3:
                     case 8:
                     case 13:
                     case 18:
                     case 23:
                        this.playSound(4);
                        this.menuSprite.setFrame(this.menuSprite.getFrame() - 1);
                        // Wraps to the last entry; e.g. with 5 menu items, index 0 goes to 4.
                        this.mainMenuIndex = --this.mainMenuIndex < 0 ? Texts.menuItems.length - 1 : this.mainMenuIndex;
                        break;
                     default:
                        break;
                  }
                  return;
               case 6:
               case 56:
                  switch (this.menuSprite.getFrame()) {
                     case 3:
                     case 8:
                     case 13:
                     case 18:
                     case 23:
                        this.playSound(4);
                        this.menuSprite.setFrame(this.menuSprite.getFrame() + 2);
                        // Wraps past the last entry back to 0.
                        this.mainMenuIndex = ++this.mainMenuIndex > Texts.menuItems.length - 1 ? 0 : this.mainMenuIndex;
                        break;
                     default:
                        break;
                  }
                  return;
               case 8:
               case 53:
                  switch (this.menuSprite.getFrame()) {
                     case 3:
                     case 8:
                     case 13:
                     case 18:
                     case 23:
                        this.playSound(5);
                        this.menuSprite.setFrame(this.menuSprite.getFrame() + 1);
                        return;
                     default:
                        return;
                  }
               default:
                  return;
            }
         case 5:
            switch (key) {
               case 1:
               case 2:
               case 42:
                  if (this.helpScroll > 0) {
                     this.helpScroll--;
                  }
                  return;
               case 5:
               case 6:
               case 35:
                  // Scrolling stops when the remaining lines fit the 320-pixel height plus 4 rows;
                  // e.g. fontHeight 16 gives 20 rows, so 30 lines allow helpScroll up to 14. lines
                  // must be set and fontHeight non-zero here.
                  if (this.helpScroll < this.lines.length - 320 / fontHeight + 4) {
                     this.helpScroll++;
                  }
                  return;
               default:
                  return;
            }
         case 6:
            // Only the '0' key (48) restarts from the first scene, with stage and timer cleared.
            if (key == 48) {
               this.setItem(20);
               this.sceneIndex = 0;
               this.stage = 0;
               this.sceneTimer = 0;
            }
            return;
         case 7:
            switch (key) {
               case 2:
               case 5:
               case 8:
                  // Toggles between 0 and 1; switching off also stops any sound already playing.
                  this.options[1] = 1 - this.options[1];
                  if (this.options[1] == 0) {
                     stopAll();
                  }
                  return;
               case 35:
                  if (this.options[1] == 1) {
                     // vol moves in steps of 5 inside 0 to 100, and a short tone plays at the new
                     // level as feedback; a MediaException is only printed.
                     if (this.vol < 100) {
                        this.vol += 5;
                     }
                     try {
                        Manager.playTone(90, 80, this.vol);
                     } catch (MediaException ex) {
                        ex.printStackTrace();
                     }
                  }
                  return;
               case 42:
                  // Volume keys do nothing while the sound flag is 0.
                  if (this.options[1] == 1) {
                     if (this.vol > 0) {
                        this.vol -= 5;
                     }
                     try {
                        Manager.playTone(90, 80, this.vol);
                     } catch (MediaException ex) {
                        ex.printStackTrace();
                     }
                  }
                  return;
               default:
                  return;
            }
         case 8:
            // Only select leaves this screen, returning to the screen stored in returnScreen.
            if (key == 8) {
               this.setItem(this.returnScreen);
            }
            return;
         case 16:
            // Text only advances on talk frames 1, 4, 6, 9 and 12, and only once imgCount is past
            // 5, so a held or early key does not skip a page.
            switch (this.talkSprite.getFrame()) {
               case 1:
               case 4:
               case 6:
               case 9:
               case 12:
                  System.out.println("count:\t\t\t" + this.imgCount);
                  if (this.imgCount > 5) {
                     // Each page shows two rows; once curRow passes the end, the lines are
                     // released and the stage message continues.
                     this.curRow = (byte) (this.curRow + 2);
                     if (this.lines != null && this.curRow < this.lines.length) {
                        return;
                     }
                     if (this.lines != null) {
                        for (int i = 0; i < this.lines.length; ++i) {
                           this.lines[i] = null;
                        }

                        this.lines = null;
                        System.gc();
                     }

                     // Also reached when lines is already null.
                     this.showStageMessage(-1);
                  }
                  return;
               default:
                  return;
            }
         case 17:
            switch (key) {
               case 2:
                  // Adding 5 - 1 before the modulo keeps the value non-negative; e.g. 0 goes to 4
                  // and 4 + 1 goes to 0.
                  this.fire = (byte) ((this.fire + 5 - 1) % 5);
                  this.nextFrame = 0;
                  return;
               case 5:
                  this.fire = (byte) ((this.fire + 1) % 5);
                  this.nextFrame = 0;
                  return;
               case 8:
                  this.eventProcess(6);
                  return;
               default:
                  return;
            }
         case 18:
            this.battleProcess = this.currentKey;
            this.currentKey = key;
            // Keys continue the scene only after imgCount passes 2 and only at the modes[6] steps
            // listed; at any other step input is dropped.
            if (this.imgCount > 2) {
               switch (this.modes[6]) {
                  case 6:
                  case 7:
                  case 8:
                  case 9:
                  case 10:
                  case 12:
                  case 14:
                  case 15:
                  case 16:
                  case 19:
                  case 21:
                  case 23:
                  case 26:
                     this.continueScene();
                     return;
                  default:
                     return;
               }
            }
            return;
         case 19:
            this.battleProcess = this.currentKey;
            this.currentKey = key;
            int pressed = this.currentKey;
            // Player input on screen 19 is only read in frames 0 to 2; other frames ignore every
            // key.
            switch (this.sprites[0].getFrame()) {
               case 0:
               case 1:
               case 2:
                  switch (pressed) {
                     case 1:
                        if (this.sprites[0].getFrame() != 2) {
                           this.sprites[0].setFrame(1);
                           this.sprites[0].facingX = 3;
                           this.height = 4;
                           this.replaceCounter(0, 1);
                        } else {
                           // In frame 2 the side is kept and up is added: facingY 1, 7 or 9
                           // becomes 7, and 2, 8 or 10 becomes 8; down uses 9 and 10 the same way.
                           switch (this.sprites[0].facingY) {
                              case 1:
                              case 7:
                              case 9:
                                 this.sprites[0].facingY = 7;
                                 break;
                              case 2:
                              case 8:
                              case 10:
                                 this.sprites[0].facingY = 8;
                                 break;
                              default:
                                 break;
                           }
                        }
                        return;
                     case 2:
                        // A repeat of key 2 while item is still above zero takes the frame 2
                        // branch; a first press sets item to 6, which opens that window.
                        if (this.battleProcess == 2 && this.item > 0) {
                           this.sprites[0].setFrame(2);
                           this.height = 10;
                           this.sprites[0].facingX = this.sprites[0].facingY = 2;
                           // replaceCounter is always passed a pair of consecutive values matching
                           // the action started.
                           this.replaceCounter(5, 6);
                        } else {
                           this.sprites[0].setFrame(1);
                           this.sprites[0].facingX = this.sprites[0].facingY = 2;
                           this.item = 6;
                           this.height = 4;
                           this.replaceCounter(2, 3);
                        }
                        return;
                     case 5:
                        if (this.battleProcess == 5 && this.item > 0) {
                           this.sprites[0].setFrame(2);
                           this.height = 10;
                           this.sprites[0].facingX = this.sprites[0].facingY = 1;
                           this.replaceCounter(6, 7);
                        } else {
                           this.sprites[0].setFrame(1);
                           this.sprites[0].facingX = this.sprites[0].facingY = 1;
                           this.item = 6;
                           this.height = 4;
                           this.replaceCounter(3, 4);
                        }
                        return;
                     case 6:
                        if (this.sprites[0].getFrame() != 2) {
                           this.sprites[0].setFrame(1);
                           this.sprites[0].facingX = 4;
                           this.height = 4;
                           this.replaceCounter(1, 2);
                        } else {
                           switch (this.sprites[0].facingY) {
                              case 1:
                              case 7:
                              case 9:
                                 this.sprites[0].facingY = 9;
                                 break;
                              case 2:
                              case 8:
                              case 10:
                                 this.sprites[0].facingY = 10;
                                 break;
                              default:
                                 break;
                           }
                        }
                        return;
                     case 8:
                        switch (this.sprites[0].getFrame()) {
                           case 0:
                           case 1:
                              // Attacks chain 3 to 4 to 5 through the previous frame while
                              // comboCount is below 4; from 4 on the chain restarts at frame 3.
                              switch (this.sprites[0].getPrevFrame()) {
                                 case 3:
                                    if (this.comboCount < 4) {
                                       this.sprites[0].setFrame(4);
                                    } else {
                                       this.sprites[0].setFrame(3);
                                       this.replaceCounter(4, 5);
                                    }
                                    break;
                                 case 4:
                                    if (this.comboCount < 4) {
                                       this.sprites[0].setFrame(5);
                                    } else {
                                       this.sprites[0].setFrame(3);
                                       this.replaceCounter(4, 5);
                                    }
                                    break;
                                 default:
                                    this.sprites[0].setFrame(3);
                                    this.replaceCounter(4, 5);
                                    break;
                              }
                              return;
                           case 2:
                              this.sprites[0].setFrame(6);
                              return;
                           case 3:
                              if (this.sprites[0].getCell() >= 5) {
                                 this.sprites[0].setFrame(4);
                              }
                              return;
                           case 4:
                              if (this.sprites[0].getCell() >= 5) {
                                 this.sprites[0].setFrame(5);
                              }
                              return;
                           default:
                              return;
                        }
                     // These keys are swallowed on this screen.
                     case 35:
                     case 42:
                     case 48:
                        return;
                     case 49:
                        this.item = 6;
                        this.sprites[0].setFrame(15);
                        this.replaceCounter(8, 9);
                        return;
                     case 51:
                        this.item = 6;
                        this.sprites[0].setFrame(16);
                        this.replaceCounter(9, 10);
                        return;
                     case 55:
                        this.item = 6;
                        this.sprites[0].setFrame(17);
                        this.replaceCounter(10, 11);
                        return;
                     case 57:
                        this.sprites[0].setFrame(18);
                        this.replaceCounter(11, 12);
                        this.item = 6;
                        return;
                     default:
                        return;
                  }
               default:
                  return;
            }
         case 20:
            return;
         case 22:
            if (key == 8) {
               this.eventProcess(this.rightSoftAction);
            }
            return;
         case 23:
            this.battleProcess = this.currentKey;
            this.currentKey = key;
            int action = this.currentKey;
            // No input while the player is in frames 11 to 13
            if (this.sprites[0].getFrame() == 13
               || this.sprites[0].getFrame() == 12
               || this.sprites[0].getFrame() == 11) {
               return;
            }

            switch (action) {
               case 1:
                  if (this.sprites[0].getFrame() == 0 || this.sprites[0].getFrame() == 1) {
                     this.sprites[0].setFrame(1);
                     this.sprites[0].facingX = 3;
                     this.height = 4;
                     return;
                  }

                  if (this.sprites[0].getFrame() != 2) {
                     return;
                  }

                  switch (this.sprites[0].facingY) {
                     case 1:
                     case 7:
                     case 9:
                        this.sprites[0].facingY = 7;
                        return;
                     case 2:
                     case 8:
                     case 10:
                        this.sprites[0].facingY = 8;
                        return;
                     default:
                        return;
                  }
               case 2:
                  if (this.battleProcess == 2 && this.item > 0) {
                     this.sprites[0].setFrame(2);
                     this.height = 10;
                     this.sprites[0].facingX = this.sprites[0].facingY = 2;
                     return;
                  }

                  if (this.sprites[0].getFrame() == 0
                     || this.sprites[0].getFrame() == 1
                     || this.sprites[0].getFrame() == 2) {
                     this.sprites[0].setFrame(1);
                     this.sprites[0].facingX = this.sprites[0].facingY = 2;
                     this.item = 6;
                     this.height = 4;
                  }
                  return;
               case 5:
                  if (this.battleProcess == 5 && this.item > 0) {
                     this.sprites[0].setFrame(2);
                     this.height = 10;
                     this.sprites[0].facingX = this.sprites[0].facingY = 1;
                     return;
                  }

                  if (this.sprites[0].getFrame() == 0
                     || this.sprites[0].getFrame() == 1
                     || this.sprites[0].getFrame() == 2) {
                     this.sprites[0].setFrame(1);
                     this.sprites[0].facingX = this.sprites[0].facingY = 1;
                     this.item = 6;
                     this.height = 4;
                  }
                  return;
               case 6:
                  if (this.sprites[0].getFrame() == 0 || this.sprites[0].getFrame() == 1) {
                     this.sprites[0].setFrame(1);
                     this.sprites[0].facingX = 4;
                     this.height = 4;
                     return;
                  }

                  if (this.sprites[0].getFrame() != 2) {
                     return;
                  }

                  switch (this.sprites[0].facingY) {
                     case 1:
                     case 7:
                     case 9:
                        this.sprites[0].facingY = 9;
                        return;
                     case 2:
                     case 8:
                     case 10:
                        this.sprites[0].facingY = 10;
                        return;
                     default:
                        return;
                  }
               case 8:
                  switch (this.sprites[0].getFrame()) {
                     case 0:
                     case 1:
                        switch (this.sprites[0].getPrevFrame()) {
                           case 3:
                              if (this.comboCount < 4) {
                                 this.sprites[0].setFrame(4);
                              } else {
                                 this.sprites[0].setFrame(3);
                              }
                              break;
                           case 4:
                              if (this.comboCount < 4) {
                                 this.sprites[0].setFrame(5);
                              } else {
                                 this.sprites[0].setFrame(3);
                              }
                              break;
                           default:
                              this.sprites[0].setFrame(3);
                              break;
                        }
                        return;
                     case 2:
                        this.sprites[0].setFrame(6);
                        return;
                     case 3:
                        if (this.sprites[0].getCell() >= 5) {
                           this.sprites[0].setFrame(4);
                        }
                        return;
                     case 4:
                        if (this.sprites[0].getCell() >= 5) {
                           this.sprites[0].setFrame(5);
                        }
                        return;
                     default:
                        return;
                  }
               case 35:
               case 42:
                  return;
               case 48:
                  // Switch to the next available role; slot 0 is always available
                  for (int i = 0; i < 6; i++) {
                     int next = this.dieGoods + 1 + i;
                     int num = next > 5 ? 0 : next;
                     if (num == 0) {
                        this.setRoleSprite(num);
                        break;
                     }
                     // roleIcons is indexed num - 1 because roles 1 to 5 use slots 0 to 4.
                     if (this.roleIcons[num - 1]) {
                        this.setRoleSprite(num);
                        break;
                     }
                  }
                  return;
               case 49:
                  // item is set to 6 even when the move below does not start for lack of power or
                  // a wrong frame.
                  this.item = 6;
                  // Pressing the role's own key (role 1 for '1', 2 for '3', 3 for '7', 4 for '9')
                  // or any key as role 5 gives the strong move costing 30; other roles get the
                  // weaker move costing 10 here and 20 on '7' and '9'.
                  switch (this.dieGoods) {
                     case 1:
                     case 5:
                        // The move only starts from frames 0 to 2 and only if roleAtkPower covers
                        // its cost, so power never goes below zero through this path.
                        if (this.sprites[0].roleAtkPower >= 30
                           && (this.sprites[0].getFrame() == 0 || this.sprites[0].getFrame() == 1 || this.sprites[0].getFrame() == 2)) {
                           this.sprites[0].setFrame(15);
                           // The gauge value is attack power scaled to 86 over the defence value,
                           // taken before reduceEnergy runs; e.g. 60 * 86 / 100 = 51 with integer
                           // division, and roleDefenPower must not be zero.
                           this.itemGotY = this.sprites[0].roleAtkPower * 86 / this.sprites[0].roleDefenPower;
                           this.sprites[0].reduceEnergy(30);
                        }
                        break;
                     default:
                        if (this.sprites[0].roleAtkPower >= 10
                           && (this.sprites[0].getFrame() == 0 || this.sprites[0].getFrame() == 1 || this.sprites[0].getFrame() == 2)) {
                           this.sprites[0].setFrame(7);
                           this.itemGotY = this.sprites[0].roleAtkPower * 86 / this.sprites[0].roleDefenPower;
                           this.sprites[0].reduceEnergy(10);
                        }
                        break;
                  }
                  return;
               case 51:
                  this.item = 6;
                  switch (this.dieGoods) {
                     case 2:
                     case 5:
                        if (this.sprites[0].roleAtkPower >= 30
                           && (this.sprites[0].getFrame() == 0 || this.sprites[0].getFrame() == 1 || this.sprites[0].getFrame() == 2)) {
                           this.sprites[0].setFrame(16);
                           this.itemGotY = this.sprites[0].roleAtkPower * 86 / this.sprites[0].roleDefenPower;
                           this.sprites[0].reduceEnergy(30);
                        }
                        break;
                     default:
                        if (this.sprites[0].roleAtkPower >= 10
                           && (this.sprites[0].getFrame() == 0 || this.sprites[0].getFrame() == 1 || this.sprites[0].getFrame() == 2)) {
                           this.sprites[0].setFrame(8);
                           this.itemGotY = this.sprites[0].roleAtkPower * 86 / this.sprites[0].roleDefenPower;
                           this.sprites[0].reduceEnergy(10);
                        }
                        break;
                  }
                  return;
               case 55:
                  this.item = 6;
                  switch (this.dieGoods) {
                     case 3:
                     case 5:
                        if (this.sprites[0].roleAtkPower >= 30
                           && (this.sprites[0].getFrame() == 0 || this.sprites[0].getFrame() == 1 || this.sprites[0].getFrame() == 2)) {
                           this.sprites[0].setFrame(17);
                           this.itemGotY = this.sprites[0].roleAtkPower * 86 / this.sprites[0].roleDefenPower;
                           this.sprites[0].reduceEnergy(30);
                        }
                        break;
                     default:
                        if (this.sprites[0].roleAtkPower >= 20
                           && (this.sprites[0].getFrame() == 0 || this.sprites[0].getFrame() == 1 || this.sprites[0].getFrame() == 2)) {
                           this.sprites[0].setFrame(9);
                           this.itemGotY = this.sprites[0].roleAtkPower * 86 / this.sprites[0].roleDefenPower;
                           this.sprites[0].reduceEnergy(20);
                        }
                        break;
                  }
                  return;
               case 57:
                  switch (this.dieGoods) {
                     case 4:
                     case 5:
                        if (this.sprites[0].roleAtkPower >= 30
                           && (this.sprites[0].getFrame() == 0 || this.sprites[0].getFrame() == 1 || this.sprites[0].getFrame() == 2)) {
                           this.sprites[0].setFrame(18);
                           this.itemGotY = this.sprites[0].roleAtkPower * 86 / this.sprites[0].roleDefenPower;
                           this.sprites[0].reduceEnergy(30);
                        }
                        break;
                     default:
                        if (this.sprites[0].roleAtkPower >= 20
                           && (this.sprites[0].getFrame() == 0 || this.sprites[0].getFrame() == 1 || this.sprites[0].getFrame() == 2)) {
                           this.sprites[0].setFrame(10);
                           this.itemGotY = this.sprites[0].roleAtkPower * 86 / this.sprites[0].roleDefenPower;
                           this.sprites[0].reduceEnergy(20);
                        }
                        break;
                  }

                  this.item = 6;
                  return;
               default:
                  return;
            }
         case 24:
            this.battleProcess = this.currentKey;
            this.currentKey = key;
            // Input advances the story only while death is low enough: 0 or 1 when isDoubleSize,
            // else 0 for stages 1, 3, 5 and 6, up to 2 for stage 2 and up to 1 for stage 4; other
            // stages ignore keys.
            switch (this.stage) {
               case 1:
                  if (this.isDoubleSize) {
                     switch (this.death) {
                        case 0:
                        case 1:
                           this.advanceStory();
                           break;
                        default:
                           break;
                     }
                     return;
                  }
                  switch (this.death) {
                     case 0:
                        this.advanceStory();
                        break;
                     default:
                        break;
                  }
                  return;
               case 2:
                  if (this.isDoubleSize) {
                     switch (this.death) {
                        case 0:
                        case 1:
                           this.advanceStory();
                           break;
                        default:
                           break;
                     }
                     return;
                  }
                  switch (this.death) {
                     case 0:
                     case 1:
                     case 2:
                        this.advanceStory();
                        break;
                     default:
                        break;
                  }
                  return;
               case 3:
                  if (this.isDoubleSize) {
                     switch (this.death) {
                        case 0:
                        case 1:
                           this.advanceStory();
                           break;
                        default:
                           break;
                     }
                     return;
                  }
                  switch (this.death) {
                     case 0:
                        this.advanceStory();
                        break;
                     default:
                        break;
                  }
                  return;
               case 4:
                  if (this.isDoubleSize) {
                     switch (this.death) {
                        case 0:
                        case 1:
                           this.advanceStory();
                           break;
                        default:
                           break;
                     }
                     return;
                  }
                  switch (this.death) {
                     case 0:
                     case 1:
                        this.advanceStory();
                        break;
                     default:
                        break;
                  }
                  return;
               case 5:
                  if (this.isDoubleSize) {
                     switch (this.death) {
                        case 0:
                        case 1:
                           this.advanceStory();
                           break;
                        default:
                           break;
                     }
                     return;
                  }
                  switch (this.death) {
                     case 0:
                        this.advanceStory();
                        break;
                     default:
                        break;
                  }
                  return;
               case 6:
                  if (this.isDoubleSize) {
                     switch (this.death) {
                        case 0:
                        case 1:
                           this.advanceStory();
                           break;
                        default:
                           break;
                     }
                     return;
                  }
                  switch (this.death) {
                     case 0:
                        this.advanceStory();
                        return;
                     default:
                        return;
                  }
               default:
                  return;
            }
         case 29:
            this.eventProcess(0);
            return;
         case 40:
            switch (this.modes[1]) {
               case 0:
                  switch (key) {
                     case 1:
                        if (this.gameMode) {
                           // In gameMode the value flips between two partners, 0 with 3 and 1 with
                           // 2; otherwise it cycles through 0 to 3.
                           this.cameraY = (byte) (3 - this.cameraY);
                        } else {
                           this.cameraY = (byte) ((this.cameraY + 4 - 1) % 4);
                        }
                        this.nextFrame = 0;
                        return;
                     // Left and right are ignored in this mode.
                     case 2:
                        return;
                     case 5:
                        return;
                     case 6:
                        if (this.gameMode) {
                           this.cameraY = (byte) (3 - this.cameraY);
                        } else {
                           this.cameraY = (byte) ((this.cameraY + 1) % 4);
                        }
                        this.nextFrame = 0;
                        return;
                     case 8:
                        eventProcess(6);
                        return;
                     default:
                        return;
                  }
               // Modes 1 and 2 ignore all keys; modes 3 to 5 only take select.
               case 1:
                  return;
               case 2:
                  return;
               case 3:
               case 4:
               case 5:
                  if (key == 8) {
                     eventProcess(6);
                  }
                  return;
               default:
                  return;
            }
         case 100:
            if (key == 1) {
               // Adding length - 1 before the modulo moves back one entry without going negative;
               // e.g. 0 goes to the last item.
               this.listIndex = (byte) ((this.listIndex + Texts.endItems.length - 1) % Texts.endItems.length);
               this.nextFrame = 0;
               return;
            }
            if (key == 6) {
               this.listIndex = (byte) ((this.listIndex + 1) % Texts.endItems.length);
               this.nextFrame = 0;
               return;
            }
            if (key == 8) {
               this.eventProcess(1);
            }
            return;
         case 101:
            if (key == 1) {
               this.listIndex = (byte) ((this.listIndex + Texts.extraItems.length - 1) % Texts.extraItems.length);
               this.nextFrame = 0;
               return;
            }
            if (key == 6) {
               this.listIndex = (byte) ((this.listIndex + 1) % Texts.extraItems.length);
               this.nextFrame = 0;
               return;
            }
            if (key == 8) {
               this.eventProcess(1);
            }
            return;
         case 110:
            switch (this.modes[1]) {
               case 0:
                  if (key == 1) {
                     // lrgH cycles through 0 to 4 and litFrame through 0 to 2 with the same wrap.
                     this.lrgH = (byte) ((this.lrgH + 5 - 1) % 5);
                     this.nextFrame = 0;
                     return;
                  }
                  if (key == 6) {
                     this.lrgH = (byte) ((this.lrgH + 1) % 5);
                     this.nextFrame = 0;
                     return;
                  }
                  if (key == 8) {
                     this.eventProcess(6);
                  }
                  return;
               case 1:
                  if (key == 1) {
                     this.litFrame = (byte) ((this.litFrame + 3 - 1) % 3);
                     this.nextFrame = 0;
                     return;
                  }
                  if (key == 6) {
                     this.litFrame = (byte) ((this.litFrame + 1) % 3);
                     this.nextFrame = 0;
                     return;
                  }
                  if (key == 8) {
                     this.eventProcess(6);
                  }
                  return;
               default:
                  return;
            }
         case 323:
            // Reacts only while the send prompt is up, which sets modes[1] to 1.
            if (this.subScreen == 2 && this.modes[1] == 1) {
               this.eventProcess(5);
            }
            return;
         case 999:
            this.battleProcess = this.currentKey;
            this.currentKey = key;
            // Frames 1 and 2 confirm with that choice and frame 3 passes -1; any other frame
            // ignores the key.
            switch (this.confirmSprite.getFrame()) {
               case 1:
                  this.confirmChoice(1);
                  return;
               case 2:
                  this.confirmChoice(2);
                  return;
               case 3:
                  this.confirmChoice(-1);
                  return;
               default:
                  return;
            }
         default:
            break;
      }
   }

   /**
    * Empty so a held key repeats nothing; every action needs a fresh press.
    */
   protected final void keyRepeated(int keyCode) {
   }

   protected final void keyReleased(int keyCode) {
      // Pairs with keyPressed, which sets keyState to 1.
      keyState = 2;
   }

   /**
    * Marks the prompt state checked by screen 323 and wraps a message built from
    * unlockOptions[fei] and the counts fLow and fixLogo to a width of 180.
    */
   private void showSendPrompt() {
      this.modes[1] = 1;
      this.lines = wrapText(
            Texts.unlockOptions[this.fei] + "需要发送" + this.fLow + "条短消息，"
                  + "已成功发送" + this.fixLogo + "条短消息，" + "按任意键开始发送下一条短消息", 180);
   }
}

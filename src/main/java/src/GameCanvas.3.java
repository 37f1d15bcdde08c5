package src;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas whose numbered events are routed by screenState. Within a screen, counters[1] acts as
 * the sub-step, and battleState/fireCooldown act as the phase and kind of the battle on screen
 * 323.
 */
public final class GameCanvas extends Canvas implements Runnable {
   private boolean paused = false;
   private int combo = 0;
   private int phase = 0;
   private static int killCount, bulletCount2;
   private static int[] bgmIds = new int[10];
   private static int[] bgmLengths = new int[10];
   private int screenState;
   private int battleState;
   private int fireCooldown;
   private boolean paused2 = false;
   private boolean allUnlocked = false;
   private int lives = 1;
   private int playerX;
   private int homeScreen;
   private int backScreen;
   private int playerVy;
   private int currentArea = 0;
   private int stageIndex = 0;
   private byte choiceCursor = 0;
   private byte direction = 0;
   private int inputDelay = 0;
   private int[] counters = new int[9];
   private int textRevealCount = 0;
   private Actor[] actors = new Actor[mapSize];
   private Actor cursorSprite;
   private int helpButton = -1;
   private int backAction = -1;
   private boolean[] unlocked = new boolean[5];
   private int[] counts = new int[5];
   /**
    * There is one goal per index 0 to 4, parallel to counts, unlocked and energies, which all have
    * length 5.
    */
   private int[] levelGoals = new int[]{1000, 1700, 2600, 3300, 5000};
   private short[] energies = new short[5];
   private int currentIndex;
   private int bonus = 0;
   private int chainIndex = 0;
   private int bonus2 = 0;
   private int lineIndex = 0;
   private int lineCount = 0;
   private int cooldown = 0;

   /**
    * -1 in either slot means nothing is pending, which is also the initial value.
    */
   private void setPending(int button, int action) {
      this.helpButton = button;
      this.backAction = action;
   }

   private void handleEvent(int event) {
      // Events are ignored on the first screens
      if (this.screenState <= 3) {
         return;
      }

      switch (event) {
         case 0:
            switch (this.screenState) {
               case 23:
                  this.changeScreen(100);
                  break;
               case 29:
                  this.changeScreen(this.backScreen);
                  break;
            }
            break;

         case 1:
            switch (this.screenState) {
               case 4:
                  // The frames ending a group of five (3, 8, 13, 18, 23) advance by one. Any other
                  // frame ignores the event.
                  switch (this.cursorSprite.getFrame()) {
                     case 3:
                     case 8:
                     case 13:
                     case 18:
                     case 23:
                        this.cursorSprite.setFrame(this.cursorSprite.getFrame() + 1);
                        break;
                  }
                  break;

               case 100:
                  // choiceCursor values 0 to 5 each open a screen. Any other value leaves the menu
                  // unchanged.
                  switch (this.choiceCursor) {
                     case 0: this.changeScreen(23); break;
                     case 1: this.changeScreen(101); break;
                     case 2: this.changeScreen(7); break;
                     case 3: this.changeScreen(5); break;
                     case 4: this.changeScreen(8); break;
                     case 5: this.changeScreen(4); break;
                  }
                  break;

               case 101:
                  switch (this.choiceCursor) {
                     case 0: this.changeScreen(17); break;
                     case 1: this.changeScreen(40); break;
                     case 2: this.changeScreen(23); break;
                  }
                  break;
            }
            break;

         case 4:
            switch (this.screenState) {
               case 100:
                  this.changeScreen(23);
                  break;
               case 101:
                  this.changeScreen(this.homeScreen);
                  break;
            }
            break;

         case 5:
            switch (this.screenState) {
               case 5:
                  // Screens 5, 7 and 8 return to the screen number held in playerX, and screen 6
                  // ignores this event.
                  this.changeScreen(this.playerX);
                  break;

               case 6:
                  break;

               case 7:
                  this.changeScreen(this.playerX);
                  break;

               case 8:
                  this.changeScreen(this.playerX);
                  break;

               case 323:
                  // In battle state 2, a confirmation on step 1 drops back to step 0.
                  switch (this.battleState) {
                     case 2:
                        switch (this.counters[1]) {
                           case 0:
                              break;
                           case 1:
                              this.counters[1] = 0;
                              break;
                        }
                        break;
                     case 3:
                        // fireCooldown selects the battle kind set when the battle started. Kinds
                        // 2, 3 and 4 pay chainIndex/bonus2 rewards of 50/100, 500/1000 and
                        // 20000/10000.
                        switch (this.fireCooldown) {
                           case 0:
                              this.changeScreen(this.playerVy);
                              break;
                           case 1:
                              this.changeScreen(this.playerVy);
                              break;
                           case 2:
                              this.chainIndex += 50;
                              this.bonus2 += 100;
                              this.changeScreen(this.playerVy);
                              // counters[1] and textRevealCount are set after changeScreen, so
                              // they apply to the screen being entered.
                              this.counters[1] = 1;
                              this.textRevealCount = 0;
                              break;
                           case 3:
                              this.chainIndex += 500;
                              this.bonus2 += 1000;
                              this.changeScreen(this.playerVy);
                              break;
                           case 4:
                              this.chainIndex += 20000;
                              this.bonus2 += 10000;
                              this.changeScreen(this.playerVy);
                              break;
                        }
                        // The save runs after every result-screen exit in battle state 3,
                        // including battle kinds 0 and 1, which add no reward.
                        this.saveGameData();
                        break;
                     case 4:
                        switch (this.fireCooldown) {
                           case 0:
                              this.changeScreen(this.playerVy);
                              break;
                           case 1:
                              this.changeScreen(this.playerVy);
                              break;
                           case 2:
                              this.changeScreen(this.playerVy);
                              break;
                           case 3:
                              this.changeScreen(this.playerVy);
                              break;
                           case 4:
                              this.changeScreen(this.playerVy);
                              break;
                        }
                        break;
                  }
                  break;
            }
            break;

         case 6:
            switch (this.screenState) {
               case 17:
                  switch (this.counters[1]) {
                     case 0:
                        // This step advances only when chainIndex is positive and the count for
                        // currentIndex is still below its goal. currentIndex must be 0 to 4, the
                        // length of counts and levelGoals.
                        if (this.chainIndex > 0 && this.counts[this.currentIndex] < this.levelGoals[this.currentIndex]) {
                           this.counters[1] = 1;
                        }
                        break;
                     case 1:
                        break;
                     case 2:
                        this.counters[1] = 0;
                        break;
                     case 3:
                        this.counters[1] = 0;
                        break;
                  }
                  break;

               case 19:
                  break;

               case 20:
                  // Screen 20 acts only once inputDelay exceeds 65. It is zeroed here, and also by
                  // event 20 when the screen opens, so a fresh screen always waits out the full
                  // delay.
                  if (this.inputDelay > 65) {
                     this.inputDelay = 0;
                     switch (this.currentArea) {
                        case 0:
                           this.changeScreen(18);
                           this.counters[1] = 0;
                           this.textRevealCount = 0;
                           break;
                        case 1:
                           this.changeScreen(16);
                           this.counters[1] = 0;
                           this.textRevealCount = 0;
                           break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                           // A battle of kind 0 with 2 lives starts only when both allUnlocked and
                           // paused2 are false. Otherwise the stage screen 21 opens.
                           if (!this.allUnlocked && !this.paused2) {
                              this.battleState = 1;
                              this.fireCooldown = 0;
                              this.changeScreen(323);
                              this.lives = 2;
                           } else {
                              // The stage is three per area minus two: area 2 gives 4 and area 6
                              // gives 16. Only areas 2 to 6 reach here, so the result is at least
                              // 4 and the clamp to 0 never changes it on this path.
                              this.stageIndex = this.currentArea * 3 - 2;
                              this.stageIndex = this.stageIndex > 0 ? this.stageIndex : 0;
                              this.changeScreen(21);
                              this.textRevealCount = 0;
                           }
                           break;
                     }
                  }
                  break;

               case 22:
                  this.changeScreen(4);
                  break;

               case 28:
                  // This starts a battle of kind 2 with a single life.
                  this.battleState = 1;
                  this.fireCooldown = 2;
                  this.changeScreen(323);
                  this.lives = 1;
                  break;

               case 40:
                  switch (this.counters[1]) {
                     case 0:
                        // Direction 0 starts a kind 4 battle with 10 lives, unless everything is
                        // unlocked. Directions 1 and 2 open the purchase step 4, and direction 3
                        // starts a kind 3 battle with one life.
                        switch (this.direction) {
                           case 0:
                              if (!this.allUnlocked) {
                                 this.battleState = 1;
                                 this.fireCooldown = 4;
                                 this.changeScreen(323);
                                 this.lives = 10;
                              }
                              break;
                           case 1:
                           case 2:
                              this.counters[1] = 4;
                              this.textRevealCount = 0;
                              break;
                           case 3:
                              this.battleState = 1;
                              this.fireCooldown = 3;
                              this.changeScreen(323);
                              this.lives = 1;
                              break;
                        }
                        break;
                     case 1:
                        this.counters[1] = 0;
                        this.textRevealCount = 0;
                        break;
                     case 2:
                        break;
                     case 3:
                        this.counters[1] = 0;
                        this.textRevealCount = 0;
                        break;
                     case 4:
                        switch (this.direction) {
                           case 1:
                              // Costs 200: restores the first actor's hp to its maximum
                              if (this.bonus2 >= 200) {
                                 // At full hp, nothing is charged and step 7 is shown. Otherwise
                                 // hp is restored, 200 is deducted and the result is saved.
                                 if (this.actors[0].hp == this.actors[0].maxHp) {
                                    this.counters[1] = 7;
                                    this.textRevealCount = 0;
                                 } else {
                                    this.actors[0].hp = this.actors[0].maxHp;
                                    this.bonus2 -= 200;
                                    this.saveGameData();
                                    this.counters[1] = 6;
                                    this.textRevealCount = 0;
                                 }
                              } else {
                                 this.counters[1] = 1;
                                 this.textRevealCount = 0;
                              }
                              break;
                           case 2:
                              // This costs 200 and adds five times a random draw to chainIndex, so
                              // a draw of 40 adds 200. The save follows the deduction, so both
                              // changes are stored together.
                              if (this.bonus2 >= 200) {
                                 this.bonus2 -= 200;
                                 this.chainIndex += this.randomInt(40, 200) * 5;
                                 this.saveGameData();
                                 this.counters[1] = 3;
                                 this.textRevealCount = 0;
                              } else {
                                 this.counters[1] = 1;
                                 this.textRevealCount = 0;
                              }
                              break;
                        }
                        break;
                     case 5:
                        break;
                     case 6:
                     case 7:
                        this.counters[1] = 0;
                        this.textRevealCount = 0;
                        break;
                  }
                  break;

               case 89:
                  this.changeScreen(this.homeScreen);
                  break;

               case 110:
                  this.textRevealCount = 0;
                  this.changeScreen(20);
                  break;

               case 123:
                  // Reset progress
                  this.changeScreen(6);
                  this.counters[1] = 0;
                  this.textRevealCount = 0;
                  for (int i = 0; i < this.energies.length; i++) {
                     this.energies[i] = 0;
                  }
                  // All energies are zeroed first, then slot 0 is given 10. bonus is cleared, but
                  // bonus2 and actor hp are left as they are.
                  this.energies[0] = 10;
                  for (int i = 0; i < this.unlocked.length; i++) {
                     this.unlocked[i] = false;
                  }
                  for (int i = 0; i < this.counts.length; i++) {
                     this.counts[i] = 0;
                  }
                  this.chainIndex = 0;
                  this.bonus = 0;
                  break;

               case 323:
                  switch (this.battleState) {
                     case 1:
                        // The first confirmation moves the battle from state 1 to 2 and clears any
                        // pending button and action.
                        this.battleState = 2;
                        this.setPending(-1, -1);
                        break;
                  }
                  break;
            }
            break;

         case 7:
            switch (this.screenState) {
               case 6:
                  // Another step is queued only if this is not the last line and the previous
                  // cooldown has run out. Presses during the 8-tick cooldown are ignored.
                  if (this.lineIndex < this.lineCount - 1 && this.cooldown <= 0) {
                     this.cooldown = 8;
                  }
                  break;

               case 17:
                  switch (this.counters[1]) {
                     case 0:
                        // The save happens before leaving, so it covers everything changed on this
                        // screen.
                        this.saveGameData();
                        this.changeScreen(this.homeScreen);
                        break;
                     case 1:
                        break;
                     case 2:
                        this.counters[1] = 0;
                        break;
                     case 3:
                        this.counters[1] = 0;
                        break;
                  }
                  break;

               case 20:
                  this.changeScreen(4);
                  this.textRevealCount = 0;
                  this.counters[1] = 0;
                  break;

               case 28:
                  // Step 2 is entered only from step 0, so repeated presses do not reset the text.
                  if (this.counters[1] == 0) {
                     this.counters[1] = 2;
                     this.textRevealCount = 0;
                     this.setPending(-1, -1);
                  }
                  break;

               case 40:
                  switch (this.counters[1]) {
                     case 0:
                        this.changeScreen(this.homeScreen);
                        this.textRevealCount = 0;
                        this.counters[1] = 0;
                        break;
                     case 1:
                        this.counters[1] = 0;
                        this.textRevealCount = 0;
                        break;
                     case 2:
                        break;
                     case 3:
                        this.counters[1] = 0;
                        this.textRevealCount = 0;
                        break;
                     case 4:
                        this.counters[1] = 0;
                        this.textRevealCount = 0;
                        break;
                     case 5:
                        break;
                     case 6:
                     case 7:
                        this.counters[1] = 0;
                        this.textRevealCount = 0;
                        break;
                  }
                  break;

               case 89:
                  this.changeScreen(this.homeScreen);
                  break;

               case 110:
                  switch (this.counters[1]) {
                     case 0:
                        this.changeScreen(4);
                        this.textRevealCount = 0;
                        this.counters[1] = 0;
                        break;
                     case 1:
                        this.textRevealCount = 0;
                        // Stepping back from 1 lands on 0, where the next press leaves to screen
                        // 4.
                        this.counters[1]--;
                        break;
                  }
                  break;

               case 123:
                  this.changeScreen(4);
                  this.textRevealCount = 0;
                  this.counters[1] = 0;
                  break;

               case 323:
                  switch (this.battleState) {
                     case 1:
                        // Every battle kind returns to the screen number held in playerVy when
                        // cancelled in state 1.
                        switch (this.fireCooldown) {
                           case 0:
                              this.changeScreen(this.playerVy);
                              break;
                           case 1:
                              this.changeScreen(this.playerVy);
                              break;
                           case 2:
                              this.changeScreen(this.playerVy);
                              break;
                           case 3:
                              this.changeScreen(this.playerVy);
                              break;
                           case 4:
                              this.changeScreen(this.playerVy);
                              break;
                        }
                        break;
                  }
                  break;

               case 999:
                  switch (this.counters[1]) {
                     case 0:
                        break;
                     case 1:
                        this.changeScreen(4);
                        break;
                  }
                  break;
            }
            break;

         case 8:
            break;

         case 9:
            // The sub-step counter advances with no upper bound. The handling for each screen
            // decides which values it reacts to.
            this.counters[1]++;
            this.textRevealCount = 0;
            this.setPending(-1, -1);
            break;

         case 18:
            break;

         case 19:
            // Button 0 becomes pending with no action.
            this.setPending(0, -1);
            break;

         case 20:
            // Playback is stopped before the screen change, so no track keeps playing into screen
            // 20. inputDelay restarts so its 65-tick gate applies again.
            this.stopAllPlayers();
            this.changeScreen(20);
            this.textRevealCount = 0;
            this.inputDelay = 0;
            break;

         case 21:
            // Playback is stopped before returning to screen 4.
            this.stopAllPlayers();
            this.changeScreen(4);
            break;
      }
   }

   // Touch events are logged; on screen 23 a press in the top-right corner clears the paused flag
   protected final void pointerPressed(int x, int y) {
      System.out.println("pointerPressed\t\t" + x + "\t\t" + y + "\t\t");
      if (this.screenState == 23) {
         int w = 5;
         int h = 5;
         int posX = 0;
         int posY = 235;
         boolean hit = false;
         // The hit box is x 235 to 240 and y 0 to 5, both inclusive, which is 6 by 6 pixels.
         // Presses on any other screen only log.
         if (x >= 235 && x <= 240 && y >= 0 && y <= 5) {
            hit = true;
         }

         if (hit) {
            this.paused = false;
         }
      }
   }

   protected final void pointerDragged(int x, int y) {
      System.out.println("pointerDragged\t\t" + x + "\t\t" + y + "\t\t");
   }

   protected final void pointerReleased(int x, int y) {
      System.out.println("pointerReleased\t\t" + x + "\t\t" + y + "\t\t");
   }

}

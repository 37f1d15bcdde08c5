package src;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Canvas that holds the save record, the music players and the role slots. Slot 0 is the player's
 * sprite, and each slot index also selects which resources create loads.
 */
public final class GameCanvas extends Canvas implements Runnable {

    private boolean viewLeft = false;
    private int col = 0;
    private int viewTop = 0;
    private int MAX_MONSTER = 80;
    private int row;

    private static int counts_current;
    private static int fontHeight;
    private static byte[] save_data;
    private static int save_data_idx;
    private static int[] Pkid = new int[10];
    private static byte[][] Pk = new byte[10][];
    private static int[] Pkl = new int[10];
    private static Font font;
    // 一个汉字的宽度
    private static byte fontW = (byte) (font = Font.getFont(64, 0, 8)).stringWidth("\u65b0");
    private static Player[] gameplayer = new Player[7];         //音乐对象
    private VolumeControl[] gameVolumeControl = new VolumeControl[7]; //音乐对象控制
    private static Random r;

    private Image[] menuLogo = new Image[6];
    private boolean levelState = false;
    private boolean gameFinished = false;
    private boolean bUnlock = false;
    private int left = 0;
    private int minX = 0;
    private int[] soundEnabled = new int[3];
    private Animation[] roleArray = new Animation[animationCount];
    private Sprite[] role = new Sprite[roleCapacity];
    private int playerId = -1;
    private long startTime = 0L;
    private int g_soundVolume = 50;
    private long mediaTime;
    private boolean[] unlock = new boolean[5];
    private int[] counts = new int[5];
    // counts 各项的上限
    private int[] countsMax = {1000, 1700, 2600, 3300, 5000};
    private short[] purchased = new short[5];
    private int extra = 0;
    private int selected = 0;
    private int level = 0;

    private void saveGameData() {
        // These flags are forced true before writing, so the saved record always holds true for
        // all three.
        bUnlock = true;
        gameFinished = true;
        levelState = true;
        System.out.println("saveGameData");
        DataOutputStream out = null; //建立一个输出数据流   

        ByteArrayOutputStream bos = new ByteArrayOutputStream(); //用于记录数据   
        out = new DataOutputStream(bos); //将data和out连接一起，以此输出到bo中去   

        try {
            // The write order here is the record layout and must match loadGameData exactly: 5
            // shorts, 5 booleans, 5 shorts, selected, level, extra, then three flags. That is 10 +
            // 5 + 10 + 2 + 2 + 1 + 3 = 33 bytes.
            for (int i = 0; i < purchased.length; i++) {
                out.writeShort(purchased[i]);
            }
            for (int i = 0; i < unlock.length; i++) {
                out.writeBoolean(unlock[i]); //解锁
            }
            for (int i = 0; i < counts.length; i++) {
                // Each count is stored as a 16-bit short. countsMax tops out at 5000, so clamped
                // values fit.
                out.writeShort(counts[i]); //数据累积情况
            }

            out.writeShort(selected); //当前选择
            out.writeShort(level); //当前级别
            out.writeByte(extra);
            out.writeBoolean(levelState);
            out.writeBoolean(gameFinished);
            out.writeBoolean(bUnlock);
            byte[] buf = bos.toByteArray();
            bos.close(); //关闭流   
            out.close();

            // The store is opened without create, so if it does not exist yet the exception
            // reaches the outer catch and nothing is saved. setRecord(1) depends on record 1
            // having been added by loadGameData.
            RecordStore rs = RecordStore.openRecordStore("save", false); //打开record记录集   

            try {
                // A failed setRecord is only printed, and the store is still closed below.
                rs.setRecord(1, buf, 0, buf.length);
            } catch (Exception e) {
                System.out.println("saveGameData fail");
            }
            rs.closeRecordStore(); //关闭rs   
            System.out.println("saveGameData ok");
        } catch (Exception e) {
            System.out.println("saveGameData fail");
            e.printStackTrace();
        }
    }

    private void loadGameData() {
        System.out.println("loadGameData");
        RecordStore rs = null; //建立一个记录集对象   
        boolean bFirst = false;
        try {             //打开rs记录集   
            rs = RecordStore.openRecordStore("save", false);
            bFirst = true; // 记录集已存在   
        } catch (RecordStoreNotFoundException e) {
            // When the store is missing, it is created with one empty record so that record 1
            // exists for later setRecord calls. bFirst stays false, so nothing is read on this
            // first run.
            DataOutputStream out = null; //建立一个输出数据流   

            //用于记录数据   
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            //将data和out连接一起，以此输出到bo中去   
            out = new DataOutputStream(bos);
            try {
                // bos has had nothing written, so buf has length 0.
                byte[] buf = bos.toByteArray();
                bos.close(); //关闭流   
                out.close();
                //新建一个RecordStore   
                rs = RecordStore.openRecordStore("save", true);
                rs.addRecord(buf, 0, buf.length);
            } catch (Exception ee) {
            }
        } catch (RecordStoreException e) {
        }
        // Set before reading, so the flags are true even when no record is read.
        bUnlock = true;
        gameFinished = true;
        levelState = true;
        System.out.println(bFirst);
        //记录集已存在时，读取第一行的内容   
        if (bFirst) {
            try {
                // A record added with no data comes back from getRecord as null, which is treated
                // below as nothing saved.
                byte[] buf = rs.getRecord(1);
                if (buf == null) {
                    System.out.println("buffer == null");
                    return;
                }
                System.out.println("buffer.length\t" + buf.length);
                //建立一个输入数据流，可以对数据数据进行读取   
                ByteArrayInputStream bis = new ByteArrayInputStream(buf);
                DataInputStream dis = new DataInputStream(bis);

                // readShort sign-extends, so a negative value from a damaged record is reset to 0
                // here.
                for (int i = 0; i < purchased.length; i++) {
                    purchased[i] = dis.readShort();
                    if (purchased[i] < 0) {
                        purchased[i] = 0;
                    }
                }
                for (int i = 0; i < unlock.length; i++) { //解锁状态
                    unlock[i] = dis.readBoolean();
                }
                for (int i = 0; i < counts.length; i++) { //累积
                    counts[i] = dis.readShort();
                    // Each count is clamped into [0, countsMax[i]]; for example, a stored 6000 at
                    // index 4 becomes 5000.
                    if (counts[i] > countsMax[i]) {
                        counts[i] = countsMax[i];
                    } else if (counts[i] < 0) {
                        counts[i] = 0;
                    }
                }
                // selected, level and extra are taken as stored, without range checks.
                selected = dis.readShort();
                level = dis.readShort(); //当前级别
                extra = dis.readByte();
                levelState = dis.readBoolean();
                gameFinished = dis.readBoolean();
                bUnlock = dis.readBoolean();

                bis.close(); //关闭输入流   
                dis.close();
                System.out.println("loadGameData ok");
            } catch (Exception e) {
                System.out.println("loadGameData fail");
                e.printStackTrace();
            }
            try {
                rs.closeRecordStore(); //关闭rs   
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Whatever the record held, all three flags end up true.
        bUnlock = true;
        gameFinished = true;
        levelState = true;
    }

    private void stopAllPlayers() {
        try {
            for (int i = 0; i < gameplayer.length; i++) {   //停止全部

                if (gameplayer[i] != null) {
                    // Each iteration overwrites mediaTime, so only the position of the last
                    // non-null player survives. An exception from one player ends the loop, and
                    // later players are not stopped.
                    mediaTime = (gameplayer[i]).getMediaTime();
                    (gameplayer[i]).stop();
                }

            }
        } catch (Exception ex) {
        }
    }

    private void resumePlayer(int index) {    //恢复播放
        // Only zero counts as muted here, while playSound also treats negative values as muted.
        if (soundEnabled[1] == 0) {
            return;
        }
        if (gameplayer[index] == null) {
            return;
        }
        // The saved position is copied first because stopAllPlayers overwrites mediaTime.
        long bak = mediaTime;
        stopAllPlayers();

        mediaTime = 0L;
        try {
            while (gameplayer[index].getState() != Player.STARTED) {
                // The fall-through is deliberate. UNREALIZED realizes and then prefetches, and
                // REALIZED only prefetches, so both reach PREFETCHED before start. Any other state
                // goes back to the state check without starting.
                switch (gameplayer[index].getState()) {
                    case Player.UNREALIZED:
                        gameplayer[index].realize();

                    case Player.REALIZED:
                        gameplayer[index].prefetch();

                    case Player.PREFETCHED:
                        break;
                    default:
                        continue;
                }
                // The level is set here without the factor of 20 that playSound applies.
                gameVolumeControl[index].setLevel(g_soundVolume);
                (gameplayer[index]).setMediaTime(bak);
                gameplayer[index].start();
            }
        } catch (Exception ex) {
        }
    }

    private void playSound(int index) {    //播放声音

        // soundEnabled[1] is the sound switch; zero or a negative value means muted.
        if (soundEnabled[1] <= 0) {
            return;
        }
        if (index < 0) {
            return;
        }
        if (index >= gameplayer.length) {
            return;
        }
        if (gameplayer[index] == null) {
            return;
        }
        try {
            // The level is g_soundVolume times 20, so a volume of 5 already gives 100.
            gameVolumeControl[index].setLevel(g_soundVolume * 20);
            gameplayer[index].start();
        } catch (Exception ex) {
        }
    }

    /**
     * 生成指定区间的随机数[left ,right)
     *
     * @param left 起始
     * @param right 结束
     * @return 区间内的随机数
     */
    public static int randomInt(int left, int right) {
        int temp;
        // Requires right > left and r already set; right == left divides by zero. For example,
        // randomInt(30, 50) returns 30 to 49.
        temp = Math.abs(r.nextInt());
        temp = temp % (right - left);
        temp = temp + left;
        return temp;
    }

    /**
     * 将int类型数据转换为byte类型数据
     *
     * @param s 需要转换的int参数
     * @return 返回一个byte[]类型结果
     */
    private static byte[] intToByte(int s) {
        // The bytes are big-endian, the same order DataOutputStream.writeInt uses, so 0x01020304
        // gives {1, 2, 3, 4}. The cast keeps only the low 8 bits, so >>> and >> give the same
        // bytes.
        byte[] targets = new byte[4];
        targets[0] = (byte) (s >>> 24);
        targets[1] = (byte) (s >> 16);
        targets[2] = (byte) (s >> 8);
        targets[3] = (byte) (s);
        return targets;
    }

    /**
     * 通过开始时间得到已经过去的毫秒数。
     *
     * @return 已经过去的毫秒数。
     */
    private long timeUse() {
        // While startTime is still 0, this returns the current time in milliseconds since the
        // epoch.
        return System.currentTimeMillis() - startTime;
    }

    /**
     * 线程休眠指定毫秒数。
     *
     * @param time 线程需休眠的毫秒数。
     */
    private static void sleep(int time) {
        try {
            // An interrupt is swallowed, so the sleep can end early without notice.
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }

    /**
     * Slot w is both the role type and its template slot. With bCreate true, slot w is rebuilt
     * from resources. Otherwise a copy of the template is placed at another index.
     */
    private int create(int w, boolean bCreate, int X, int Y) {
        if (w >= role.length) {
            return -1;
        }

        if (bCreate) {
            releaseItem(w);
            switch (w) {        //载入角色
                case 0:
                    role[0] = new Sprite("/res/role/w00_alpha.l330");
                    role[0].setPosition(X, Y);
                    role[0].face = role[0].face1 = 1;
                    role[0].setExtra(0);
                    role[0].AttackMax = 200;
                    role[0].HP = role[0].AttackMax;
                    role[0].def = 100;
                    role[0].mp = role[0].def;
                    role[0].speed = randomInt(50, 80);
                    role[0].speed = randomInt(20, 40);
                    // extra is consumed here and cleared before setRoleSprite, so a pending value
                    // is applied only at this creation.
                    int tt = extra;
                    extra = 0;
                    // The animation is loaded once per type and reused whenever the sprite in this
                    // slot is rebuilt.
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/w00_alpha.g330", loadImage("/res/role/w00_alpha.3pg", 0));
                    }
                    if (tt != 0) {
                        setRoleSprite(tt);
                    }

                    // This parses as (face1 - 1) & 1: face1 1 gives frame type 0 and face1 2 gives
                    // frame type 2. The result is always 0 or 1, so the default branch is never
                    // taken.
                    switch (role[0].face1 - 1 & 1) {   //方向
                        case 0:
                            role[0].setFrameType(0);
                            role[w].setExtra(w);
                            return w;
                        case 1:
                            role[0].setFrameType(2);
                            role[w].setExtra(w);
                            return w;
                        default:
                            role[w].setExtra(w);
                            return w;
                    }
                case 1:
                    role[w] = new Sprite("/res/role/g01_OrdinarySoldier.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(10, 30), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/g01_OrdinarySoldier.g330", loadImage("/res/role/g01_OrdinarySoldier.3pg", 0));
                    }
                    break;
                case 2:
                    role[w] = new Sprite("/res/role/g02_Juhkam.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(10, 30), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/g02_Juhkam.g330", loadImage("/res/role/g02_Juhkam.3pg", 0));
                    }
                    break;
                case 3:
                    role[w] = new Sprite("/res/role/g03_Jierluo.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(20, 40), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/g03_Jierluo.g330", loadImage("/res/role/g03_Jierluo.3pg", 0));
                    }
                    break;
                case 4:
                    role[w] = new Sprite("/res/role/g04_Okurtal.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(80, randomInt(20, 40), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/g04_Okurtal.g330", loadImage("/res/role/g04_Okurtal.3pg", 0));
                    }
                    break;
                case 5:
                    role[w] = new Sprite("/res/role/g05_Pars.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/g05_Pars.g330", loadImage("/res/role/g05_Pars.3pg", 0));
                    }
                    break;
                case 6:
                    role[w] = new Sprite("/res/role/g06_Defender.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/g06_Defender.g330", loadImage("/res/role/g06_Defender.3pg", 0));
                    }
                    break;
                case 7:
                    role[w] = new Sprite("/res/role/g07_GhostCompass.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/g07_GhostCompass.g330", loadImage("/res/role/g07_GhostCompass.3pg", 0));
                    }
                    break;
                case 8:
                    role[w] = new Sprite("/res/role/b01_DaLuke.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/b01_DaLuke.g330", loadImage("/res/role/b01_DaLuke.3pg", 0));
                    }
                    // Types 8 to 13 map to menuLogo[0] to menuLogo[5] and to files bp00 to bp05,
                    // which matches menuLogo's length of 6.
                    menuLogo[w - 8] = loadImage("/res/ui/bp0" + (w - 8) + ".3pg", 0);
                    break;
                case 9:
                    role[w] = new Sprite("/res/role/b02_SeMuda.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/b02_SeMuda.g330", loadImage("/res/role/b02_SeMuda.3pg", 0));
                    }
                    menuLogo[w - 8] = loadImage("/res/ui/bp0" + (w - 8) + ".3pg", 0);
                    break;
                case 10:
                    role[w] = new Sprite("/res/role/b03_Kruger.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/b03_Kruger.g330", loadImage("/res/role/b03_Kruger.3pg", 0));
                    }
                    menuLogo[w - 8] = loadImage("/res/ui/bp0" + (w - 8) + ".3pg", 0);
                    break;
                case 11:
                    role[w] = new Sprite("/res/role/b04_AirGuard.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/b04_AirGuard.g330", loadImage("/res/role/b04_AirGuard.3pg", 0));
                    }
                    menuLogo[w - 8] = loadImage("/res/ui/bp0" + (w - 8) + ".3pg", 0);
                    break;
                case 12:
                    role[w] = new Sprite("/res/role/b05_MachineGuard.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    role[w].AttackMin = 8;
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/b05_MachineGuard.g330", loadImage("/res/role/b05_MachineGuard.3pg", 0));
                    }
                    menuLogo[w - 8] = loadImage("/res/ui/bp0" + (w - 8) + ".3pg", 0);

                    break;
                case 13:
                    role[w] = new Sprite("/res/role/b06_HunterkillerGiantGuard.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    role[w].AttackMin = 8;
                    if (roleArray[w] == null) {

                        roleArray[w] = new Animation("/res/role/b06_HunterkillerGiantGuard.g330", loadImage("/res/role/b06_HunterkillerGiantGuard.3pg", 0));
                    }
                    menuLogo[w - 8] = loadImage("/res/ui/bp0" + (w - 8) + ".3pg", 0);

                    break;
                case 14:
                    role[w] = new Sprite("/res/role/i01_Box1.l330");
                    role[w].setPosition(X, Y);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/i01_Box1.g330", loadImage("/res/role/i01_Box1.3pg", 0));
                    }
                    break;
                case 15:
                    role[w] = new Sprite("/res/role/i02_Box2.l330");
                    role[w].setPosition(X, Y);

                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/i02_Box2.g330", loadImage("/res/role/i02_Box2.3pg", 0));
                    }
                    break;
                case 16:
                    role[w] = new Sprite("/res/role/i03_Carton.l330");
                    role[w].setPosition(X, Y);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/i03_Carton.g330", loadImage("/res/role/i03_Carton.3pg", 0));
                    }
                    break;
                case 17:
                    role[w] = new Sprite("/res/role/i04_Drums.l330");
                    role[w].setPosition(X, Y);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/i04_Drums.g330", loadImage("/res/role/i04_Drums.3pg", 0));
                    }
                    break;
                case 18:
                    role[w] = new Sprite("/res/role/i05_Reply.l330");
                    role[w].setPosition(X, Y);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/i05_Reply.g330", loadImage("/res/role/i05_Reply.3pg", 0));
                    }
                    break;
                case 19:
                    role[w] = new Sprite("/res/role/i06_EnergySoul.l330");
                    role[w].setPosition(X, Y);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/i06_EnergySoul.g330", loadImage("/res/role/i06_EnergySoul.3pg", 0));
                    }
                    break;
                case 20: //吐毒
                    role[w] = new Sprite("/res/role/gs01_b02_Spitpoison.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/gs01_b02_Spitpoison.g330", loadImage("/res/role/gs01_b02_Spitpoison.3pg", 0));
                    }
                    break;
                case 21:
                    role[w] = new Sprite("/res/role/gs02_b02_ScreenBullet.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/gs02_b02_ScreenBullet.g330", loadImage("/res/role/gs02_b02_ScreenBullet.3pg", 0));
                    }
                    break;
                case 22:
                    role[w] = new Sprite("/res/role/gs03_b04_Missile.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/gs03_b04_Missile.g330", loadImage("/res/role/gs03_b04_Missile.3pg", 0));
                    }
                    break;
                case 23:
                    role[w] = new Sprite("/res/role/gs05_b06_Spitfire.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/gs05_b06_Spitfire.g330", loadImage("/res/role/gs05_b06_Spitfire.3pg", 0));
                    }
                    break;
                case 24:
                    role[w] = new Sprite("/res/role/gs04_b06_GroundFire.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/gs04_b06_GroundFire.g330", loadImage("/res/role/gs04_b06_GroundFire.3pg", 0));
                    }
                    break;
                case 25:
                    role[w] = new Sprite("/res/role/gs06_b04_Bullets.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/gs06_b04_Bullets.g330", loadImage("/res/role/gs06_b04_Bullets.3pg", 0));
                    }
                    break;
                case 26:
                    role[w] = new Sprite("/res/role/gs07_b06_Laser.l330");
                    role[w].setPosition(X, Y);
                    role[w].reset(100, randomInt(30, 50), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/gs07_b06_Laser.g330", loadImage("/res/role/gs07_b06_Laser.3pg", 0));
                    }
                    break;
                case 27:
                    role[w] = new Sprite("/res/role/gs08_g07_Laser.l330");
                    role[w].reset(100, randomInt(30, 50), 0);
                    if (roleArray[w] == null) {
                        roleArray[w] = new Animation("/res/role/gs08_g07_Laser.g330", loadImage("/res/role/gs08_g07_Laser.3pg", 0));
                    }
                    initRole(w);
                    break;
                default:
                    break;
            }
            role[w].setExtra(w);
            return w;
        } else {
            int index = -1;
            int k;
            k = findFull();
            // If slot w has no template yet, it is created there and -1 is returned, so the first
            // call for a type yields no copy.
            if (role[w] == null) {
                create(w, true, X, Y);
            } else if (k < role.length) {
                role[k] = new Sprite(role[w]);
                role[k].setPosition(X, Y);
                return k;
            }
            return index;
        }
    }

    /**
     * 移动指定角色
     *
     * @param which 角色序号
     * @param x1 X方向
     * @param y1 Y方向
     * @param y 锚点Y方向
     * @param bool 是否直接修正坐标；否则限制在左右边界内
     */
    private void move(int which, int x1, int y1, int y, boolean bool) {
        if (role[which] == null) {
            return;
        }
        role[which].move(x1, y1);
        role[which].moveAnchor(0, y);
        // With bool set, the bounds checks below are skipped and modify corrects the position
        // instead.
        if (bool) {
            modify(which);
            return;
        }
        // x is kept within [minX + 10, left - 10]; with minX 0 and left 240 that range is 10 to
        // 230. Roles other than slot 0 turn around at an edge, because 3 - face1 swaps 1 and 2.
        if (role[which].getX() < minX + 10) {
            role[which].setX(minX + 10);
            if (which != 0) {
                role[which].face = role[which].face1 = (3 - role[which].face1);
            }
        } else if (role[which].getX() > left - 10) {
            role[which].setX(left - 10);
            if (which != 0) {
                role[which].face = role[which].face1 = (3 - role[which].face1);
            }
        }
    }

    private void movestop(int which, int x1, int y1, int y) {
        if (role[which] == null) {
            return;
        }
        // Only the horizontal step is applied, and the anchor is not shifted.
        role[which].move(x1, 0);
        role[which].moveAnchor(0, 0);
    }

    /**
     * 移动指定角色，然后根据实际情况修正。
     *
     * @param which 角色序号
     * @param x1 X方向
     * @param y1 Y方向
     * @param y 锚点Y方向
     */
    private void moveandmodify(int which, int x1, int y1, int y) {
        if (role[which] == null) {
            return;
        }
        role[which].move(x1, y1);
        role[which].moveAnchor(0, y);
        // This is the same as move with bool true: no edge clamping or turning here.
        modify(which);
    }
}

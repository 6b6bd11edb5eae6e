/*
 * Turns raw key events from the canvas into static state that the rest of the game polls: booleans
 * for directions, fire, the soft keys and some digits, plus a bitmask of held directions.
 * GameScreen calls onKeyPressed and onKeyReleased. Each one resolves the MIDP game action unless
 * the key is a soft key, then updates keyBits and recomputes the booleans through updateKeyFlags.
 * The booleans describe only the latest event, so releasing any key clears all of them. The
 * constructor runs soft key detection through initSoftKeys.
 */
package app.game;

import javax.microedition.lcdui.Canvas;

public final class KeyState
{

    KeyState(Canvas canvas)
    {
        this.canvas = canvas;
        // 0x270f is the "no action" value and matches none of the Canvas game action constants
        // tested below.
        gameAction = 0x270f;
        keyBits = 0;
        keyHeld = false;
        keyCode = 0;
        initSoftKeys();
    }

    private final void initSoftKeys()
    {
        softLeftCode = CMD_SOFT1_DEFAULT_ANSI;
        softRightCode = CMD_SOFT2_DEFAULT_ANSI;
        // softKey1 and softKey2 hold "-6" and "-7", the values parsed back at the end of this
        // method.
        String softKey1 = Integer.toString(softLeftCode);
        String softKey2 = Integer.toString(softRightCode);
        softLeftCode = Integer.parseInt(softKey1);
        softRightCode = Integer.parseInt(softKey2);
        try
        {
            // Class.forName throws ClassNotFoundException when a vendor class is missing, so the
            // nested catches form a chain. The -1/-4 pair is tried first, then the -21/-22 or
            // 21/22 pairs, and finally a generic probe by key name.
            Class.forName("com.siemens.mp.lcdui.Image");
            softLeftCode = CMD_SOFT1_SIEMENS;
            softRightCode = CMD_SOFT2_SIEMENS;
        }
        catch(ClassNotFoundException notSiemens)
        {
            try
            {
                Class.forName("com.motorola.phonebook.PhoneBookRecord");
                // In this branch, the name reported for code -21 decides between the -21/-22 pair
                // and the 21/22 pair.
                if(canvas.getKeyName(CMD_MOTO_SOFT_1).toUpperCase().indexOf("SOFT") >= 0)
                {
                    softLeftCode = CMD_MOTO_SOFT_1;
                    softRightCode = CMD_MOTO_SOFT_2;
                }
                else
                {
                    softLeftCode = CMD_MOTO_SOFT_1_E680;
                    softRightCode = CMD_MOTO_SOFT_2_E680;
                }
            }
            catch(ClassNotFoundException notMotorola)
            {
                try
                {
                    if(canvas.getKeyName(CMD_MOTO_SOFT_1_E680).toUpperCase().indexOf("SOFT") >= 0)
                    {
                        softLeftCode = CMD_MOTO_SOFT_1_E680;
                        softRightCode = CMD_MOTO_SOFT_2_E680;
                    }
                    // The -6/-7 check runs after the 21/22 check, so when both names contain SOFT
                    // the -6/-7 pair wins.
                    if(canvas.getKeyName(CMD_SOFT1_DEFAULT_ANSI).toUpperCase().indexOf("SOFT") >= 0)
                    {
                        softLeftCode = CMD_SOFT1_DEFAULT_ANSI;
                        softRightCode = CMD_SOFT2_DEFAULT_ANSI;
                    }
                }
                catch(Exception e) { }
                // Scans codes -127 to 126 and keeps the last code whose name contains SOFT and 1
                // as left, and SOFT and 2 as right. A name containing both digits sets both. If
                // getKeyName throws, for example on a code the device rejects, both codes reset to
                // -6 and -7, and later codes in the loop can overwrite them again.
                for(int i = -127; i < 127; i++)
                    try
                    {
                        if(canvas.getKeyName(i).toUpperCase().indexOf("SOFT") >= 0)
                        {
                            if(canvas.getKeyName(i).indexOf("1") >= 0)
                                softLeftCode = i;
                            if(canvas.getKeyName(i).indexOf("2") >= 0)
                                softRightCode = i;
                        }
                    }
                    catch(Exception e)
                    {
                        softLeftCode = CMD_SOFT1_DEFAULT_ANSI;
                        softRightCode = CMD_SOFT2_DEFAULT_ANSI;
                    }

            }
        }
        // The detected codes are discarded; the default soft keys are always used.
        softLeftCode = Integer.parseInt(softKey1);
        softRightCode = Integer.parseInt(softKey2);
    }

    /**
     * Every flag is ANDed with keyHeld, so after any release all flags become false. Directions
     * and fire match either the digit or the game action in gameAction, while the digit flags
     * match the key code only. Pressing 4 sets both left and key4.
     */
    private static void updateKeyFlags(int keycode)
    {
        softLeft = keyHeld && softLeftCode == keycode;
        softRight = keyHeld && softRightCode == keycode;
        fire = keyHeld && (keycode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE);
        left = keyHeld && (keycode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT);
        right = keyHeld && (keycode == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT);
        up = keyHeld && (keycode == Canvas.KEY_NUM2 || gameAction == Canvas.UP);
        down = keyHeld && (keycode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN);
        keyZero = keyHeld && keycode == Canvas.KEY_NUM0;
        key2 = keyHeld && keycode == Canvas.KEY_NUM2;
        key4 = keyHeld && keycode == Canvas.KEY_NUM4;
        key5 = keyHeld && keycode == Canvas.KEY_NUM5;
        key6 = keyHeld && keycode == Canvas.KEY_NUM6;
        key8 = keyHeld && keycode == Canvas.KEY_NUM8;
    }

    public final void onKeyPressed(int keycode)
    {
        keyHeld = true;
        keyCode = keycode;
        gameAction = 0x270f;
        // Soft keys skip getGameAction, so a soft key code is not also mapped to a direction or
        // fire.
        if(keyCode != softLeftCode && keyCode != softRightCode)
            gameAction = canvas.getGameAction(keycode);
        updateKeyFlags(keycode);
        // keyBits uses 0x02 for up, 0x04 left, 0x20 right, 0x40 down, 0x100 fire, 0x200 soft left
        // and 0x400 soft right. A diagonal digit sets two bits and clears the opposite two. For
        // example, 9 sets down and right, and the AND with -7 (~0x06) drops up and left.
        if(keycode == Canvas.KEY_NUM9)
        {
            keyBits |= 0x40;
            keyBits |= 0x20;
            keyBits &= -7;
        } else
        if(keycode == Canvas.KEY_NUM3)
        {
            keyBits |= 2;
            keyBits |= 0x20;
            keyBits &= -69;
        } else
        if(keycode == Canvas.KEY_NUM7)
        {
            keyBits |= 0x40;
            keyBits |= 4;
            keyBits &= -35;
        } else
        if(keycode == Canvas.KEY_NUM1)
        {
            keyBits |= 2;
            keyBits |= 4;
            keyBits &= -97;
        } else
        if(keycode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN)
        {
            // Up and down only add their own bit, while left and right also clear the opposite
            // horizontal bit.
            keyBits |= 0x40;
        } else
        if(keycode == Canvas.KEY_NUM2 || gameAction == Canvas.UP)
        {
            keyBits |= 2;
        } else
        if(keycode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT)
        {
            keyBits |= 4;
            keyBits &= -33;
        } else
        if(keycode == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT)
        {
            keyBits |= 0x20;
            keyBits &= -5;
        } else
        if(keycode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE)
            keyBits += 256;
        else
        if(keycode == softLeftCode)
            keyBits |= 0x200;
        else
        if(keycode == softRightCode)
            keyBits |= 0x400;
    }

    public final void onKeyReleased(int keycode)
    {
        gameAction = 0x270f;
        if(softLeftCode != keycode && softRightCode != keycode)
            gameAction = canvas.getGameAction(keycode);
        // Release uses the same branch order to clear the bits the matching press set. Releasing 9
        // ANDs with -97 (~0x60), which drops down and right.
        if(keycode == Canvas.KEY_NUM9)
            keyBits &= -97;
        else
        if(keycode == Canvas.KEY_NUM3)
            keyBits &= -35;
        else
        if(keycode == Canvas.KEY_NUM7)
            keyBits &= -69;
        else
        if(keycode == Canvas.KEY_NUM1)
            keyBits &= -7;
        else
        if(keycode == Canvas.KEY_NUM8 || gameAction == Canvas.DOWN)
            keyBits &= -65;
        else
        if(keycode == Canvas.KEY_NUM2 || gameAction == Canvas.UP)
            keyBits &= -3;
        else
        if(keycode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT)
            keyBits &= -5;
        else
        if(keycode == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT)
            keyBits &= -33;
        else
        if(keycode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE)
            keyBits &= -257;
        // Clearing keyHeld before the flag update is what switches every flag off.
        keyHeld = false;
        updateKeyFlags(keycode);
    }

    private Canvas canvas;
    /**
     * All key state is static, so any second KeyState would share and overwrite it.
     */
    private static int gameAction = 0x270f;
    private static int keyBits = 0;
    private static boolean keyHeld = false;
    private static int keyCode = 0;
    public static boolean softLeft;
    public static boolean softRight;
    public static boolean fire;
    public static boolean left;
    public static boolean right;
    public static boolean up;
    public static boolean down;
    public static boolean keyZero;
    public static boolean key2;
    public static boolean key4;
    public static boolean key5;
    public static boolean key6;
    public static boolean key8;
    private static int softLeftCode;
    private static int softRightCode;
    /**
     * Soft key code pairs tried by initSoftKeys for the different device types.
     */
    private static final int CMD_SOFT1_SIEMENS = -1;
    private static final int CMD_SOFT2_SIEMENS = -4;
    private static final int CMD_MOTO_SOFT_1 = -21;
    private static final int CMD_MOTO_SOFT_2 = -22;
    private static final int CMD_MOTO_SOFT_1_E680 = 21;
    private static final int CMD_MOTO_SOFT_2_E680 = 22;
    private static final int CMD_SOFT1_DEFAULT_ANSI = -6;
    private static final int CMD_SOFT2_DEFAULT_ANSI = -7;
}

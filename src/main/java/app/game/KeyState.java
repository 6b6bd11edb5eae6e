package app.game;

import javax.microedition.lcdui.Canvas;

public final class KeyState
{

    KeyState(Canvas canvas)
    {
        this.canvas = canvas;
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
        String softKey1 = Integer.toString(softLeftCode);
        String softKey2 = Integer.toString(softRightCode);
        softLeftCode = Integer.parseInt(softKey1);
        softRightCode = Integer.parseInt(softKey2);
        try
        {
            Class.forName("com.siemens.mp.lcdui.Image");
            softLeftCode = CMD_SOFT1_SIEMENS;
            softRightCode = CMD_SOFT2_SIEMENS;
        }
        catch(ClassNotFoundException _ex)
        {
            try
            {
                Class.forName("com.motorola.phonebook.PhoneBookRecord");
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
            catch(ClassNotFoundException _ex3)
            {
                try
                {
                    if(canvas.getKeyName(CMD_MOTO_SOFT_1_E680).toUpperCase().indexOf("SOFT") >= 0)
                    {
                        softLeftCode = CMD_MOTO_SOFT_1_E680;
                        softRightCode = CMD_MOTO_SOFT_2_E680;
                    }
                    if(canvas.getKeyName(CMD_SOFT1_DEFAULT_ANSI).toUpperCase().indexOf("SOFT") >= 0)
                    {
                        softLeftCode = CMD_SOFT1_DEFAULT_ANSI;
                        softRightCode = CMD_SOFT2_DEFAULT_ANSI;
                    }
                }
                catch(Exception _ex2) { }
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
                    catch(Exception _ex1)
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

    private static void updateKeyFlags(int keycode)
    {
        softLeft = keyHeld && softLeftCode == keycode;
        softRight = keyHeld && softRightCode == keycode;
        fire = keyHeld && (keycode == 53 || gameAction == 8);
        left = keyHeld && (keycode == 52 || gameAction == 2);
        right = keyHeld && (keycode == 54 || gameAction == 5);
        up = keyHeld && (keycode == 50 || gameAction == 1);
        down = keyHeld && (keycode == 56 || gameAction == 6);
        keyZero = keyHeld && keycode == 48;
        key2 = keyHeld && keycode == 50;
        key4 = keyHeld && keycode == 52;
        key5 = keyHeld && keycode == 53;
        key6 = keyHeld && keycode == 54;
        key8 = keyHeld && keycode == 56;
    }

    public final void onKeyPressed(int keycode)
    {
        keyHeld = true;
        keyCode = keycode;
        gameAction = 0x270f;
        if(keyCode != softLeftCode && keyCode != softRightCode)
            gameAction = canvas.getGameAction(keycode);
        updateKeyFlags(keycode);
        if(keycode == 57)
        {
            keyBits |= 0x40;
            keyBits |= 0x20;
            keyBits &= -7;
        } else
        if(keycode == 51)
        {
            keyBits |= 2;
            keyBits |= 0x20;
            keyBits &= -69;
        } else
        if(keycode == 55)
        {
            keyBits |= 0x40;
            keyBits |= 4;
            keyBits &= -35;
        } else
        if(keycode == 49)
        {
            keyBits |= 2;
            keyBits |= 4;
            keyBits &= -97;
        } else
        if(keycode == 56 || gameAction == 6)
        {
            keyBits |= 0x40;
        } else
        if(keycode == 50 || gameAction == 1)
        {
            keyBits |= 2;
        } else
        if(keycode == 52 || gameAction == 2)
        {
            keyBits |= 4;
            keyBits &= -33;
        } else
        if(keycode == 54 || gameAction == 5)
        {
            keyBits |= 0x20;
            keyBits &= -5;
        } else
        if(keycode == 53 || gameAction == 8)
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
        if(keycode == 57)
            keyBits &= -97;
        else
        if(keycode == 51)
            keyBits &= -35;
        else
        if(keycode == 55)
            keyBits &= -69;
        else
        if(keycode == 49)
            keyBits &= -7;
        else
        if(keycode == 56 || gameAction == 6)
            keyBits &= -65;
        else
        if(keycode == 50 || gameAction == 1)
            keyBits &= -3;
        else
        if(keycode == 52 || gameAction == 2)
            keyBits &= -5;
        else
        if(keycode == 54 || gameAction == 5)
            keyBits &= -33;
        else
        if(keycode == 53 || gameAction == 8)
            keyBits &= -257;
        keyHeld = false;
        updateKeyFlags(keycode);
    }

    private Canvas canvas;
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
    private static final int CMD_SOFT1_SIEMENS = -1;
    private static final int CMD_SOFT2_SIEMENS = -4;
    private static final int CMD_MOTO_SOFT_1 = -21;
    private static final int CMD_MOTO_SOFT_2 = -22;
    private static final int CMD_MOTO_SOFT_1_E680 = 21;
    private static final int CMD_MOTO_SOFT_2_E680 = 22;
    private static final int CMD_SOFT1_DEFAULT_ANSI = -6;
    private static final int CMD_SOFT2_DEFAULT_ANSI = -7;
}

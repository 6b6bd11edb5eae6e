/*
 * Holds one player's mutable state (flags, score, cash and item slots) as public fields, edited
 * directly or through small helpers for cash and points. Both constructors start a player with
 * 2000 cash and zero points.
 */
package app.game;

public final class PlayerStats
{

    public PlayerStats(int account_type)
    {
        type     = account_type;
        alive    = false;
        visible  = true;
        paused   = false;
        dead     = false;
        selected = false;

        points   = 0;
        prev_pnts= 0;
        cash     = 2000;

        // Only the typed constructor randomizes style, through Common.randomInt with argument 3;
        // the no-argument one keeps style 0 and type -1.
        style = Common.randomInt(3);
        System.out.println((new StringBuffer()).append("player style: ").append(style).toString());
    }

    
    public PlayerStats()
    {
        type     = -1;
        alive    = false;
        visible  = true;
        paused   = false;
        dead     = false;
        selected = false;

        points   = 0;
        prev_pnts= 0;
        cash     = 2000;

        style = 0;
    }

    public final void spendCash(int cash_spent)
    {
        cash -= cash_spent;
    }
    
    public final void earnCash(int cash_earned)
    {
        cash += cash_earned;
    }

    public final void addPoints(int pnts)
    {
        // Keeps the total from before this call, e.g. points 100 then addPoints(50) leaves
        // prev_pnts 100 and points 150.
        prev_pnts = points;
        points += pnts;
    }

    public final String getCashText()
    {
        // Appends a dollar suffix, e.g. cash 1500 gives "1500 $".
        return (new StringBuffer()).append(cash).append(" $").toString();
    }
    
    public int type;
    public boolean alive;
    public boolean visible;
    public boolean paused;
    public boolean dead;
    public boolean selected;
    public Slot items[] = new Slot[2];
    public int points;
    public int prev_pnts;
    public int cash;
    public int slots[] = new int[5];
    public int style  = 0;
    public int reserve= 0;
    
    public int ammo;
    public int reload;
    public int speed;
    public int health;
    
    public int level;
    public int lives;
    public int bonusCount;
    public String name;
    public int timer;
    
}

/*
 * Static progress state for five levels plus five ranking slots. The static block fills both
 * arrays before first use, so no element is ever null.
 */
package app.game;

// Progress of the five levels, kept by ScoreStore.
public final class ScoreBoard
{
    public static final class Entry
    {
        public int score;
        public int bonus;
        public int time;
        public int level;
        public int stars;
        public int attempts;
        public boolean unlocked;
        public boolean completed;
        public boolean perfect;
        /**
         * Each entry always carries two slots.
         */
        public Slot marks[] = { new Slot(), new Slot() };
    }

    public static Entry entries[] = new Entry[5];
    public static int total;
    public static int current;
    public static int highest;
    public static int played;
    public static int won;
    public static Slot ranking[] = new Slot[5];

    static
    {
        for(int i = 0; i < 5; i++)
        {
            entries[i] = new Entry();
            ranking[i] = new Slot();
        }
    }
}

/*
 * An integer pair used for ScoreBoard's marks and ranking slots.
 */
package app.game;

public final class Slot
{
    public int first;
    public int second;
}

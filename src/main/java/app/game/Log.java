/*
 * Prints messages indented four spaces per level of a shared static depth; enter prints before
 * deepening and leave shallows before printing, so paired lines align.
 */
package app.game;

public final class Log
{
    public static void enter(String msg)
    {
        print(msg);
        depth++;
    }

    public static void leave(String msg)
    {
        depth--;
        print(msg);
    }

    public static void print(String msg)
    {
        int i = 0;
        for(; i < depth; i++)
            System.out.print(indent);

        System.out.println(msg);
    }

    public Log()
    {
    }

    private static int depth = 0;
    private static String indent = "    ";

}

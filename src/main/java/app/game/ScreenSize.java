package app.game;

public final class ScreenSize
{
	static
	{
		screenWidth = 0;
		screenHeight = 0;

		// Default size, overwritten by GameScreen with the real canvas size.
		String size = "128x160";
		try
		{
			screenWidth = Integer.valueOf(size.substring(0, size.indexOf("x")));
			screenHeight = Integer.valueOf(size.substring(size.indexOf("x") + 1));
		}
		catch(Exception e) { }
	}

	public static  int screenWidth ;
	public static  int screenHeight;

}

/*
 * Holds the settings for an optional link to more games and acts on them. getJadParameters reads
 * three application properties from the MIDlet and overwrites the static defaults only when a
 * property is present. MenuCanvas uses DISPLAY_GET_MORE_GAMES_LINK and GET_MORE_GAMES_LABEL to
 * show or hide its entry. doGMG passes the URL to the platform and exits the application when the
 * request returns true, unless told to ignore that.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GMG {

	public static String GMG_CONNECTION_TEXT = "Sorry, there was a connection problem.\n\nPlease check your network settings or contact your service provider.";

	// Sprite get-more-games support parameters.	
	public static boolean DISPLAY_GET_MORE_GAMES_LINK  = false;

	public static String GET_MORE_GAMES_URL = "http://www.moregames.example";
	public static String GET_MORE_GAMES_LABEL = "Play More Games";

	// When true, the app keeps running even if the platform request
	// for the get-more-games URL asks for the app to exit.
	public static boolean IGNORE_PLATFORM_REQUEST_EXIT = false;
	

	public static void getJadParameters(MIDlet parent) {
		try {
			String gmgUrl = parent.getAppProperty("Sprite-GMG-URL");
			if (gmgUrl != null) {
				gmgUrl = gmgUrl.trim();
				// The value "disable" hides the link; any other value shows it and becomes the
				// URL.
				if (gmgUrl.equals("disable")) {
					GMG.DISPLAY_GET_MORE_GAMES_LINK = false;
				}
				else {
					GMG.DISPLAY_GET_MORE_GAMES_LINK = true;
					GMG.GET_MORE_GAMES_URL = gmgUrl;
				}
			}
		
			String ignoreExitSetting = parent.getAppProperty("Sprite-GMG-IgnoreExitRequest");
			if (ignoreExitSetting != null) {
			    // Compared without regard to case. Values other than true or false leave the
			    // setting unchanged.
			    ignoreExitSetting = ignoreExitSetting.toLowerCase().trim();
			    if (ignoreExitSetting.equals("true")) {
				GMG.IGNORE_PLATFORM_REQUEST_EXIT = true;
			    }
			    else if (ignoreExitSetting.equals("false")) {
				GMG.IGNORE_PLATFORM_REQUEST_EXIT = false;
			    }
			}
			
			String labelSetting = parent.getAppProperty("Sprite-GMG-Label");
			if (labelSetting != null) {
				GMG.GET_MORE_GAMES_LABEL = labelSetting.trim();
			}
		}
		catch (Exception e) { 
			e.printStackTrace();
		}
	}

	public static void doGMG(Quiz parent, Display display) 
	{
		try {
			// Exits only when platformRequest returns true and IGNORE_PLATFORM_REQUEST_EXIT is
			// false.
			if (parent.platformRequest(GMG.GET_MORE_GAMES_URL)) {
				if (!GMG.IGNORE_PLATFORM_REQUEST_EXIT) {
					parent.exitApplication();
				}
			}
		} 
		catch (Exception e) {
			// Any exception from the request or the exit is reported through the parent's error
			// display.
			parent.displayGMGError();
		} 	
	}
	
}

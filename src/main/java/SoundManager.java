import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Manages a single sound Player in a background thread. This class is used to
 * play a single media file at a time. Playing a sound will kill off any
 * playback currently happening and then create the player to play the current
 * sound.
 * 
 * To use this class create an instance of this class and use the playSound
 * method to load and play a sound file from one of your jar resources. To stop
 * the current sound from playing you can use the stopSound method at anytime.
 * You can also use the cacheSound method to prepare a sound file for quick
 * playback. The cacheSound method loads the player and "prefetches" the data
 * needed to begin playback. To play back a cached sound simply use the
 * playSound method.
 * 
 * To specify a loop count that is essentially infinite use LOOP_FOREVER.
 * 
 * This class also utilizes a PlayerListener to watch the players current
 * state. This PlayerListener can be enabled using enablePlayerListener() and
 * disabled using disablePlayerListener(). When using the listener you have the
 * option of each subsequent call to playSound waiting for the previous sound to
 * end before starting the latest. This can be enabled using
 * enableWaitForEndOfMedia() and disabled by using disableWaitForEndOfMedia().
 * 
 * Volume control is used only when enabled with enableVolumeControl() and is
 * applied each time a player is created or a cached player is started.
 */

public class SoundManager implements Runnable, PlayerListener {

	/**
	 * Indicates that this sound should loop forever (i.e. until stopped)
	 */
	public static final int LOOP_FOREVER = -1;

	/**
	 * Public PlayerListener events, default is NONE (uninitialized)
	 */
	public static final String NONE = "uninitialized", STARTED = "started", STOPPED = "stopped",
			END_OF_MEDIA = "endOfMedia", DEVICE_UNAVAILABLE = "deviceUnavailable", DEVICE_AVAILABLE = "deviceAvailable",
			ERROR = "error", CLOSED = "closed", VOLUME_CHANGED = "volumeChanged";

	// Used with PlayerListener
	private String currentState = NONE;
	/**
	 * Used for loading player test debugging
	 */
	public String errLog = "";

	// Cached resource and mimetype
	private String cachedSoundRes = "", cachedSoundMimeType = "";

	// Variables used to cache sound resource to play
	// Also used by the run method.
	private String soundRes = "", soundMimeType = "audio/x-wav";
	/**
	 * This flag is set by cacheSound and read by the next run. When it is set, run prefetches
	 * without starting and then clears the flag.
	 */
	private boolean preCacheSound = false;
	private boolean garbageCollectAfterDeAlloc = true;

	// Player and thread created and destroyed within run
	private Player player = null;
	private Thread thread = null;

	// Volume/playback tracking
	private int playerVolume = 100;
	private boolean volumeControlEnabled = false;

	// Loop count and listener settings
	private int soundLoopCount = 1;
	private boolean playerListenerEnabled = false;
	private boolean waitForEndOfMedia = false;

	/**
	 * Creates a new player reference with the specified data stream, plays once.
	 * 
	 * @param res
	 *            <code>String</code> resource path to sound file
	 * @param mimeType
	 *            <code>String</code> mime (ref.sound data)
	 */

	public boolean playSound(String res, String mimeType) {
		return playSound(res, mimeType, 1);
	}

	/**
	 * Plays the specified resource, reusing the player if it is already
	 * created for the same resource.
	 * 
	 * @param res
	 *            <code>String</code> resource path to sound file
	 * @param mimeType
	 *            <code>String</code> mime (ref.sound data)
	 * @param loopCount
	 *            <code>int</code> number of loops or LOOP_FOREVER
	 */
	public synchronized boolean playSound(String res, String mimeType, int loopCount) {
		// currentState changes only through playerUpdate. Without the listener it stays NONE, so
		// this check never refuses.
		if (this.playerListenerEnabled && this.waitForEndOfMedia
				&& (this.currentState.equals(STARTED) || this.currentState.equals(DEVICE_UNAVAILABLE))) {
			return false;
		}

		// The device's own spelling of the type is kept and later passed to Manager.createPlayer.
		String testMime = this.checkMimeTypes(mimeType);
		if (testMime != null) {
			// Cache parameters and kill player
			this.soundRes = res;
			this.soundMimeType = testMime;
			this.soundLoopCount = loopCount;
			this.killPlayer(false);

			// Run it in its own thread
			thread = new Thread(this);
			// Every accepted call starts a new thread. That thread reads soundRes, soundMimeType
			// and soundLoopCount as set above.
			thread.start();
			return true;
		} else {
			System.out.println("Unsupported mime-type: " + mimeType);
			return false;
		}
	}

	/**
	 * Destroys any existing player and plays the specified resource once.
	 * 
	 * @param res
	 *            <code>String</code> resource path to sound file
	 * @param mimeType
	 *            <code>String</code> mime (ref.sound data)
	 */
	public boolean forcePlaySound(String res, String mimeType) {
		return forcePlaySound(res, mimeType, 1);
	}

	/**
	 * Destroys any existing player, even one already created for the
	 * specified resource, and plays the specified resource.
	 * 
	 * @param res
	 *            <code>String</code> resource path to sound file
	 * @param mimeType
	 *            <code>String</code> mime (ref.sound data)
	 * @param loopCount
	 *            <code>int</code> number of loops or LOOP_FOREVER
	 */
	public synchronized boolean forcePlaySound(String res, String mimeType, int loopCount) {
		if (this.playerListenerEnabled && this.waitForEndOfMedia
				&& (this.currentState.equals(STARTED) || this.currentState.equals(DEVICE_UNAVAILABLE))) {
			return false;
		}

		String testMime = this.checkMimeTypes(mimeType);
		if (testMime != null) {
			// Cache parameters and kill player
			this.soundRes = res;
			this.soundMimeType = testMime;
			this.soundLoopCount = loopCount;
			// With forcePurge set, any existing player is destroyed and the cache names are
			// cleared, so run always builds a fresh player.
			this.killPlayer(true);

			// Run it in its own thread
			thread = new Thread(this);
			thread.start();
			return true;
		} else {
			System.out.println("Unsupported mime-type: " + mimeType);
			return false;
		}
	}

	/**
	 * Used to preload (prefetch) the sound data into memory. Useful for situations where a faster
	 * response is required for playback.
	 * 
	 * @param res <code>String</code> resource path to sound file
	 * @param mimeType <code>String</code> data mime (ref. sound data)
	 */
	public boolean cacheSound(String res, String mimeType) {
		return cacheSound(res, mimeType, 1);
	}

	/**
	 * Used to preload (prefetch) the sound data into memory. Useful for situations where a faster
	 * response is required for playback.
	 * 
	 * @param res <code>String</code> resource path to sound file
	 * @param mimeType <code>String</code> data mime (ref. sound data)
	 * @param loopCount <code>int</code> number of loops or LOOP_FOREVER
	 */
	public synchronized boolean cacheSound(String res, String mimeType, int loopCount) {
		this.preCacheSound = true;
		// A refused play starts no run to clear the flag, so it is cleared here.
		if (this.playSound(res, mimeType, loopCount))
			return true;
		this.preCacheSound = false;
		return false;
	}

	/**
	 * Used to kill the current player, stops any playback and clears the caching model.
	 * 
	 * @return <code>boolean</code> true if the player was stopped and killed, false if not
	 */
	public boolean stopSound() {
		return this.killPlayer(true);
	}

	/**
	 * Stops the sound player and unloads its resources.
	 */
	public void purgeResources() {
		this.stopSound();
	}

	/**
	 * The run method, called when the Thread is started.
	 */
	public synchronized void run() {
		try {
			if (this.preCacheSound) {
				// Only reload sound player if previous not cached
				if (!this.soundRes.equals(this.cachedSoundRes)) {
					this.createPlayer();
					player.realize();

					// Adjust the players volume (if enabled and supported)
					if (this.volumeControlEnabled && this.playerVolume != 100) {
						System.out.println("Setting Volume to " + playerVolume);
						try {
							VolumeControl vol = (VolumeControl) player.getControl("javax.microedition.media.control.VolumeControl");
							vol.setLevel(this.playerVolume);
						} catch (Exception e) {
							System.out.println("Unable to set volume: " + e.toString());
						}
					}

					player.prefetch();
				}
				this.preCacheSound = false;
			} else {
				// Only reload sound player if not cached
				if (this.soundRes.equals(this.cachedSoundRes)) {
					// Adjust the players volume (if enabled and supported)
					if (this.volumeControlEnabled && this.playerVolume != 100) {
						System.out.println("Setting Volume to " + playerVolume);
						try {
							VolumeControl vol = (VolumeControl) player.getControl("javax.microedition.media.control.VolumeControl");
							vol.setLevel(this.playerVolume);
						} catch (Exception e) {
							System.out.println("Unable to set volume: " + e.toString());
						}
					}

					if (this.cachedSoundMimeType.equals("audio/midi")
							|| this.cachedSoundMimeType.equals("audio/mid")) {
						try {
							player.setMediaTime(-1); // Rewind MIDI before restarting
						} catch (Exception e) {
						}
					}

					player.start();
				} else {
					this.createPlayer();
					player.realize();

					// Adjust the players volume (if enabled and supported)
					if (this.volumeControlEnabled && this.playerVolume != 100) {
						System.out.println("Setting Volume to " + playerVolume);
						try {
							VolumeControl vol = (VolumeControl) player.getControl("javax.microedition.media.control.VolumeControl");
							vol.setLevel(this.playerVolume);
						} catch (Exception e) {
							System.out.println("Unable to set volume: " + e.toString());
						}
					}

					player.start();
				}
			}
		} catch (Exception e) {
			System.out.println("SoundManager.run(): " + e.toString());
			// The player is gone, so the next play of this resource must build a new one.
			this.cachedSoundRes = "";
			this.cachedSoundMimeType = "";
			/* Kill of the player properly in this case... */
			if (player != null) {
				try {
					player.stop();
				} catch (MediaException me) {
				}
				player.deallocate();
				player.close();
				player = null;
				if (this.garbageCollectAfterDeAlloc)
					System.gc(); // Cleanup memory
			}
		}
	}

	// State log debugging
	private boolean logState = false;
	private String statelog = "";
	private long logStartTime = 0;

	private void createPlayer() {
		try {
			if (this.logState) {
				this.statelog += "-- createPlayer --\n";
				this.statelog += this.soundRes + "\n";
				this.statelog += this.soundMimeType + "\n";
				this.statelog += "--------------------\n";
			}

			// Stream media file from jar
			InputStream is = this.getClass().getResourceAsStream(soundRes);

			// Create player
			player = Manager.createPlayer(is, soundMimeType);
			// The listener is attached only when a player is created. Enabling it later does not
			// affect the current player.
			if (this.playerListenerEnabled)
				player.addPlayerListener(this);
			// JSR-135 rejects a loop count of 0, and 1 is the default. Both therefore play once,
			// while -1 loops until stopped.
			if (this.soundLoopCount != 0 && this.soundLoopCount != 1) // Counts of 0 and 1 keep the default
				player.setLoopCount(this.soundLoopCount);

			// The cache names are recorded only after the player is created. If creation throws,
			// they keep their previous values.
			this.cachedSoundRes = this.soundRes;
			this.cachedSoundMimeType = this.soundMimeType;
		} catch (Exception e) {
			System.out.println("SoundManager.createPlayer(): " + e.toString());
			/* Kill of the player properly in this case... */
			if (player != null) {
				try {
					player.stop();
				} catch (MediaException me) {
				}
				player.deallocate();
				player.close();
				player = null;
				if (this.garbageCollectAfterDeAlloc)
					System.gc(); // Cleanup memory
			}
		}
	}

	private synchronized boolean killPlayer(boolean forcePurge) {
		try {
			// If wait for end of media and playerListener enabled and sound
			// playing return false.
			if (this.playerListenerEnabled && this.waitForEndOfMedia
					&& (this.currentState.equals(STARTED) || this.currentState.equals(DEVICE_UNAVAILABLE))) {
				return false;
			} else if (player != null) {
				// If the previous sound was cached and force purge is set to false then abort, else
				// kill off player completely
				if (!this.soundRes.equals(this.cachedSoundRes) || forcePurge) {
					try {
						player.stop();
					} catch (MediaException me) {
					}
					player.deallocate();
					player.close();
					player = null;
					// The cache names are cleared so that the next run builds a new player.
					this.cachedSoundRes = "";
					this.cachedSoundMimeType = "";
					if (this.garbageCollectAfterDeAlloc)
						System.gc(); // Cleanup memory
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			System.out.println("SoundManager.killPlayer(): " + e.toString());
			return false;
		}
	}

	public String checkMimeTypes(String mime) {
		// First attempt a match against the supported mime types
		mime = mime.toLowerCase().trim();
		// A null protocol asks for every content type the device supports, across all protocols.
		String[] contentTypes = Manager.getSupportedContentTypes(null);
		for (int i = 0; i < contentTypes.length; i++) {
			if (mime.equals(contentTypes[i])) {
				return contentTypes[i];
			}
		}

		// Second attempt a match against supported mime types using
		// alternatives, such as if mp3 is
		// requested but audio/mpeg supported
		for (int i = 0; i < contentTypes.length; i++) {
			if (mime.equals("audio/mpeg") || mime.equals("audio/mp3")) {
				if (contentTypes[i].equals("audio/mpeg") || contentTypes[i].equals("audio/mp3")
						|| contentTypes[i].equals("audio/mpeg3") || contentTypes[i].equals("audio/x-mpeg")) {
					return contentTypes[i];
				}
			} else if (mime.equals("audio/x-wav")) {
				if (contentTypes[i].equals("audio/wav")) {
					return contentTypes[i];
				}
			} else if (mime.equals("audio/midi")) {
				if (contentTypes[i].equals("audio/mid") || contentTypes[i].equals("audio/x-midi")) {
					return contentTypes[i];
				}
			} else if (mime.equals("audio/x-smaf")) {
				if (contentTypes[i].equals("audio/mmf") || contentTypes[i].equals("audio/x-mmf")
						|| contentTypes[i].equals("application/x-smaf")
						|| contentTypes[i].equals("application/x-smaf-audio")
						|| contentTypes[i].equals("application/vnd.smaf")) {
					return contentTypes[i];
				}
			} else if (mime.equals("application/x-smaf-audio") || mime.equals("application/x-smaf-phrase")) {
				if (contentTypes[i].equals("audio/mmf") || contentTypes[i].equals("audio/x-mmf")
						|| contentTypes[i].equals("audio/x-smaf")) {
					return contentTypes[i];
				}
			} else if (mime.equals("audio/m4a") || mime.equals("audio/aac")) {
				if (contentTypes[i].equals("audio/aac") || contentTypes[i].equals("audio/m4a")
						|| contentTypes[i].equals("audio/mp4")) {
					return contentTypes[i];
				}
			}
		}
		// Unsupported or unknown mime type
		return null;
	}

	/**
	 * Returns true if a player can be created for the file and mime type and
	 * its volume can be set.
	 * 
	 * @param res
	 *            <code>String</code> resource path to sound file
	 * @param mime
	 *            <code>String</code> data mime (ref. sound data)
	 */
	public boolean supportsVolume(String res, String mime) {
		// A throwaway player is built only for this test. Any exception, or getControl returning
		// null when VolumeControl is unsupported, leaves the result false.
		boolean ret = false;
		try {
			// Stream and create media file from jar
			InputStream is = this.getClass().getResourceAsStream(res);
			Player tmpPlayer = Manager.createPlayer(is, mime);

			// If player created attempt to realize and set volume (if allowed)
			tmpPlayer.realize();
			VolumeControl vol = (VolumeControl) tmpPlayer
					.getControl("javax.microedition.media.control.VolumeControl");
			// The test sets the currently configured volume, not a fixed level.
			if (vol != null) {
				vol.setLevel(playerVolume);
				ret = true;
			}

			// Clean up
			try {
				tmpPlayer.stop();
			} catch (MediaException me) {
			}
			tmpPlayer.deallocate();
			tmpPlayer.close();
			tmpPlayer = null;
			vol = null;
			System.gc();
		} catch (javax.microedition.media.MediaException me) {
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * If enabled the sounds volume control will be accessed when the sound is
	 * being played.
	 * 
	 * @param v
	 *            <code>boolean</code> true enables volume control, false
	 *            disables it.
	 */
	public void enableVolumeControl(boolean v) {
		this.volumeControlEnabled = v;
	}

	/**
	 * Enables volume control.
	 */
	public void enableVolumeControl() {
		this.volumeControlEnabled = true;
	}

	/**
	 * Disables volume control.
	 */
	public void disableVolumeControl() {
		this.volumeControlEnabled = false;
	}

	/**
	 * Sets the volume to the amount passed, clamped to 0-100.
	 * 
	 * @param v
	 *            <code>int</code> volume
	 */

	public void setVolume(int v) {
		// The volume is clamped to the 0 to 100 range of VolumeControl. For example, 150 becomes
		// 100 and -5 becomes 0.
		if (v > 100)
			v = 100;
		if (v < 0)
			v = 0;
		this.playerVolume = v;
	}

	/**
	 * Returns the volume that the player will get created with. This is set
	 * using the setVolume method.
	 * 
	 * @return <code>int</code> volume
	 */
	public int getVolume() {
		return this.playerVolume;
	}

	/**
	 * Triggered when changes occur in the state of the player (via
	 * PlayerListener). Keeps track of the players state via updating the
	 * currentState...
	 * 
	 * @param ply
	 *            <code>Player</code>
	 * @param state
	 *            <code>String</code> the current state of the Player as set by
	 *            the PlayerListener
	 * @param obj
	 *            <code>Object</code>
	 */
	public void playerUpdate(Player ply, String state, Object obj) {
		// Every event overwrites the state, and playSound's wait check reads it.
		this.currentState = state;
		// Log the state for debugging
		if (logState) {
			// Times are milliseconds since startStateLogging.
			statelog += state + " @ " + (System.currentTimeMillis() - logStartTime) + "ms" + "\n";
		}
		System.out.println("SoundManager.currentState = " + state);
	}

	/**
	 * Returns the current state of the player as maintained by a PlayerListener
	 * 
	 * @return <code>String</code> current state of the player as given by a
	 *         PlayerListener
	 */
	public String getState() {
		return this.currentState;
	}

	/**
	 * Returns a boolean representing if the value passed to the method matches the current state
	 * reported by the PlayerListener.
	 * 
	 * @param s <code>String</code> state to compare to the current one
	 * @return <code>boolean</code> true if equal, false otherwise
	 */
	public boolean getState(String s) {
		return this.currentState.equals(s);
	}

	/**
	 * Returns the logged state of the player. This log holds each state reported by the listener
	 * and the time in milliseconds since logging started.
	 * 
	 * @return <code>String</code> state log
	 */
	public String getStateLog() {
		return statelog;
	}

	/**
	 * Logs the state of the player during the time this log is on. The player listener needs to be
	 * enabled to log state changes.
	 */
	public void startStateLogging() {
		statelog = "";
		logState = true;
		logStartTime = System.currentTimeMillis();
	}

	/**
	 * Stops logging the state of the player
	 */
	public void stopStateLogging() {
		logState = false;
	}

	/**
	 * Disables the player listener.
	 */
	public void disablePlayerListener() {
		this.playerListenerEnabled = false;
	}

	/**
	 * Enables the player listener for players created from now on.
	 */
	public void enablePlayerListener() {
		this.playerListenerEnabled = true;
	}

	/**
	 * Enables the waitForEndOfMedia, which makes subsequent calls to the playSound method
	 * return false while the previous sound is still playing. Requires the player listener.
	 */
	public void enableWaitForEndOfMedia() {
		this.waitForEndOfMedia = true;
	}

	/**
	 * Disables the waitForEndOfMedia requirement. Any subsequence calls to the playsound method
	 * open this class will not wait for the previous sound to go to the END_OF_MEDIA state.
	 */
	public void disableWaitForEndOfMedia() {
		this.waitForEndOfMedia = false;
	}
}

/*
 * Plays looping sound resources through the MIDP media API using one player slot. setSounds stores
 * parallel arrays of resource names and MIME indexes. play reuses the current player when the same
 * index is requested and rewinds it; otherwise it closes that player and builds a realized one
 * from the resource stream. It then prefetches the player, sets the volume and starts it.
 * playingIndex records which sound holds the slot and is reset to -1 whenever the player is closed
 * or fails to start.
 */
package sound;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.BundleManager;

public final class MidiPlayer {
	
	/**
	 * mimeIndexes values select from this array, so 0 means MIDI and 1 means WAV.
	 */
	private final static String[] MIME_TYPES = {"audio/midi", "audio/x-wav"};
	
	private int[] volumes = new int[1];
	
	private byte[] soundData;
	private String[] resourceNames;
	private byte[] mimeIndexes;
	
	private Player[] players = new Player[1];
	
	private int[] playingIndex = new int[1];
	
	private boolean loaded;
	private boolean enabled = true;
	
	
	
	/**
	 * The volume argument is not read; the single channel starts at level 100 with nothing
	 * playing.
	 */
	public MidiPlayer(int volume) {
		for (int i=0; i<1; volumes[i++] = 100);
		for (int i=0; i<1; playingIndex[i++] = -1);
	}
	
	
	/**
	 * On any failure the partly built player and the stream are closed and null is returned, which
	 * play turns into false.
	 */
	private Player createPlayer(Player p, String fileName, int mimeIndex) {
		InputStream in = null;
		try {			
			in = getClass().getResourceAsStream(BundleManager.rewriteResource2(fileName));
			p = Manager.createPlayer(in, MIME_TYPES[mimeIndex]);
			p.realize();
			return p;
		} catch (Throwable e) {
			if (p != null) {
				p.close(); p = null;
			}
			try {
				in.close();
			} catch (Throwable t) {}
			return null;
		}
	}
	
	
	public final boolean setSounds(String[] fileNames, byte[] mimeIndexes, byte[] soundData) {
	

		// Stops the player if its index falls inside the old soundData length; for example, index
		// 2 with length 5 stops it.
		if (this.loaded) {
			for (int i=0; i<this.soundData.length; i++) {				
				if (this.playingIndex[0] == i) {
					this.playingIndex[0] = -1;
					stopPlayer(0);
				}								
			}
			this.soundData = null;
			
			this.loaded = false;
		}

		this.soundData = soundData;
		this.resourceNames = fileNames;
		this.mimeIndexes = mimeIndexes;
		this.loaded = true;
		
		return true;
	}
	

	public final boolean play(int index, int volume) {
		// A disabled or unloaded player, or zero volume, returns true without playing; false means
		// only a failure to create or start.
		if ( !this.enabled || !this.loaded ) return true;
		if ( this.volumes[0] == 0 ) return true;

		
		if (this.playingIndex[0] != index) {
			this.stopPlayer(0);
			players[0] = this.createPlayer(players[0],
					this.resourceNames[index], this.mimeIndexes[index]);
		} else {			
			try {
				players[0].stop();
				players[0].setMediaTime(-1);
			} catch (Throwable t) {}			
		}
		
		
		if (players[0] == null) return false;
		
		// A loop count of -1 repeats the sound until it is stopped.
		players[0].setLoopCount(-1);
		
		try {
			players[0].prefetch();
			VolumeControl vc = (VolumeControl) players[0].getControl("VolumeControl");
			if (vc != null) {
				vc.setLevel(this.volumes[0]);
			}
	        players[0].start();
		} catch (Throwable t) {
			// The player is left allocated, but with index -1 the next play closes and recreates
			// it.
			this.playingIndex[0] = -1;
			return false;
		}
		
		this.playingIndex[0] = index;
		return true;
	}


	public final void stopAll() {
		for (int i=0; i<1; i++) {
			this.stopPlayer(i);
		}
	}


	private void stopPlayer(int i) {
		// The argument is ignored, and slot 0 is always the one handled.
		if (this.players[0] == null) return;
		
		try {
			int s = players[0].getState();
			if (s == Player.STARTED || s == Player.PREFETCHED) {
				players[0].stop();
			}			
		} catch (Throwable t) {}

		// The player is closed even if stopping failed, and clearing the slot forces the next play
		// to create a new player.
		players[0].close();
		players[0] = null;
		this.playingIndex[0] = -1;
	}

	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			this.stopAll();
		}
	}


	public final boolean isEnabled() {
		return this.enabled;
	}

}

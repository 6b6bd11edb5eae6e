/*
 * Sets up a MidiPlayer with three sound resources and keeps its on/off flag in a settings store
 * named "sound.conf". The player is created before the store because the store receives this
 * object, whose read and write methods use the player.
 */
package app.main;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import persistence.RecordStoreSettings;
import persistence.StreamSerializable;
import sound.MidiPlayer;

public final class SoundSettings implements StreamSerializable {
	// Fields
	public MidiPlayer player;
	private RecordStoreSettings config;
	public static int soundEnabled = 0;

	/**
	 * The three arrays are parallel: index i gives the resource, loop value and volume of one
	 * sound.
	 */
	private static final String[] soundFiles = {"/menu.mid", "/flip.wav", "/click.wav"};
	private static final byte[] soundLoops = {0, 1, 1};
	private static final byte[] soundVolumes = {4, 1, 2};

	public SoundSettings() {
		this.player = new MidiPlayer(1);
		this.player.setSounds(soundFiles, soundLoops, soundVolumes);
		this.config = new RecordStoreSettings("sound.conf", this);
		if (!this.config.load()) {
			this.config.resetStore();
		}
	}

	/**
	 * The stored record is one boolean, so this must match writeState and writeInitial.
	 */
	public final void readState(DataInputStream st) throws IOException {
		this.player.setEnabled(st.readBoolean());
	}

	public final void writeState(DataOutputStream st) throws IOException {
		st.writeBoolean(this.player.isEnabled());
	}

	/**
	 * Writes the default record, with sound enabled.
	 */
	public final void writeInitial(DataOutputStream st) throws IOException {
		st.writeBoolean(true);
	}
}

/*
 * Keeps one vibration on/off flag in a record store named "vibrator.conf", written as a single
 * boolean. The flag is static, so every instance shares it; the constructor loads it, and when
 * loading fails it sets true and resets the store.
 */
package app.main;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import persistence.RecordStoreSettings;
import persistence.StreamSerializable;

public final class VibratorSettings implements StreamSerializable 
{
  private static boolean vibrationEnabled = true;

  private RecordStoreSettings settingsStore = new RecordStoreSettings("vibrator.conf", this);

  public
  VibratorSettings()
  {
    if (!settingsStore.load()) {
      vibrationEnabled = true;
      settingsStore.resetStore();
    }
  }

  public final void
  readState(DataInputStream in) throws IOException
  {
    // readState and writeState must stay symmetric: one boolean each way.
    vibrationEnabled = in.readBoolean();
  }

  public final void
  writeState(DataOutputStream out) throws IOException
  {
    out.writeBoolean(vibrationEnabled);
  }

  public final void
  writeInitial(DataOutputStream out) throws IOException
  {
    out.writeBoolean(vibrationEnabled);
  }
}

/*
 * Declares a contract for writing state to and reading it back from data streams, plus writing an
 * initial form.
 */
package persistence;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface StreamSerializable {

	void writeState(DataOutputStream dos) throws IOException;

	void readState(DataInputStream dis) throws IOException;

	void writeInitial(DataOutputStream dos) throws IOException;
	
}

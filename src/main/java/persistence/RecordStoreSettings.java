/*
 * Persists one serializer's state as a single record in a MIDP record store opened through
 * BundleManager. resetStore deletes and reopens the store with true, and writes the serializer's
 * initial state when the store is empty; save and load open it with false, take the first record
 * an enumeration yields, and overwrite it or read it back. So resetStore must have run first for a
 * record to exist. recordId keeps the id last found or added, and failures are caught rather than
 * thrown.
 */
package persistence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.BundleManager;

public final class RecordStoreSettings {
	
	private String storeName;
	private StreamSerializable serializer;
	private int recordId = -1;
	
	public RecordStoreSettings(String storeName, StreamSerializable serializer) {
		this.storeName = storeName;		
		this.serializer = serializer;
	}

	public final void save() {	
		RecordStore store = null;
		try {
			store = BundleManager.rewriteOpenRecordStore2(this.storeName, false);
			// With an unfiltered, unsorted enumeration over the single record, this is the record
			// resetStore added; with no records nextRecordId throws and the catch absorbs it.
			this.recordId = store.enumerateRecords(null, null, false).nextRecordId();
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        DataOutputStream dos = new DataOutputStream(bos);
	        this.serializer.writeState(dos);
	        store.setRecord(this.recordId, bos.toByteArray(), 0, bos.toByteArray().length);
	        store.closeRecordStore();
		} catch (Exception e) {
		} finally { 
			// The finally close covers failure paths too; catching Throwable absorbs a null store
			// or a repeat close after the one above.
			try { store.closeRecordStore(); } catch (Throwable t1) {}
		}
	}
	
	public final boolean load() {
		RecordStore store = null;
		boolean loaded = true;
		try {
			store = BundleManager.rewriteOpenRecordStore2(this.storeName, false);
			this.recordId = store.enumerateRecords(null, null, false).nextRecordId();
	        byte[] data = store.getRecord(this.recordId);
	        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
	        this.serializer.readState(dis);
	        store.closeRecordStore();
		} catch (Exception e) {
			// Any failure, such as a missing store or record or a read error in readState, makes
			// load report false.
			loaded = false;
		} finally { 
			try { store.closeRecordStore(); } catch (Throwable t1) {}
		}
		return loaded;
	}
	
	public final void resetStore() {
		
		try {
			// Delete errors are ignored so the reopen below runs either way.
			RecordStore.deleteRecordStore(BundleManager.rewriteDeleteRecordStore2(this.storeName));
		} catch (Exception e) {}
		
		RecordStore store = null;
		
		try {
			store = BundleManager.rewriteOpenRecordStore2(this.storeName, true);
			// The initial record is written only into an empty store, so records left by a failed
			// delete are kept as they are.
			if (store.getNumRecords() == 0) {
		        ByteArrayOutputStream bos = new ByteArrayOutputStream();
		        DataOutputStream dos = new DataOutputStream(bos);
		        this.serializer.writeInitial(dos);
		        this.recordId = store.addRecord(bos.toByteArray(), 0, bos.toByteArray().length);
			}
			store.closeRecordStore();
		} catch (Exception e) {			
		} finally {
			try { store.closeRecordStore(); } catch (Throwable t1) {}
		}
		
	}
	
	/**
	 * Returns true when the store was deleted or did not exist, and false on any other
	 * RecordStoreException.
	 */
	public final boolean deleteStore() {
		boolean deleted = true;
		try {
			RecordStore.deleteRecordStore(BundleManager.rewriteDeleteRecordStore2(this.storeName));
		} catch (RecordStoreNotFoundException notFound) {
	    } catch (RecordStoreException e) {
	      deleted = false;
	    }
		return deleted;
	}

}

/*
 * Reads and writes single records in MIDP record stores, opening the named store for each call and
 * closing it again in a finally block. The three synchronized methods share one static store field
 * and lock on the class. They report storage failures to the caller's ErrorHandler as short
 * messages instead of throwing them. readFlag keeps a one-record integer flag per store and
 * creates it on first use.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStoreUtil {
	private static RecordStore store = null;

	private RecordStoreUtil() {
	}

	/**
	 * Returns null when the store is empty or fails to open. An unknown record ID raises
	 * InvalidRecordIDException, a RecordStoreException subclass, so it reaches the generic
	 * handler.
	 */
	public static synchronized byte[] readRecord(String storeName,
			boolean createIfNecessary, int recordID, ErrorHandler eh) {
		byte[] buff = null;
		try {
			store = RecordStore.openRecordStore(storeName, createIfNecessary);
			try {
				if (store != null && store.getNumRecords() > 0) {
					buff = store.getRecord(recordID);
				}
			} finally {
				if (store != null)
					store.closeRecordStore();
			}
		} catch (RecordStoreFullException e) {
			eh.reportError("error: full rms 2");
		} catch (RecordStoreNotFoundException e1) {
			eh.reportError("error: not found rms 2");
		} catch (RecordStoreException e2) {
			eh.reportError("error: rms 2");
		}
		return buff;
	}

	public static synchronized void writeRecord(String storeName,
			boolean createIfNecessary, int recordID, byte[] data, ErrorHandler eh) {
		try {
			store = RecordStore.openRecordStore(storeName, createIfNecessary);
			try {
				// Only overwrites an existing record; on an empty store nothing is written and no
				// error is reported, so appendRecord has to create the first record.
				if (data != null && store != null && store.getNumRecords() > 0) {
					store.setRecord(recordID, data, 0, data.length);
				}
			} finally {
				if (store != null)
					store.closeRecordStore();
			}
		} catch (RecordStoreFullException e) {
			eh.reportError("error: full rms 2");
		} catch (RecordStoreNotFoundException e1) {
			eh.reportError("error: not found rms 2");
		} catch (RecordStoreException e2) {
			eh.reportError("error: rms 2");
		}
	}

	public static synchronized void appendRecord(String storeName,
			boolean createIfNecessary, byte[] data, ErrorHandler eh) {
		try {
			store = RecordStore.openRecordStore(storeName, createIfNecessary);
			try {
				// Adds only to an empty store, so the store holds at most the one record added
				// here.
				if (data != null && store != null && store.getNumRecords() == 0) {
					store.addRecord(data, 0, data.length);
				}
			} finally {
				if (store != null)
					store.closeRecordStore();
			}
		} catch (RecordStoreFullException e) {
			eh.reportError("error: full rms 2");
		} catch (RecordStoreNotFoundException e1) {
			eh.reportError("error: not found rms 2");
		} catch (RecordStoreException e2) {
			eh.reportError("error: rms 2");
		}
	}

	/**
	 * Opens the store, creating it if needed, and returns true only when record 1 decodes to the
	 * integer 1. Storage errors are ignored and also give false.
	 */
	public static boolean readFlag(String flagName) {
		byte[] buff = null;

		try {
			RecordStore store = RecordStore.openRecordStore(flagName, true);
			try {
				if (store != null && store.getNumRecords() > 0) {
					buff = store.getRecord(1);
				} else {
					// On an empty store, writes a record encoding 0, so the flag reads false until
					// something stores 1.
					store.addRecord(RecordCodec.toBytes(0), 0,
							RecordCodec.toBytes(0).length);
				}
			} finally {
				if (store != null) {
					store.closeRecordStore();
				}
			}
		} catch (RecordStoreFullException e) {
		} catch (RecordStoreNotFoundException e1) {
		} catch (RecordStoreException e2) {
		}

		if (buff != null && buff.length > 0) {
			if (RecordCodec.toInt(buff) == 1)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}
}

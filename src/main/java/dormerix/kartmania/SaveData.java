/*
 * Keeps the best race time for each of 12 levels in memory and persists them as 12 longs in record
 * 1 of the record store "BestResults". open() must run before load, save or close, because each of
 * them uses the store handle. Every record-store failure is caught and ignored, so bestTimes keeps
 * whatever values it had. saveTime writes the store as soon as a time improves.
 */
package dormerix.kartmania;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// Best race time per level, kept in the record store "BestResults".
public final class SaveData {
	private RecordStore store = null;
	/**
	 * Indexed by level; 0 means no time has been set yet.
	 */
	private long[] bestTimes = new long[12];

	public final void open() {
		try {
			store = RecordStore.openRecordStore("BestResults", true);
		} catch (Exception e) {
		}
	}

	public final void load() {
		try {
			// If the record is shorter than 12 longs, readLong throws partway through, and the
			// entries already read are kept.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			for (int i = 0; i < bestTimes.length; i++) {
				bestTimes[i] = in.readLong();
			}
		} catch (Exception e) {
		}
	}

	public final void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < bestTimes.length; i++) {
				out.writeLong(bestTimes[i]);
			}
			byte[] data = bytes.toByteArray();
			// Once the store has a record it is overwritten in place; in an empty store, addRecord
			// creates record 1.
			if (store.getNumRecords() != 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
		} catch (Exception e) {
		}
	}

	public final void close() {
		// Saving first means the in-memory times are not lost when the store closes.
		save();
		try {
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	// 0 = no time yet; there is one profile, so the profile index is not part of the key
	public final void saveTime(int level, int profile, long time) {
		// Example: with a best of 0 any time is stored; with a best of 1234, 2345 is ignored and
		// 1000 replaces it.
		if (bestTimes[level] == 0 || time < bestTimes[level]) {
			bestTimes[level] = time;
			save();
		}
	}

	public final long getBestTime(int level) {
		return bestTimes[level];
	}

	public final void resetTimes() {
		// The zeroed array is saved by close() before the store is deleted, and open() then
		// recreates an empty store so later saves have a handle.
		bestTimes = new long[12];
		close();
		try {
			RecordStore.deleteRecordStore("BestResults");
		} catch (Exception e) {
		}
		open();
	}
}

/*
 * Keeps a list of strings in one record store, one string per record, opened when the helper is
 * built. writeStrings appends each string as its own record, and readStrings reads them back in
 * record-ID order. Callers therefore construct, then write or read, then close, and delete needs
 * the store closed first. Every failure is printed to standard error and swallowed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper {

	private RecordStore recordStore = null;
	private String storeName = "db_1";

	public RecordStoreHelper() {

		try {
			System.out.println("open rms " + storeName);
			recordStore = RecordStore.openRecordStore(storeName,
					true);
		} catch (Exception e) {
			logError(e.toString());
		}
	}

	public final void close() {

		try {
			System.out.println("close rms " + storeName);
			recordStore.closeRecordStore();
		} catch (Exception e) {
			logError(e.toString());
		}
	}

	public final void delete() {

		if (RecordStore.listRecordStores() != null) {
			try {
				RecordStore.deleteRecordStore(storeName);
			} catch (Exception e) {
				logError(e.toString());
			}
		}
	}

	/**
	 * Each string becomes a separate record because baos is reset after each add. writeUTF
	 * prefixes a 2-byte length, so "ab" is stored as 4 bytes.
	 */
	public final void writeStrings(String array[]) {

		System.out.println("writeStream rms " + storeName);
		try {
			byte[] record;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Output stream
			DataOutputStream dos = new DataOutputStream(baos);
			// To contain the record
			for (int i = 0; i < array.length; i++) {
				dos.writeUTF(array[i]);
				dos.flush();
				record = baos.toByteArray();
				recordStore.addRecord(record, 0, record.length);
				baos.reset();
			}
			baos.close();
			dos.close();
		} catch (Exception e) {
			logError(e.toString());
		}
	}

	public final String[] readStrings() {

		System.out.println("readStreamString rms " + storeName);
		// Returned as is if getNumRecords fails, so callers get an empty array rather than null.
		String[] records = {};
		try {
			// get data
			// An array to contain the records - it must be big enough
			records = new String[recordStore.getNumRecords()];

			// A byte array into which the records will be copied
			byte[] buffer = new byte[50];

			// Input stream
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);

			// Assumes record IDs run from 1 to the count, as they do in a store that only ever had
			// records added. Each record must fit in the 50-byte buffer; otherwise getRecord
			// throws and the later entries stay null.
			for (int i = 1; i <= recordStore.getNumRecords(); i++) {
				recordStore.getRecord(i, buffer, 0);
				System.out.println("Record #" + i);
				records[i - 1] = dis.readUTF();
				System.out.println("UTF: " + records[i - 1]);
				System.out
						.println("--------------------");
				// Rewinds the stream to the start of the shared buffer, which the next getRecord
				// overwrites.
				bais.reset();
			}
			bais.close();
			dis.close();
		} catch (Exception e) {
			logError(e.toString());
		}

		return records;
	}

	private static void logError(String s) {
		System.err.println("Msg: " + s);
	}
}

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * Record Store Manager. Used to store data on the devices internal phone memory.
 * This is a static class used for storing strings, integers and longs in the
 * devices phone memory.
 * 
 * All data is written to the first record of the named RecordStore.
 */
public class RecordManager {

	/**
	 * Writes the specified byte[] to a named RecordStore. Will overwrite the
	 * contents
	 * 
	 * @param arr
	 *            <code>byte[]</code>
	 * @param name
	 *            <code>String</code>
	 */
	public static void save(byte[] arr, String name) {
		// The store is opened with create set to true, so saving to a new name creates the store.
		RecordStore recstor = null;
		try {
			recstor = RecordStore.openRecordStore(name, true);
			// Record IDs start at 1. On a store that has no record yet, setRecord throws
			// InvalidRecordIDException and control moves to the addRecord path below.
			recstor.setRecord(1, arr, 0, arr.length);
			recstor.closeRecordStore();
		} catch (InvalidRecordIDException idex) {
			try {
				// Closes the first open, so the store's open count ends at zero below.
				recstor.closeRecordStore();
				recstor = RecordStore.openRecordStore(name, true);
				// In a new store the first added record gets ID 1, the same ID that setRecord and
				// load use.
				recstor.addRecord(arr, 0, arr.length);
				recstor.closeRecordStore();
			} catch (Exception e) {
				try {
					recstor.closeRecordStore();
				} catch (Exception ee) {
					System.out.println(e.toString());
				}
			}
		} catch (Exception eee) {
			System.out.println(eee.toString());
			try {
				recstor.closeRecordStore();
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * Writes the specified integer to a named RecordStore. Will overwrite the
	 * contents.
	 * 
	 * @param intval
	 *            <code>int</code>
	 * @param name
	 *            <code>String</code>
	 */
	public static void save(int intval, String name) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(baos);
		try {
			// writeInt writes 4 big-endian bytes. For example, 258 is stored as 00 00 01 02, and
			// byteArrayToInt reads it back.
			os.writeInt(intval);
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		save(baos.toByteArray(), name);
	}

	/**
	 * Writes the specified long to a named RecordStore. Will overwrite the
	 * contents
	 * 
	 * @param longval
	 *            <code>long</code>
	 * @param name
	 *            <code>String</code>
	 */
	public static void save(long longval, String name) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(baos);
		try {
			// writeLong writes 8 big-endian bytes, which byteArrayToLong reads back.
			os.writeLong(longval);
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		save(baos.toByteArray(), name);
	}

	/**
	 * Writes the specified string to a named RecordStore. Will overwrite the
	 * contents
	 * 
	 * @param strval
	 *            <code>String</code>
	 * @param name
	 *            <code>String</code>
	 */
	public static void save(String strval, String name) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(baos);
		try {
			// writeUTF writes a 2-byte length followed by modified UTF-8. If strval is null, or
			// its encoding is longer than 65535 bytes, the call throws before writing, and an
			// empty array is saved.
			os.writeUTF(strval);
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		save(baos.toByteArray(), name);
	}

	/**
	 * Loads the data stored in the named RecordStore
	 * 
	 * @param name
	 *            <code>String</code>
	 * @return <code>byte[]</code> array representing the data stored in the
	 *         store
	 */
	public static byte[] load(String name) {
		byte[] data = null;
		RecordStore recstor = null;
		try {
			// Opening with create set to true means that load also creates the store. After a
			// load, exists returns true for that name even if nothing was ever saved.
			recstor = RecordStore.openRecordStore(name, true);
			// A store with no records returns null rather than throwing.
			if (recstor.getNumRecords() > 0) {
				data = recstor.getRecord(1);
			}
			recstor.closeRecordStore();
		} catch (Exception e) {
			try {
				recstor.closeRecordStore();

			} catch (Exception ee) {
				System.out.println(e.toString());
			}

		}
		return data;
	}

	/**
	 * Deletes the RecordStore
	 * 
	 * @param name
	 *            <code>String</code>
	 */
	public static void delete(String name) {
		try {
			// This throws if the store does not exist or is still open. The exception is only
			// printed.
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * Searches to see if a record store exists or not.
	 * 
	 * @param name
	 *            <code>String</code>
	 * @return <code>boolean</code>. True if the record store exists, false
	 *         otherwise
	 */
	public static boolean exists(String name) {
		// This returns null when the suite owns no record stores.
		String[] recStores = RecordStore.listRecordStores();
		if (recStores == null)
			return false;
		for (int i = 0; i < recStores.length; i++) {
			if (recStores[i].equals(name))
				return true;
		}
		return false;
	}

	/**
	 * Converts an array of bytes into an Int
	 * 
	 * @param arr
	 *            <code>byte[]</code>
	 * @return <code>int</code>
	 */
	public static int byteArrayToInt(byte[] arr) {
		if (arr == null)
			return 0;
		// Null input, a short array and a stored 0 all give 0, so a caller cannot tell a missing
		// value from a zero.
		if (arr.length < 4)
			return 0;

		int val = 0;
		DataInputStream is = new DataInputStream(new ByteArrayInputStream(arr));
		try {
			val = is.readInt();
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return val;
	}

	/**
	 * Converts an array of bytes into a Long
	 * 
	 * @param arr
	 *            <code>byte[]</code>
	 * @return <code>long</code>
	 */
	public static long byteArrayToLong(byte[] arr) {
		if (arr == null)
			return 0L;
		// As with ints, null input and arrays shorter than 8 bytes return 0.
		if (arr.length < 8)
			return 0L;
		long val = 0L;
		DataInputStream is = new DataInputStream(new ByteArrayInputStream(arr));
		try {
			val = is.readLong();
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return val;
	}

	/**
	 * Converts an array of bytes into a String
	 * 
	 * @param arr
	 *            <code>byte[]</code>
	 * @return <code>String</code>
	 */
	public static String byteArrayToString(byte[] arr) {
		// There is no length check here. An empty or truncated array makes readUTF throw
		// EOFException, which is caught, and "" is returned.
		if (arr == null)
			return "";
		String val = "";
		DataInputStream is = new DataInputStream(new ByteArrayInputStream(arr));
		try {
			val = is.readUTF();
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return val;
	}
}

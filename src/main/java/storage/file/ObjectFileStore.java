/*
 * Stores one String per file using Java object serialization. Both read and write print and
 * swallow every exception and error, so failure shows only as a null value or false.
 */
package storage.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectFileStore implements FileStore<String> {

	public static ObjectFileStore create() {
		return new ObjectFileStore();
	}

	@Override
	public String read(File file) {
		String value = null;
		try (FileInputStream fIn = new FileInputStream(file);
				ObjectInputStream oIn = new ObjectInputStream(fIn)) {

			// If the file holds an object other than a String, this cast throws
			// ClassCastException, which is caught below and leaves null.
			value = (String) oIn.readObject();

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public boolean write(File file, String objectToPersist) {
		try (FileOutputStream fOut = new FileOutputStream(file);
				ObjectOutputStream oOut = new ObjectOutputStream(fOut)) {

			oOut.writeObject(objectToPersist);

			oOut.flush();
			fOut.flush();

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return false;
	}

}

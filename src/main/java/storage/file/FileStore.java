package storage.file;

import java.io.File;

/**
 * Holds one object per file. write returns whether the object was written; read builds the object
 * from the file's content.
 */
public interface FileStore<T> {

	/**
	 * reads the given file and constructs the object <code>T</code> using its
	 * content
	 * 
	 * @param file
	 *            The file we want to read.
	 */
	public T read(File file);

	/**
	 * writes the given object <code>T</code> in the file
	 * 
	 * @param file
	 *            where to write
	 * @param objectToPersist
	 *            the model object we use to gather data to write inside the
	 *            file
	 */
	public boolean write(File file, T objectToPersist);
}

/*
 * Keeps one process-wide object holding an interval, a selected index and a list of strings, and
 * stores it with Java serialization in the private file "data.dat". The first getInstance call
 * reads that file, or starts from defaults if the read fails. Each setter changes the in-memory
 * object and queues a save that rewrites the whole object. The saves run on a single background
 * thread, in the order they were queued.
 */
package fendatra.android.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PersistentData implements Serializable {
	
	/**
	 * These statics are shared by every caller and are not written to the file, because static
	 * fields are not serialized.
	 */
	private static PersistentData instance = null;
	private static Context appContext = null;
	private static ExecutorService writer = null;
	
	/**
	 * Default 900 (15*60), the same value as the second entry of PrefsStore.INTERVALS.
	 */
	private long interval = 15*60;
	private int selected = -1;
	private ArrayList<String> items = new ArrayList<String>();
	
	private PersistentData() {}
	
	/**
	 * Only the first context's application context is kept; contexts passed on later calls are
	 * ignored.
	 */
	public static PersistentData getInstance(Context context) {
		if (appContext == null) {
			appContext = context.getApplicationContext();
		}
		if (instance == null) {
			instance = load();
			if (instance == null) {
				instance = new PersistentData();
			}
		}
		return instance;
	}

	/**
	 * Linear equals scan that returns the first matching index, or -1 when nothing matches.
	 */
	private int indexOf(String data) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).equals(data)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Any exception, including a missing file on first run or a corrupt stream, leaves data null
	 * so the caller falls back to a new default object.
	 */
	private static PersistentData load() {
		PersistentData data = null;
		try (FileInputStream in = appContext.openFileInput("data.dat");
				ObjectInputStream oin = new ObjectInputStream(in)) {
			Object object = oin.readObject();
            if (PersistentData.class.isAssignableFrom(object.getClass())) {
                data = (PersistentData) object;
            } else throw new Exception("oof cant read!");
		} catch (Exception e) {
		}
		return data;
	}
	
	// Writes the singleton to internal storage on a background thread
	private static void save() {
		// One lazily created single-thread executor runs the saves one after another, so writes
		// never overlap.
		if (writer == null) {
			writer = Executors.newSingleThreadExecutor();
		}
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try (FileOutputStream fos = appContext.openFileOutput("data.dat", Context.MODE_PRIVATE);
						ObjectOutputStream oos = new ObjectOutputStream(fos)) {
					// The task writes the instance as it is when the task runs, not as it was when
					// save was called.
					oos.writeObject(instance);
					oos.flush();
					fos.flush();
				} catch (Exception e) {
				}	
			}
		});
	}
	
	public long getInterval() {
		return interval;
	}
	
	public int getSelected() {
		return selected;
	}
	
	public boolean setInterval(long interval) {
		this.interval = interval;
		save();
		return true;
	}
	
	public boolean setSelected(int which) {
		selected = which;
		save();
		return true;
	}
	
	/**
	 * Duplicates are allowed; removeItem drops only the first equal entry.
	 */
	public boolean addItem(String data) {
		items.add(data);
		save();
		return true;
	}
	
	public boolean contains(String data) {
		return indexOf(data) != -1;
	}
	
	public boolean removeItem(String data) {
		int index = indexOf(data);
		if (index == -1) {
			return false;
		} else {
			items.remove(index);
			save();
			return true;
		}
	}
	
	/**
	 * Returns a new array, so changes to it do not reach the stored list.
	 */
	public String[] getItems() {
		String[] strArray = new String[items.size()];
		items.toArray(strArray);
		return strArray;
	}
	
}

/*
 * Stand-in for ASimpleCache (org.afinal.simplecache), written from the app's callers: JSON arrays
 * kept as files in the app's cache folder (getCacheDir()/ACache), one file per key.
 */
package org.afinal.simplecache;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public synchronized void put(String key, JSONArray value) {
		try {
			Files.write(file(key).toPath(), value.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The array stored under key, or null when there is none (or it cannot be read). */
	public synchronized JSONArray getAsJSONArray(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			return new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}

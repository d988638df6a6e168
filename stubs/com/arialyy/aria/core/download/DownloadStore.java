// Stand-in for the old Aria download library (com.arialyy.aria): the record store, one JSON file in the
// app's files dir (AriaManager.STORE_FILE), so records outlive the process. One live entity per downloadUrl.
package com.arialyy.aria.core.download;

import android.content.Context;
import android.util.Log;

import com.arialyy.aria.core.AriaManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadStore {
    private static final String TAG = "AriaStore";
    private static final Map<String, DownloadEntity> ENTITIES = new LinkedHashMap<String, DownloadEntity>();
    private static File file;

    /** Reads the store file of this application. */
    public static synchronized void open(Context app) {
        ENTITIES.clear();
        // This stub keeps records in one JSON array file, unlike the library, which keeps them in
        // an SQLite database.
        file = new File(app.getFilesDir(), AriaManager.STORE_FILE);
        if (!file.isFile()) {
            return;
        }
        try {
            byte[] bytes = new byte[(int) file.length()];
            java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(file));
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
            JSONArray array = new JSONArray(new String(bytes, "UTF-8"));
            List<Field> fields = DownloadEntity.storedFields();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                DownloadEntity e = new DownloadEntity();
                for (Field f : fields) {
                    if (!o.has(f.getName())) {
                        continue;
                    }
                    Object v = o.isNull(f.getName()) ? null : o.get(f.getName());
                    if (f.getType() == long.class) {
                        f.setLong(e, ((Number) v).longValue());
                    } else if (f.getType() == int.class) {
                        f.setInt(e, ((Number) v).intValue());
                    } else {
                        f.set(e, v);
                    }
                }
                ENTITIES.put(e.getDownloadUrl(), e);
            }
        } catch (Exception e) {
            Log.e(TAG, "store unreadable: " + e);
        }
    }

    public static synchronized DownloadEntity get(String url) {
        return ENTITIES.get(url);
    }

    public static synchronized List<DownloadEntity> all() {
        return new ArrayList<DownloadEntity>(ENTITIES.values());
    }

    /** Inserts the entity, or copies its stored fields onto the live one with the same URL; then saves. */
    static synchronized void put(DownloadEntity entity) {
        DownloadEntity live = ENTITIES.get(entity.getDownloadUrl());
        if (live == null) {
            ENTITIES.put(entity.getDownloadUrl(), entity);
        } else if (live != entity) {
            try {
                for (Field f : DownloadEntity.storedFields()) {
                    f.set(live, f.get(entity));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        save();
    }

    static synchronized void remove(DownloadEntity entity) {
        ENTITIES.remove(entity.getDownloadUrl());
        save();
    }

    private static void save() {
        if (file == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (DownloadEntity e : ENTITIES.values()) {
                JSONObject o = new JSONObject();
                for (Field f : DownloadEntity.storedFields()) {
                    Object v = f.get(e);
                    o.put(f.getName(), v == null ? JSONObject.NULL : v);
                }
                array.put(o);
            }
            File tmp = new File(file.getPath() + ".tmp");
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(array.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            tmp.renameTo(file);
        } catch (Exception e) {
            Log.e(TAG, "store not saved: " + e);
        }
    }
}

// Stand-in for the old Aria download library (com.arialyy.aria): one download record. Serializable (it
// travels as the state broadcast's "entity" extra); equal by downloadUrl; kept in DownloadStore.
package com.arialyy.aria.core.download;

import com.arialyy.aria.util.CommonUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DownloadEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String downloadUrl;
    private String downloadPath;
    private String orignalUrl = "";
    private String versionCode = "";
    private String iconUrl;
    private String gameID;
    private String packageName;
    private String md5 = "";
    private int state = -1;
    private String fileName;
    private volatile long fileSize;
    private volatile long currentProgress;
    private int errCode;
    private int failNum;
    private boolean installed;
    private boolean manualPause;
    /** Bytes per second while running; not stored. */
    transient volatile long speed;

    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getDownloadPath() { return downloadPath; }
    public void setDownloadPath(String downloadPath) { this.downloadPath = downloadPath; }
    public String getOrignalUrl() { return orignalUrl; }
    public void setOrignalUrl(String orignalUrl) { this.orignalUrl = orignalUrl; }
    public String getVersionCode() { return versionCode; }
    public void setVersionCode(String versionCode) { this.versionCode = versionCode; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getGameID() { return gameID; }
    public void setGameID(String gameID) { this.gameID = gameID; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public long getFileSize() { return fileSize; }
    public long getCurrentProgress() { return currentProgress; }
    public int getErrCode() { return errCode; }
    public int getFailNum() { return failNum; }
    public void setFailNum(int failNum) { this.failNum = failNum; }
    public boolean isInstalled() { return installed; }
    public void setInstalled(boolean installed) { this.installed = installed; }
    public boolean isManualPause() { return manualPause; }
    public void setManualPause(boolean manualPause) { this.manualPause = manualPause; }

    /** The name given with DownloadTarget.setDownloadName, else the last segment of the path; never null. */
    public String getFileName() {
        if (fileName != null && fileName.length() > 0) {
            return fileName;
        }
        if (downloadPath == null) {
            return "";
        }
        return downloadPath.substring(downloadPath.lastIndexOf('/') + 1);
    }

    public String getConvertSpeed() {
        return CommonUtil.formatFileSize(speed) + "/s";
    }

    void setFileName(String fileName) { this.fileName = fileName; }
    void setFileSize(long fileSize) { this.fileSize = fileSize; }
    void setCurrentProgress(long currentProgress) { this.currentProgress = currentProgress; }
    void setErrCode(int errCode) { this.errCode = errCode; }

    /** Saves this record: inserts it, or copies it onto the stored one with the same downloadUrl. */
    public void update() {
        DownloadStore.put(this);
    }

    /** The first stored record matching a where clause of "field=?" terms joined by "and". */
    public static <T> T findData(Class<T> clazz, String where, String... args) {
        for (DownloadEntity e : DownloadStore.all()) {
            if (e.matches(where, args)) {
                return clazz.cast(e);
            }
        }
        return null;
    }

    /** Deletes every stored record matching a where clause of "field=?" terms joined by "and". */
    public static void deleteData(Class<?> clazz, String where, String... args) {
        List<DownloadEntity> gone = new ArrayList<DownloadEntity>();
        for (DownloadEntity e : DownloadStore.all()) {
            if (e.matches(where, args)) {
                gone.add(e);
            }
        }
        for (DownloadEntity e : gone) {
            DownloadStore.remove(e);
        }
    }

    private boolean matches(String where, String[] args) {
        // This stub understands only "field=?" terms joined by "and", each compared as
        // String.valueOf of the field against its argument. The library passes the clause to its
        // SQLite database.
        String[] terms = where.split("(?i)\\s+and\\s+");
        for (int i = 0; i < terms.length; i++) {
            String name = terms[i].substring(0, terms[i].indexOf('=')).trim();
            Object value = fieldValue(name);
            if (value == null || args == null || i >= args.length || !String.valueOf(value).equals(args[i])) {
                return false;
            }
        }
        return true;
    }

    private Object fieldValue(String name) {
        try {
            Field f = DownloadEntity.class.getDeclaredField(name);
            return f.get(this);
        } catch (Exception e) {
            throw new IllegalArgumentException("no field " + name);
        }
    }

    /** The stored fields: every field but the static and transient ones. */
    static List<Field> storedFields() {
        List<Field> list = new ArrayList<Field>();
        for (Field f : DownloadEntity.class.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) && !Modifier.isTransient(m)) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadEntity)) {
            return false;
        }
        String other = ((DownloadEntity) o).downloadUrl;
        return downloadUrl == null ? other == null : downloadUrl.equals(other);
    }

    @Override
    public int hashCode() {
        return downloadUrl == null ? 0 : downloadUrl.hashCode();
    }

    @Override
    public String toString() {
        return "DownloadEntity{" + downloadUrl + ", state=" + state + ", " + currentProgress + "/" + fileSize + "}";
    }
}

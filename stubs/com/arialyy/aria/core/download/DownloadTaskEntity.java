// Stand-in for the old Aria download library (com.arialyy.aria): the wrapper a task is created from.
package com.arialyy.aria.core.download;

public class DownloadTaskEntity {
    private final DownloadEntity entity;

    public DownloadTaskEntity(DownloadEntity entity) {
        this.entity = entity;
    }

    public DownloadEntity getEntity() {
        return entity;
    }
}

/*
 * Listener with all-default methods in which the onDownload events forward to the older names, so
 * a listener that overrides either set receives the events. Overriding an onDownload method
 * replaces its forwarding, so for that event the listener's old-name method is no longer called.
 */
package com.bridetra.platform.single.e;

/**
 * Receives game download events by game id from DownloadEventRegistry. Every method has a body, so
 * an implementer overrides only the events it draws. The list of installed games names the same
 * three events onTaskFinished, onTaskProgress and refreshItem (state changed); the
 * onDownload* defaults hand each event to those names, so both kinds of listener get it.
 */
public interface DownloadEventListener {

    /** The download of the game finished. */
    default void onDownloadComplete(String gameId) {
        onTaskFinished(gameId);
    }

    /** The download progressed, percent from 0 to 100. */
    default void onDownloadProgress(String gameId, long percent) {
        onTaskProgress(gameId, percent);
    }

    /** The download stopped or changed state otherwise. */
    default void onDownloadPause(String gameId) {
        refreshItem(gameId);
    }

    default void onTaskFinished(String gameId) {
    }

    default void onTaskProgress(String gameId, long progress) {
    }

    default void refreshItem(String gameId) {
    }

}

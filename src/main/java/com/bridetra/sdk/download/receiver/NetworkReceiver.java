/*
 * Reacts to connectivity broadcasts by resuming, pausing or asking about Aria download tasks,
 * which it picks by numeric task state. On connected Wi-Fi it restarts state-7 and state-6 tasks
 * that were not paused by hand and closes the confirm dialog. On connected mobile data it pauses
 * state-2 tasks into state 6. Only when some state-6 task was not paused by hand does it go on to
 * pause state-1 and state-7 tasks and show a dialog offering to resume over mobile. With no active
 * network it shows a toast and pauses tasks. The static dialog and dialogShown flag keep their
 * values from one broadcast to the next.
 */
package com.bridetra.sdk.download.receiver;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.download.DownloadEntity;
import com.bridetra.sdk.download.DownloadWapper;
import com.bridetra.platform.single.util.ResourceHelper;

import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {
    public static final String TAG = "NetworkReceiver";

    /**
     * Created on the first mobile broadcast that gets past the early returns, then reused by later
     * broadcasts. Its button listeners keep the Context of the broadcast that created it.
     */
    public static Dialog confirmDialog;
    /**
     * Lets the dialog show at most once per mobile period: it is set true when the dialog is shown
     * and reset to false only on connected Wi-Fi. For example, if the user closes the dialog, a
     * second mobile broadcast does not show it again. A Wi-Fi broadcast in between lets the next
     * mobile one show it.
     */
    public static boolean dialogShown;

    @Override public void onReceive(final Context context, Intent intent) {
        // Returns at once while AriaManager.APP is null, so none of the Aria calls below run
        // before it is set.
        if (AriaManager.APP == null) return;
        ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network and leads to the final else branch. A
        // network that is neither connected Wi-Fi nor connected mobile matches no branch, so
        // nothing happens.
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            if (mNetworkInfo.getType() ==
                ConnectivityManager.TYPE_WIFI
                && mNetworkInfo.getState()
                == NetworkInfo.State.CONNECTED) {
                // Clearing the flag lets the next mobile broadcast show the dialog again.
                dialogShown = false;
                // State-7 tasks are restarted unless isManualPause is true, so a pause made by the
                // user is not undone by a network change.
                List<DownloadEntity> loads = Aria.download(context).getEntityByState(7);
                if (loads != null) {
                    for (
                        DownloadEntity downloadEntity : loads) {
                        Log.d(TAG, downloadEntity.getFileName() + "start");
                        if (
                            !downloadEntity.isManualPause()) {
                            DownloadWapper.startDown(context, downloadEntity.getPackageName(),
                                downloadEntity.getDownloadPath(), downloadEntity.getIconUrl(),
                                downloadEntity.getGameID(), downloadEntity.getFileName(),
                                downloadEntity.getDownloadUrl(),
                                downloadEntity.getVersionCode(),
                                downloadEntity.getMd5(), null);
                        }
                    }
                }

                // State 6 is where the mobile and no-network branches put the tasks they pause;
                // here those tasks resume unless they were paused by hand.
                List<DownloadEntity> waitingLoads = Aria.download(context).getEntityByState(6);
                if (waitingLoads != null) {
                    for (
                        DownloadEntity downloadEntity : waitingLoads) {
                        if (!downloadEntity.isManualPause()) {
                            DownloadWapper.startDown(context, downloadEntity.getPackageName(),
                                downloadEntity.getDownloadPath(), downloadEntity.getIconUrl(),
                                downloadEntity.getGameID(), downloadEntity.getFileName(),
                                downloadEntity.getDownloadUrl(),
                                downloadEntity.getVersionCode(),
                                downloadEntity.getMd5(),
                                null
                            );
                        }
                    }
                    // The pause-change broadcast goes out whenever the state-6 list is non-null,
                    // even if the list holds no tasks.
                    Intent pauseReceiver = new Intent();
                    pauseReceiver.setAction("com.arialyy.simple.baiduui.pauseChange");
                    context.sendBroadcast(pauseReceiver);
                }
                // Closes a dialog still open from an earlier mobile broadcast, since the
                // resume-over-mobile question no longer applies on Wi-Fi.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            } else if (
                mNetworkInfo.getType() ==
                    ConnectivityManager.TYPE_MOBILE && mNetworkInfo.getState()
                    == NetworkInfo.State.CONNECTED) {
                // Running state-2 tasks are paused and stored as state 6 through update(), which
                // makes them candidates for the Wi-Fi resume path and the dialog's resume button.
                List<DownloadEntity> downloadingLoads = Aria.download(context).getEntityByState(2);
                if (downloadingLoads != null) {
                    for (
                        DownloadEntity downloadEntity : downloadingLoads) {
                        Aria.download(context).load(downloadEntity.getDownloadUrl()).pause();
                        downloadEntity.setState(6);
                        downloadEntity.update();
                    }
                    Intent pauseReceiver = new Intent();
                    pauseReceiver.setAction("com.arialyy.simple.baiduui.pauseChange");
                    context.sendBroadcast(pauseReceiver);
                }
                // 没有非手动暂停的任务时不再继续处理
                List<DownloadEntity> waitingLoads = Aria.download(context).getEntityByState(6);
                // With no state-6 task at all, the method returns before pausing state-1 or
                // state-7 tasks and before touching the dialog.
                if (waitingLoads == null || waitingLoads.size() <= 0) {
                    return;
                }
                if (waitingLoads != null && waitingLoads.size() > 0) {
                    // Counts the state-6 tasks that were not paused by hand. For example, three
                    // state-6 tasks all paused by the user give 0, and the method returns with no
                    // dialog; one task paused automatically gives 1, and processing continues.
                    int notManualPausedCount = 0;
                    for (DownloadEntity downloadEntity : waitingLoads) {
                        if (
                            !downloadEntity.isManualPause()) {
                            notManualPausedCount++;
                        }
                    }
                    if (notManualPausedCount < 1) {
                        return;
                    }
                }

                // Queued state-1 tasks are paused and stored as state 6, the same as running ones.
                List<DownloadEntity> waitLoads = Aria.download(context).getEntityByState(1);
                if (waitLoads != null) {
                    for (
                        DownloadEntity downloadEntity : waitLoads) {
                        Aria.download(context).load(downloadEntity.getDownloadUrl()).pause();
                        downloadEntity.setState(6);
                        downloadEntity.update();
                    }
                    Intent pauseReceiver = new Intent();
                    pauseReceiver.setAction("com.arialyy.simple.baiduui.pauseChange");
                    context.sendBroadcast(pauseReceiver);
                }

                // State-7 tasks are paused but keep their stored state, because setState is not
                // called here. The Wi-Fi branch later restarts them from state 7.
                List<DownloadEntity> startLoads = Aria.download(context).getEntityByState(7);
                if (startLoads != null) {
                    for (
                        DownloadEntity downloadEntity : startLoads) {
                        Aria.download(context).load(downloadEntity.getDownloadUrl()).pause();
                    }
                    Intent pauseReceiver = new Intent();
                    pauseReceiver.setAction("com.arialyy.simple.baiduui.pauseChange");
                    context.sendBroadcast(pauseReceiver);
                }

                // The dialog is built only once. Later broadcasts reach the else branches, which
                // reuse it.
                if (confirmDialog == null) {
                    // 如果当前未存在Dialog
                    confirmDialog =
                        new Dialog(context, ResourceHelper.getStyleId(context, "dk_dl_style_dialog_style_zoom"));
                    confirmDialog.setCancelable(true);
                    View dialogView = View.inflate(context, ResourceHelper
                        .getLayoutId(context,
                            "dk_custom_delete_confirm_dialog_layout"), null);
                    TextView hintLabel =
                        (TextView) dialogView.findViewById(ResourceHelper.getViewId(context, "progress_message_body"));
                    // The label and both buttons are found by resource name through
                    // ResourceHelper, so the layout must contain views with these names.
                    hintLabel.setText(ResourceHelper.getStringId(context, "dk_no_network_dialog_hint"));
                    TextView leftBtn = (TextView) dialogView.findViewById(ResourceHelper.getViewId(context, "dialog_button_left"));
                    TextView rightBtn =
                        (TextView) dialogView.findViewById(ResourceHelper.getViewId(context, "dialog_button_right"));
                    leftBtn.setText(ResourceHelper.getStringId(context, "dk_dl_label_stop"));
                    // Stop only dismisses the dialog and shows a toast. The paused tasks stay in
                    // state 6 until Wi-Fi returns or resume is chosen.
                    leftBtn.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                confirmDialog.dismiss();
                                Toast.makeText(context, ResourceHelper.getStringId(context, "dk_dl_label_stop_all"),
                                    Toast.LENGTH_SHORT).show();
                            }
                        });
                    rightBtn.setText(ResourceHelper.getStringId(context, "dk_dl_label_resume"));
                    // Resume restarts every state-6 task not paused by hand over the current
                    // connection. The list is read when the button is tapped, not when the dialog
                    // was built.
                    rightBtn.setOnClickListener(
                        new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                confirmDialog.dismiss();
                                Toast.makeText(context, ResourceHelper
                                        .getStringId(context, "dk_dl_label_resume_mobile"),
                                    Toast.LENGTH_SHORT)
                                    .show();
                                List<DownloadEntity> pauseMobileLoads =
                                    Aria.download(context).getEntityByState(6);
                                if (pauseMobileLoads != null) {
                                    for (
                                        DownloadEntity downloadEntity : pauseMobileLoads) {
                                        if (!downloadEntity
                                            .isManualPause()) {
                                            DownloadWapper.startDown(context, downloadEntity.getPackageName(),
                                                downloadEntity.getDownloadPath(),
                                                downloadEntity.getIconUrl(), downloadEntity.getGameID(),
                                                downloadEntity.getFileName(),
                                                downloadEntity.getDownloadUrl(), downloadEntity.getVersionCode()
                                                , downloadEntity.getMd5(), null);
                                        }
                                    }
                                }
                            }
                        });
                    confirmDialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    confirmDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                    // Shows the dialog only if it has not been shown since the last Wi-Fi
                    // broadcast.
                    if (!dialogShown) {
                        confirmDialog.show();
                        dialogShown = true;
                    }
                } else if (confirmDialog.isShowing()) {
                } else {
                    // A reused dialog that is currently closed is shown again only after a Wi-Fi
                    // broadcast has reset dialogShown.
                    confirmDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                    if (!dialogShown) {
                        confirmDialog.show();
                        dialogShown = true;
                    }
                }
            }
        } else {
            // With no active network the user is told to check the connection, then pending tasks
            // are paused.
            Toast.makeText(context, ResourceHelper.getStringId(context, "dk_dl_label_check_network"),
                Toast.LENGTH_SHORT).show();
            // State-1 tasks move to state 6, so the next Wi-Fi broadcast resumes them. State-2
            // tasks are not touched in this branch.
            List<DownloadEntity> waitingLoads = Aria.download(context).getEntityByState(1);
            if (waitingLoads != null) {
                for (
                    DownloadEntity downloadEntity : waitingLoads) {
                    Aria.download(context).load(downloadEntity.getDownloadUrl()).pause();
                    downloadEntity.setState(6);
                    downloadEntity.update();
                }
                Intent pauseReceiver = new Intent();
                pauseReceiver.setAction("com.arialyy.simple.baiduui.pauseChange");
                context.sendBroadcast(pauseReceiver);
            }

            // State-7 tasks are paused without changing their stored state.
            List<DownloadEntity> startLoads = Aria.download(context).getEntityByState(7);
            if (startLoads != null) {
                for (
                    DownloadEntity downloadEntity : startLoads) {
                    Aria.download(context).load(downloadEntity.getDownloadUrl()).pause();
                }
                Intent pauseReceiver = new Intent();
                pauseReceiver.setAction("com.arialyy.simple.baiduui.pauseChange");
                context.sendBroadcast(pauseReceiver);
            }
        }
    }
}

package com.bridetra.platform.single.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bridetra.platform.single.e.DownloadManager2;

final class UpdateHintClickListener implements View.OnClickListener {
    final TextView textView;
    final Context context;
    UpdateHintClickListener(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }
    
    @Override
    public void onClick(View v) {
        // The grey colour stays after the tap; nothing here restores it.
        textView.setTextColor(Color.GRAY);
        DownloadManager2.showDownloadManager(context, 1);
    }
}

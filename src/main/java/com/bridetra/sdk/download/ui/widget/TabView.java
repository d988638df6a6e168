package com.bridetra.sdk.download.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the download manager: a title and a red dot, checked when its page shows.
 */
public class TabView extends LinearLayout {
    private final TextView title;
    private final View redDot;
    private int index;

    public TabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title);
        // At density 3 the dot is 24 px square; the cast drops any fraction.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        redDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDot.setBackground(dot);
        LayoutParams lp = new LayoutParams(size, size);
        // Top gravity lifts the dot to the title's upper edge, on its right side.
        lp.gravity = Gravity.TOP;
        addView(redDot, lp);
        // GONE rather than INVISIBLE, so the hidden dot takes no space and the title stays
        // centred.
        redDot.setVisibility(GONE);
        check(false);
    }

    public void setTitle(String title, int index) {
        this.title.setText(title);
        // index is stored only for getIndex.
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void changeRedDotShow(boolean show) {
        redDot.setVisibility(show ? VISIBLE : GONE);
    }

    public void check(boolean checked) {
        // Checked gives a blue title on white; unchecked gives dark grey on light grey.
        setSelected(checked);
        title.setTextColor(checked ? Color.rgb(0x1e, 0x88, 0xe5) : Color.DKGRAY);
        setBackgroundColor(checked ? Color.WHITE : Color.rgb(0xee, 0xee, 0xee));
    }
}

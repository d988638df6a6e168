/*
 * Lays out the pay methods on six row views. The constructor hides every row, fills and shows up
 * to three, and puts the toggle text into collapseRow, which is visible only for more than three
 * labels. Each shown row reports its index through selectRow to the listener, while the toggle's
 * listener gets rows four to six.
 */
package com.bridetra.platform.single.payment.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of pay methods: the first three rows always show, rows four to six only after
 * "显示更多" (ExpandToggleListener). The toggle sits in collapseRow under the third row, or in
 * expandRow under the last one. A tap on a row picks its method.
 */
public class ExpandPanel {
	/** Picks a method, by its index in the labels. */
	public interface OnRowSelectedListener {
		void onRowSelected(int index);
	}

	final List<String> rowLabels = new ArrayList<String>();
	final TextView toggleText;
	final View expandRow;
	final View collapseRow;
	private final OnRowSelectedListener listener;

	/** rows: the six row TextViews. */
	public ExpandPanel(List<String> labels, TextView[] rows, TextView toggleText, View expandRow, View collapseRow,
			OnRowSelectedListener listener) {
		this.rowLabels.addAll(labels);
		this.toggleText = toggleText;
		this.expandRow = expandRow;
		this.collapseRow = collapseRow;
		this.listener = listener;
		for (int i = 0; i < rows.length; i++) {
			rows[i].setVisibility(View.GONE);
		}
		// Bounded by three and by the label count, so two labels show only two rows; index is
		// copied so each click keeps its own row.
		for (int i = 0; i < 3 && i < rowLabels.size(); i++) {
			final int index = i;
			setRowText(rows[i], rowLabels.get(i));
			rows[i].setVisibility(View.VISIBLE);
			rows[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectRow(index);
				}
			});
		}
		expandRow.setVisibility(View.GONE);
		collapseRow.setVisibility(rowLabels.size() > 3 ? View.VISIBLE : View.GONE);
		toggleText.setText("\u663e\u793a\u66f4\u591a   \u2228"); // 显示更多
		updateRow(collapseRow);
		// rows needs at least six entries, since indices 3 to 5 are read whatever the label count.
		toggleText.setOnClickListener(new ExpandToggleListener(this, rows[3], rows[4], rows[5]));
	}

	/** Moves the toggle into the row that shows now. */
	void updateRow(View row) {
		ViewGroup parent = (ViewGroup) toggleText.getParent();
		// A view can have only one parent, so it leaves its old row before it is added; if it is
		// already in this row, nothing moves.
		if (parent != row) {
			if (parent != null) {
				parent.removeView(toggleText);
			}
			((ViewGroup) row).addView(toggleText);
		}
	}

	void setRowText(View row, String label) {
		((TextView) row).setText(label);
	}

	void selectRow(int index) {
		listener.onRowSelected(index);
	}
}

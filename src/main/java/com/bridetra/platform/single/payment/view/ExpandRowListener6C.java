/*
 * Forwards a tap, through the owning toggle listener, to its panel as index 5, the sixth and last
 * label.
 */
package com.bridetra.platform.single.payment.view;

import android.view.View;

/** A tap on expanded row 6 (when the list has 6 methods): picks that method. */
class ExpandRowListener6C implements View.OnClickListener {
	final ExpandToggleListener owner;

	ExpandRowListener6C(ExpandToggleListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.panel.selectRow(5);
	}
}

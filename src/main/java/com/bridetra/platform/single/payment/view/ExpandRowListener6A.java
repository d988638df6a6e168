/*
 * Forwards a tap, through the owning toggle listener, to its panel as index 3, the fourth of six
 * labels.
 */
package com.bridetra.platform.single.payment.view;

import android.view.View;

/** A tap on expanded row 4 (when the list has 6 methods): picks that method. */
class ExpandRowListener6A implements View.OnClickListener {
	final ExpandToggleListener owner;

	ExpandRowListener6A(ExpandToggleListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.panel.selectRow(3);
	}
}

package com.midedor.fake.message;

import android.view.View;

/**
 * The box buttons are not in one RadioGroup, so a tap checks the tapped one and clears the rest.
 */
final class RadioClickListener implements View.OnClickListener {
	final MessageFragment fragment;

	RadioClickListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		for (int i = 0; i < fragment.radioButtons.length; i++) {
			fragment.radioButtons[i].setChecked(fragment.radioButtons[i] == v);
		}
	}
}

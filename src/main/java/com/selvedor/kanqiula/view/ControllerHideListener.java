package com.selvedor.kanqiula.view;

/**
 * Told when PlayerMediaController hides its controls.
 */
public interface ControllerHideListener {

	void onHidden();
}

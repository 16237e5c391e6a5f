package com.selvedor.kanqiula.view;

/**
 * Told when PlayerMediaController shows its controls.
 */
public interface ControllerShowListener {

	void onShown();
}

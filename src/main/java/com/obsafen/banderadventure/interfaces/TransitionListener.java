/*
 * Callback run when a screen transition finishes, given the next screen's type.
 */
package com.obsafen.banderadventure.interfaces;

public interface TransitionListener {

	void transitionDone(int nextScreenType);
	
	
}

package com.bridetra.platform.single.viewtype;

/**
 * Commands and events that views send to their container (a ViewController or the cashier).
 */
public enum ErrorInfo {
	/** Go back to the view under the current one. */
	ET_BackToLastView
}

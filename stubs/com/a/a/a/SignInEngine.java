package com.a.a.a;

/**
 * Stand-in for the sign-in service's engine, which shows its popups over the game (no vendor
 * library here). It never shows one: its popup is always hidden.
 */
public class SignInEngine {

	/** The popup the engine may show. */
	public static class Popup {
		private boolean showing;

		public boolean isShowing() {
			return showing;
		}

		public void hide() {
			showing = false;
		}
	}

	private final Popup popup = new Popup();

	public Popup getPopup() {
		return popup;
	}
}

/*
 * Action that, when executed, puts the GameScreen given at construction into state 3.
 */
package com.valroto.fly;

import unnamed.Action;

final class ReturnAction implements Action {
	private GameScreen screen;

	ReturnAction(GameScreen screen) {
		this.screen = screen;
	}

	public final void execute() {
		screen.setState((byte) 3 );
	}
	
}

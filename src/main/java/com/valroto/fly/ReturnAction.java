package com.valroto.fly;

import unnamed.Action;

final class ReturnAction implements Action {
	private GameScreen engine;

	ReturnAction(GameScreen engine) {
		this.engine = engine;
	}

	/**
	 * Switches the game screen to state 3.
	 */
	public final void execute() {
		engine.setState((byte) 3 );
	}
	
}

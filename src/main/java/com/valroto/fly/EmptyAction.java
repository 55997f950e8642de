/*
 * Action whose execute does nothing, for a callback slot that needs no effect.
 */
package com.valroto.fly;

import unnamed.Action;

final class EmptyAction implements Action
{
	  
	EmptyAction() {
	}

	public final void execute() {
	}
}

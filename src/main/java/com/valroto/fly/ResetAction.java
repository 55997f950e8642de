/*
 * Action whose execute closes the application through AppExit.exitApp.
 */
package com.valroto.fly;

import unnamed.Action;
import unnamed.AppExit;

final class ResetAction implements Action
{
	
	ResetAction() {
	}
	
	public final void execute() {
		AppExit.exitApp();
	}
}

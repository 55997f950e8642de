/*
 * Ends the application by calling notifyDestroyed on the midlet held by GameCanvas.instance.
 */
package unnamed;

public final class AppExit {
    public static final void exitApp() {
        GameCanvas.instance.midlet.notifyDestroyed();
    }
}

/*
 * Holds one dialog's callback, kind, title and text, while one static MessageDialog shared by
 * every Dialog does the drawing. show copies kind, title and text into that panel as its state,
 * message and content, and drawDialogs paints whatever was shown last.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.valroto.fly.MessageDialog;

public final class Dialog
{
    private static MessageDialog dialogPanel = null;
    private String text = null;
    private String title = "提示";
    private Action callback = null;
    private byte kind = 0;

    public static void setDialogPanel(MessageDialog panel)
    {
        dialogPanel = panel;
    }

    public Dialog(Action callback, byte kind, String title, String text)
    {
        this.callback = callback;
        this.title = title;
        this.text = text;
        this.kind = kind;
        // setDialogPanel must run before any Dialog is constructed, or this throws.
        if (dialogPanel == null) throw new IllegalArgumentException("please setDialogPanel()");
    }

    public static void drawDialogs(Graphics g) {
        dialogPanel.draw(g);
    }

    public final void invokeCallback() {
        this.callback.execute();
    }

    public final byte getKind() {
        return this.kind;
    }

    public final void show() {
        dialogPanel.show(this.kind, this.title, this.text);
    }
}

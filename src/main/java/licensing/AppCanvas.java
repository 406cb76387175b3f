package licensing;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Canvas with a Back command that shows the next screen again. With no next screen there is no
 * Back, and the subclass sets its own command listener.
 */
public abstract class AppCanvas extends Canvas implements CommandListener {

    protected Display display;

    private Command backCommand;

    private Displayable next;

    public AppCanvas(Display display, Displayable next) {
        this.display = display;
        this.next = next;

        if (next != null) {
            backCommand = new Command("Back", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            display.setCurrent(next);
        }
    }
}

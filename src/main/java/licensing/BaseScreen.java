package licensing;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Form without a title whose Back command shows the next screen again. It is its own command
 * listener, so subclasses call commandAction here first.
 */
public class BaseScreen extends Form implements CommandListener {

    private Command backCommand = new Command("Back", Command.BACK, 1);

    private Display display;

    private Displayable next;

    public BaseScreen(Display display, Displayable next) {
        super(null);
        this.display = display;
        this.next = next;

        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            display.setCurrent(next);
        }
    }

    public void showInstructions() {
        display.setCurrent(this);
    }
}

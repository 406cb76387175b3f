/*
 * Builds a form that shows the license's activation code and takes a numeric activation key. On
 * the Activate command it passes the key to the LicenseKey and reports in a message item whether
 * the license became activated. BaseScreen's commandAction runs before the local check for the
 * activate command.
 */
package licensing;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class ActivationScreen extends BaseScreen {

    private StringItem messageItem;

    private Command activateCommand;

    private TextField keyField;

    private LicenseKey licenseKey;

    public ActivationScreen(Display display, Displayable next, LicenseKey licenseKey) {
        super(display, next);
        messageItem = new StringItem("", "");

        activateCommand = new Command("Activate", Command.SCREEN, 1);

        // The code is read once, at construction, so the form keeps showing that value.
        int activationCode = licenseKey.getActivationCode();
        append(new StringItem("Activation Code", String.valueOf(activationCode)));

        keyField = new TextField("Activation Key", "", 20, TextField.NUMERIC);
        append(keyField);


        append(messageItem);
        addCommand(activateCommand);
        this.licenseKey = licenseKey;

    }

    private void submitKey() {
        // activate is called even with -1 from an empty field, and the outcome is read back
        // through isActivated rather than from a return value.
        licenseKey.activate(readKey());
        if (licenseKey.isActivated()) {
            messageItem.setText("Full Version activated, need to restart application");
        } else {
            messageItem.setText("Invalid Key");
        }
    }

    /**
     * A null or empty field yields -1, so activate always receives an int.
     */
    private int readKey() {
        if ((keyField.getString() == null) || (keyField.getString().length() == 0)) {
            return -1;
        } else {
            return Integer.parseInt(keyField.getString());
        }
    }


    public void commandAction(Command c, Displayable d) {
        super.commandAction(c, d);

        if (c == activateCommand) {
            submitKey();
        }

    }

    public void showInstructions() {
        // The superclass instructions run first, and then this text replaces any earlier result
        // message.
        super.showInstructions();
        messageItem.setText("Enter the Activation Key to activate this software to a full version. Visit www.lumenapps.example to get the Activation Key.");
    }
}

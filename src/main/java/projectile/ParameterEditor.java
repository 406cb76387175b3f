/*
 * A one-field decimal text box that edits one parameter of a ProjectileModel, chosen by index.
 * show must be called first: it sets the canvas, model and index, loads the current value and
 * makes the box current. OK checks the entry against the model's minimum and maximum for that
 * index. If it passes, OK stores it, runs compute, returns to the previous screen and repaints the
 * canvas. Back returns without saving.
 */
package projectile;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class ParameterEditor extends TextBox implements CommandListener {

    private Canvas canvas;

    private Display display;
    private Command backCommand;
    private Command okCommand = new Command("OK", Command.OK, 1);

    private Displayable previous;

    private int index;
    private ProjectileModel model;

    public ParameterEditor(Display display, Displayable previous) {
        // Four characters at most, with the DECIMAL constraint; formatValue shortens long values
        // to fit this limit.
        super("", "", 4, TextField.DECIMAL);
        backCommand = new Command("Back", Command.BACK, 1);
        this.display = display;
        this.previous = previous;

        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * An empty field counts as 0, and so does one without a digit, such as "-" or ".". The sign is
     * dropped, so "-5" is saved as 5.
     */
    private double getValue() {
        String value = getString();
        if ((value == null) || (value.length() == 0)) {
            value = "0.0";
        }
        double d;
        try {
            d = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            d = 0;
        }
        return Math.abs(d);
    }

    /**
     * Zero shows as an empty field, so the user can type without first deleting a "0.0". A value
     * too long for the field drops its ".0" or its leading "0": 100.0 shows as "100", 0.125 as
     * ".125".
     */
    private String formatValue(double value) {
        if (value == 0) {
            return "";
        }

        String s = String.valueOf(value);
        if (s.length() > getMaxSize()) {
            s = s.endsWith(".0") ? s.substring(0, s.length() - 2) : s.substring(1);
        }
        return s;
    }

    private void validateAndSave() {
        String name = model.getParameterName(index);
        double d = getValue();
        double min = model.getMinValue(index);
        double max = model.getMaxValue(index);

        // When min equals max the range check is skipped. Otherwise an out-of-range entry, such as
        // Angle 120 against limits 0 to 90, shows an Alert; a lone Alert returns to the current
        // screen, so the editor stays open with the text kept.
        if ((min != max) && ((d > max) || (d < min))) {
            display.setCurrent(
                    new Alert("Error in " + this.getTitle(),
                            name +
                            " must be between " + min + " and " + max, null, AlertType.INFO));
        } else {
            // The value is stored before compute so the results use it. The canvas is repainted
            // after the screen switch so it draws the new state.
            model.setParameterValue(index, d);
            model.compute();
            display.setCurrent(previous);
            canvas.repaint();
        }
    }

    private void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }


    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            validateAndSave();
        } else if (c == backCommand) {
            display.setCurrent(previous);
        }
    }


    /**
     * canvas, model and index are stored before the title and text are set, because both are read
     * from the model at that index.
     */
    public void show(Canvas canvas, ProjectileModel model, int selected) {
        this.canvas = canvas;
        this.model = model;
        this.index = selected;
        this.setTitle(this.model.getParameterName(selected));
        this.setString(formatValue(this.model.getParameterValue(selected)));
        display.setCurrent(this);

    }


}

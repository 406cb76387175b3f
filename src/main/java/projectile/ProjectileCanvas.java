/*
 * Draws the projectile screen and handles every command. Before results exist it shows the three
 * parameters, with the selected one underlined, and sketches a launch arrow and an arc. After
 * ProjectileModel.compute succeeds it plots 20 scaled trajectory points and labels the three
 * results. Edits go through one shared ParameterEditor, Clear resets the model, and About and Help
 * share one InfoScreen. An unactivated license adds Activate, allows only velocity to be edited
 * and keeps the angle at 45.
 */
package projectile;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import licensing.ActivationScreen;
import licensing.AppCanvas;
import licensing.InfoScreen;
import licensing.LicenseKey;

public class ProjectileCanvas extends AppCanvas {

    private Command aboutCommand;

    private Command activateCommand;

    private String aboutText;

    private InfoScreen infoScreen;

    private Command clearCommand;

    private Command editCommand = new Command("Edit", Command.SCREEN, 1);

    private Command exitCommand;

    private Command helpCommand;

    private String helpText;

    private ActivationScreen activationScreen;

    private LicenseKey licenseKey;

    private int[][] colors;

    private int[] defaultIndexes;

    private int[] stepSizes;

    private int selected;
    private Display display;
    private ProjectileModel model;

    private ParameterEditor editor;

    private MIDlet midlet;

    /**
     * Anchors for the three parameter labels, indexed like the model's parameters.
     */
    private int[] labelAnchors = new int[]{Graphics.BOTTOM | Graphics.LEFT,
            Graphics.BOTTOM | Graphics.LEFT,
            Graphics.BOTTOM | Graphics.LEFT};


    /**
     * Time and distance labels hang below their anchor point; the height label sits above its
     * point.
     */
    private int[] resultLabelAnchors = new int[]{Graphics.TOP | Graphics.HCENTER,
            Graphics.TOP | Graphics.HCENTER,
            Graphics.BOTTOM | Graphics.HCENTER};

    public ProjectileCanvas(Display display, MIDlet midlet,
                            Command exitCommand, int[][] colors, int[] stepSizes,
                            int[] defaultIndexes, String aboutText, String helpText,
                            LicenseKey licenseKey) {
        super(display, null);

        clearCommand = new Command("Clear", Command.SCREEN, 2);
        aboutCommand = new Command("About", Command.SCREEN, 3);
        helpCommand = new Command("Help", Command.SCREEN, 3);
        activateCommand = new Command("Activate", Command.SCREEN, 4);

        model = new ProjectileModel();

        this.display = display;
        this.midlet = midlet;

        this.exitCommand = exitCommand;
        this.colors = colors;
        this.stepSizes = stepSizes;

        this.defaultIndexes = defaultIndexes;
        this.aboutText = aboutText;
        this.helpText = helpText;

        infoScreen = new InfoScreen(display, this);

        this.licenseKey = licenseKey;

        // With a null exitCommand no Exit command is added.
        if (exitCommand != null) {
            addCommand(exitCommand);
        }
        addCommand(editCommand);
        addCommand(clearCommand);
        addCommand(aboutCommand);
        addCommand(helpCommand);
        setCommandListener(this);


        editor = new ParameterEditor(display, this);

        // activationScreen and the Activate command are created together, so commandAction only
        // reaches activationScreen when it exists. The angle is fixed at 45 for trial use.
        if (!licenseKey.isActivated()) {
            activationScreen = new ActivationScreen(display, this, licenseKey);
            addCommand(activateCommand);
            model.setParameterValue(1, 45);
        }
    }


    /**
     * paint removes Edit once results are shown, so it is added back here. model.reset zeroes
     * every parameter, so g is restored to 9.81 and, in trial mode, the angle to 45. Velocity
     * stays 0, so nothing computes until it is edited.
     */
    private void reset() {
        addCommand(editCommand);
        model.reset();
        model.setParameterValue(2, 9.81);
        if (!licenseKey.isActivated()) {
            model.setParameterValue(1, 45);
        }
        repaint();
    }

    private void drawLabels(Graphics g, int[][] labelPos) {
        g.setColor(255, 0, 0);
        g.drawString(formatLabel(model.getParameterName(0), model.getParameterValue(0)),
                labelPos[0][0], labelPos[0][1], labelAnchors[0]);
        g.drawString(formatLabel(model.getParameterName(1), model.getParameterValue(1)),
                labelPos[1][0], labelPos[1][1], labelAnchors[1]);
        g.drawString(formatLabel(model.getParameterName(2), model.getParameterValue(2)),
                labelPos[2][0], labelPos[2][1], labelAnchors[2]);
    }

    /**
     * Editing is refused while results are shown, because compute does nothing while the computed
     * flag is set; the user must Clear first.
     */
    private void openEditor() {
        if (model.isComputed()) {
            display.setCurrent(new Alert("!!", "Need to clear values to continue", null, AlertType.INFO));
        } else if (!licenseKey.isActivated() && (selected != 0)) {
            display.setCurrent(new Alert("Trial Version", "Trial Version can only set Velocity", null, AlertType.INFO));
        } else {
            editor.setTitle(model.getParameterName(selected));
            editor.show(this, model, selected);
        }
    }

    private void exit() {
        if (licenseKey != null) {
            licenseKey.clear();
        }
        // The license cleanup runs before the MIDlet reports itself destroyed.
        midlet.notifyDestroyed();
    }

    /**
     * Unlike the editor's formatter, this one prefixes "=" and truncates to two decimals: 9.81
     * gives "=9.81" and 2.0408 gives "=2.04". Zero gives an empty string, so the label shows only
     * the name.
     */
    private String formatValue(double value) {
        if (value == 0) {
            return "";
        }

        String s = String.valueOf(value);
        int index = s.indexOf('.');

        if (index < 0) {
            return "=" + s;
        }

        String pre = s.substring(0, index);
        String fraction = s.substring(index);
        // fraction still includes the dot, so 3 characters mean the dot plus two digits.
        int len = Math.min(fraction.length(), 3);

        return "=" + pre + fraction.substring(0, len);
    }

    private String formatLabel(String label, double value) {
        return label + formatValue(value);
    }

    /**
     * Returns pixel offsets from the plot's lower-left corner; paint adds left to x and subtracts
     * y from bottom.
     */
    private int[][] computeTrajectory(int count, int fromx, int tox, int fromy, int toy) {
        // scale so that both the range and the maximum height fit in the plot area
        double factor = Math.min((tox - fromx) / model.getResultValue(1), (toy - fromy) / model.getResultValue(2));

        double[][] trajectory = model.computeTrajectoryPoints(count);
        int[][] result = new int[count][2];

        for (int i = 0; i < count; i++) {
            result[i][0] = (int) (trajectory[i][0] * factor);
            result[i][1] = (int) (trajectory[i][1] * factor);
        }

        return result;
    }

    private void moveSelection(int dx) {
        // The selection wraps over the three parameters, so index 2 plus 1 gives 0. Each direction
        // key calls this with 1.
        selected = (selected + dx) % 3;
        repaint();
    }

    public void showAbout() {
        infoScreen.show(aboutText, colors, stepSizes, defaultIndexes);
    }

    public void commandAction(Command c, Displayable d) {
        // AppCanvas gets the command first, then the local commands are matched by identity.
        super.commandAction(c, d);

        if (c == editCommand) {
            openEditor();
        } else if (c == clearCommand) {
            reset();
        } else if (c == aboutCommand) {
            showAbout();
        } else if (c == helpCommand) {
            showHelp();
        } else if (c == activateCommand) {
            activationScreen.showInstructions();
        } else if (c == exitCommand) {
            exit();
        }
    }

    public void showHelp() {
        infoScreen.show(helpText, null, null, null);
    }

    public void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        switch (gameAction) {
            case LEFT:
                moveSelection(1);
                break;
            case RIGHT:
                moveSelection(1);
                break;
            case UP:
                moveSelection(1);
                break;
            case DOWN:
                moveSelection(1);
                break;
            case FIRE:
                openEditor();
                break;
        }
    }

    public void paint(Graphics g) {
        // Example for 240 by 320: left 30, right 210, top 80, bottom 240, textCenterh 80 and
        // textCenterv 213.
        int width = getWidth();
        int height = getHeight();

        int left = width / 8;
        int bottom = 3 * height / 4;
        int right = 7 * width / 8;
        int top = height / 4;

        int textCenterh = (left + right) / 3;
        int textCenterv = 2 * (bottom + top) / 3;


        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        g.setColor(0, 255, 0);
        g.drawLine(left, bottom, right, bottom);

        if (model.isComputed()) {
            // Edit is removed while results are shown; reset adds it back.
            removeCommand(editCommand);
            g.setColor(0, 255, 0);
            int count = 20;
            int[][] trajectory = computeTrajectory(count, left, right, top, bottom);

            for (int i = 0; i < count; i++) {
                // Screen y grows downward, so heights are subtracted from bottom.
                g.fillRoundRect(left + trajectory[i][0], bottom - trajectory[i][1], 3, 3, 3, 3);
            }

            int[][] labelPos = new int[][]{{6 * width / 10, 3 * height / 10},
                    {6 * width / 10, 2 * height / 10},
                    {6 * width / 10, height / 10}};

            drawLabels(g, labelPos);

            g.setColor(0, 255, 255);
            g.drawString(formatLabel(model.getResultName(0), model.getResultValue(0)),
                    width / 2, 7 * height / 8, resultLabelAnchors[0]);
            g.drawString(formatLabel(model.getResultName(1), model.getResultValue(1)),
                    right - width / 5, bottom, resultLabelAnchors[1]);
            // Point 10 of 20 evenly spaced x values lies at half the distance, which is where the
            // apex is, so the height label is anchored just above the peak. This relies on count
            // being at least 11.
            g.drawString(formatLabel(model.getResultName(2), model.getResultValue(2)),
                    left + width / 5, bottom - trajectory[10][1], resultLabelAnchors[2]);
        } else {
            // Before computing, velocity is placed near the launch arrow, angle along the baseline
            // near the arc, and g at the upper right.
            int[][] labelPos = new int[][]{{textCenterh - (textCenterh + left) / 8, textCenterv - 2},
                    {left + (right - left) / 10, bottom - 2},
                    {6 * width / 10, height / 10}};

            drawLabels(g, labelPos);

            g.setColor(255, 255, 0);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL));
            // Redraws the selected label in yellow underlined over its red copy, at the same
            // position and anchor.
            g.drawString(formatLabel(model.getParameterName(selected), model.getParameterValue(selected)),
                    labelPos[selected][0], labelPos[selected][1], labelAnchors[selected]);

            g.setColor(0, 255, 255);
            // A launch arrow from the origin: a shaft and two short head strokes. drawArc then
            // adds a 0 to 60 degree arc to suggest the angle.
            g.drawLine(left, bottom, left + 10, bottom - (bottom - top) / 4);
            g.drawLine(left + 10, bottom - (bottom - top) / 4,
                    left + (right - left) / 12, bottom - (bottom - top) / 4 + (bottom - top) / 15);
            g.drawLine(left + 10, bottom - (bottom - top) / 4,
                    left + (right - left) / 30, bottom - (bottom - top) / 4 + (bottom - top) / 20);

            g.drawArc(left - (right - left) / 14, bottom - (bottom - top) / 10, (bottom - top) / 5, (bottom - top) / 5, 0, 60);
        }
    }
}

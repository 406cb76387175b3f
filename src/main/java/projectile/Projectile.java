/*
 * MIDlet entry point. It builds a LicenseKey and then a ProjectileCanvas, passing the exit
 * command, one color, step sizes, a selection index and help text. It also passes either the about
 * text or the trial text, chosen by whether the key is activated at construction. startApp shows
 * the about screen; pause and destroy do nothing.
 */
package projectile;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import licensing.LicenseKey;

public class Projectile extends MIDlet {
    private Command exitCommand = new Command("Exit", Command.SCREEN, 5);

    private ProjectileCanvas canvas;

    public Projectile() {
        // The license state is read once here, so an activation made while running changes the
        // text only after a restart, which the activation screen's message asks for.
        LicenseKey licenseKey = new LicenseKey("Projectile_key");

        canvas = new ProjectileCanvas(Display.getDisplay(this), this, exitCommand,
                getColors(), getStepSizes(), getSelectionIndexes(),
                licenseKey.isActivated() ? getAboutText() : getTrialText(),
                getHelpText(), licenseKey);
    }

    private String getAboutText() {

        return "Projectile\nVersion 1.0\nby Lumen Apps\nFor more titles, visit\nwww.lumenapps.example\n\n" +
                "For feedback, feel free to email\ndeveloper@lumenapps.example";
    }

    /**
     * These three arrays are passed unchanged through the canvas to InfoScreen.show when About is
     * chosen.
     */
    private int[] getSelectionIndexes() {
        return new int[]{4};
    }

    private int[][] getColors() {
        // A single RGB triple, pure red.
        return new int[][]{{0xff, 0x00, 0x00},};
    }

    private int[] getStepSizes() {
        return new int[]{1, 1};
    }

    private String getHelpText() {
        String text = "";
        text += "To enter the parameter of the projectile, move the joy-stick (left or right) to select the parameter. Press the joy-stick or [Edit] to enter the value. THe parameter needed for the computation are\n\n";

        text += "Velocity: The initial velocity(Speed) of the projectile\n\n";

        text += "Angle: The angle of projection\n\n";

        text += "g: The gravatational acceleration\n\n ";

        text += "The Maximum Distance, Maximum Height, Total Time Taken and the path of the projectile will be automatically calculated when all parameters are entered.";

        return text;
    }

    private String getTrialText() {
        String text = "";
        text += "Projectile\n";
        text += "Trial Version\n";
        text += "by Lumen Apps\n\n";
        text += "Thank you for trying out our software. ";
        text += "The full version is able to set the angle of projection and the gravitation acceleration ";
        text += "(Trial version can only set the initial velocity)\n\n";
        text += "To activate this software to a full version:\n";
        text += "(1) Select [Activate] to get the activation code\n";
        text += "(2) Visit www.lumenapps.example to purchase the activation key using the activation code.\n\n";
        text += "For more titles, visit\n";
        text += "www.lumenapps.example\n\n";
        text += "For feedback, feel free to email\ndeveloper@lumenapps.example";

        return text;
    }


    public void startApp() {
        // Under MIDP, startApp runs again on resume after a pause, so the about screen reappears
        // each time.
        canvas.showAbout();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}

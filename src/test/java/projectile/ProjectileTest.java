/*
 * Drives the whole MIDlet as a user would. start launches it, and each test sends commands and key
 * presses through command and key, which queue work on the display's event thread and then wait in
 * settle. paint renders the current screen into a Painted recorder, and the assertions read back
 * the drawn strings, their colours and the count of path dots. Every later helper relies on the
 * access field set in start.
 */
package projectile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;
import licensing.ActivationScreen;
import licensing.InfoScreen;
import licensing.LicenseKey;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the MIDlet in MicroEmulator's headless mode, with a new memory record store, so every
 * test runs in trial mode. Commands and keys go through the MIDP Display.
 */
public class ProjectileTest {

    /**
     * Colours are compared as 0xRRGGBB ints, as recorded through setColor(int). Red marks the
     * highlighted About line.
     */
    private static final int RED = 0xff0000;

    /**
     * Yellow marks the selected parameter on the sketch.
     */
    private static final int YELLOW = 0xffff00;

    private DisplayAccess access;

    @Before
    public void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // Loading the MIDlet with the system class loader lets the test's instanceof checks and
        // casts see the same classes the MIDlet uses.
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "--quiet", "projectile.Projectile"});
        access = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Lets startup finish so that the first screen is current before any test looks at it.
        settle();
    }

    @Test
    public void startsOnTrialAboutThenBackShowsInputSketch() throws Exception {
        assertTrue(current() instanceof InfoScreen);
        assertTrue(paint().texts.contains("Trial Version"));

        command("Back");
        assertTrue(current() instanceof ProjectileCanvas);
        Painted canvas = paint();
        assertEquals("Velocity", canvas.text(YELLOW));
        // underlined reflects only the font of the last string drawn.
        assertTrue(canvas.underlined);
        assertTrue(canvas.texts.contains("Angle=45.0"));
        assertTrue(canvas.texts.contains("g=9.81"));
    }

    @Test
    public void everyDirectionSelectsTheNextParameter() throws Exception {
        command("Back");
        int[] keys = {Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN};
        // Each entry is the selection after that key, applied in turn from Velocity. Any direction
        // advances by one, and UP wraps from g back to Velocity.
        String[] selected = {"Angle=45.0", "g=9.81", "Velocity", "Angle=45.0"};
        for (int i = 0; i < keys.length; i++) {
            key(keys[i]);
            assertEquals(selected[i], paint().text(YELLOW));
        }
    }

    @Test
    public void editorRejectsOutOfRangeAndBackChangesNothing() throws Exception {
        command("Back");
        Canvas canvas = (Canvas) current();
        command("Edit");
        TextBox editor = (TextBox) current();
        assertEquals("Velocity", editor.getTitle());
        // Before any computation the velocity input is zero, and it is shown as an empty field.
        assertEquals("", editor.getString());

        editor.setString("3000");
        command("OK");
        // 3000 is out of range, so an Alert titled with the parameter replaces the editor.
        assertEquals("Error in Velocity", current().getTitle());
        command("OK");
        assertTrue(current() == editor);

        editor.setString("20");
        command("Back");
        // Back discards the typed 20, so the sketch still shows the bare name with no value.
        assertTrue(paint().texts.contains("Velocity"));

        key(Canvas.FIRE);
        assertEquals("", ((TextBox) current()).getString());

        // Before a computation a saved value is shown again, and it must fit the 4 characters.
        ProjectileModel model = new ProjectileModel();
        for (double value : new double[]{100, 0.125}) {
            model.setParameterValue(0, value);
            ((ParameterEditor) editor).show(canvas, model, 0);
            // Parsing the text back and requiring an exact match shows that the editor displays
            // each value without changing it.
            assertEquals(value, Double.parseDouble(editor.getString()), 0);
        }
    }

    @Test
    public void velocityComputesAndDrawsThePath() throws Exception {
        command("Back");
        // Angle and g keep their starting values, so entering a velocity alone is enough to
        // compute.
        enterVelocity("20");

        Painted canvas = paint();
        // Each fillRoundRect counts as one dot, and the model samples the path at 20 points.
        assertEquals(20, canvas.points);
        assertTrue(canvas.texts.contains("Velocity=20.0"));
        // The results appear to two decimal places, for example 40.775 is drawn as 40.77.
        assertTrue(canvas.texts.contains("Total Time=2.88"));
        assertTrue(canvas.texts.contains("Distance=40.77"));
        assertTrue(canvas.texts.contains("Height=10.19"));
        assertFalse(hasCommand("Edit"));

        key(Canvas.FIRE);
        // After a computation FIRE no longer opens the editor but explains that Clear is needed.
        assertEquals("Need to clear values to continue", ((Alert) current()).getString());
    }

    @Test
    public void clearResetsInputsAndBringsEditBack() throws Exception {
        command("Back");
        enterVelocity("20");
        paint();
        command("Clear");

        assertTrue(hasCommand("Edit"));
        Painted canvas = paint();
        // No dots are drawn after Clear, and the selection returns to Velocity.
        assertEquals(0, canvas.points);
        assertEquals("Velocity", canvas.text(YELLOW));
        assertTrue(canvas.texts.contains("Angle=45.0"));
        assertTrue(canvas.texts.contains("g=9.81"));
    }

    @Test
    public void aboutHighlightsItsLineAndScrollsToTheEnd() throws Exception {
        command("Back");
        command("About");
        Painted about = paint();
        // top starts at 0 on the first paint, so a string's index in texts is its line number.
        assertEquals(about.texts.get(4), about.text(RED));

        key(Canvas.DOWN);
        assertEquals(about.texts.get(5), paint().text(RED));
        key(Canvas.UP);
        assertEquals(about.texts.get(4), paint().text(RED));

        for (int i = 0; i < 40; i++) {
            // 40 presses go past the end of the text. The selection stops at the last line because
            // InfoScreen clamps it there.
            key(Canvas.DOWN);
        }
        assertEquals("developer@lumenapps.example", paint().text(RED));

        command("Back");
        assertTrue(current() instanceof ProjectileCanvas);
    }

    @Test
    public void helpShowsItsTextWithoutHighlight() throws Exception {
        command("Back");
        command("Help");
        Painted help = paint();
        assertTrue(help.texts.get(0).startsWith("To enter the parameter"));
        // Help passes no colours, so every line is drawn white and nothing is red.
        assertEquals(null, help.text(RED));

        key(Canvas.DOWN);
        // Without a highlight DOWN scrolls by a line, so the line that was second is now drawn
        // first.
        assertEquals(help.texts.get(1), paint().texts.get(0));

        command("Back");
        assertTrue(current() instanceof ProjectileCanvas);
    }

    @Test
    public void trialEditsOnlyVelocity() throws Exception {
        command("Back");
        // One move takes the selection off Velocity, and a trial install may edit only Velocity.
        key(Canvas.RIGHT);
        command("Edit");
        assertEquals("Trial Version can only set Velocity", ((Alert) current()).getString());
    }

    @Test
    public void activationRefusesEmptyAndWrongKeys() throws Exception {
        command("Back");
        command("Activate");
        Form form = (Form) current();
        assertTrue(form instanceof ActivationScreen);
        String code = ((StringItem) form.get(0)).getText();
        // Opening the same store name again reads record 1, so it yields the code this install
        // shows.
        assertEquals(String.valueOf(new LicenseKey("Projectile_key").getActivationCode()), code);

        // The field is still empty at this point.
        command("Activate");
        assertEquals("Invalid Key", ((StringItem) form.get(2)).getText());

        ((TextField) form.get(1)).setString("12345678");
        // keyFor returns a value below 999983, so an eight-digit key can never match.
        command("Activate");
        assertEquals("Invalid Key", ((StringItem) form.get(2)).getText());

        command("Back");
        assertTrue(current() instanceof ProjectileCanvas);
        // Activate stays on the sketch because the install is still a trial.
        assertTrue(hasCommand("Activate"));
    }

    @Test
    public void exitClosesTheKeyStoreAndEndsTheMidlet() throws Exception {
        // The memory record store hands out one object per name, the one the MIDlet holds.
        RecordStore store = RecordStore.openRecordStore("Projectile_key", false);
        Object midlet = MIDletBridge.getCurrentMIDlet();
        command("Back");
        Displayable canvas = current();
        // The command is queued without settle, because once the MIDlet ends its display may no
        // longer run queued calls.
        access.getDisplay().callSerially(() -> access.commandAction(findCommand("Exit"), canvas));
        // Polls for up to 100 × 100 ms, about 10 s, for a different MIDlet to become current.
        for (int i = 0; (i < 100) && (MIDletBridge.getCurrentMIDlet() == midlet); i++) {
            Thread.sleep(100);
        }

        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        try {
            // This throws only if the MIDlet closed the store while leaving.
            store.getNumRecords();
            fail("the key's store is still open");
        } catch (RecordStoreNotOpenException expected) {
        }
    }

    private void enterVelocity(String value) throws Exception {
        command("Edit");
        ((TextBox) current()).setString(value);
        command("OK");
        assertTrue(current() instanceof ProjectileCanvas);
    }

    private Displayable current() {
        return access.getCurrent();
    }

    private boolean hasCommand(String label) {
        return findCommand(label) != null;
    }

    /**
     * Returns the first command on the current screen with this label, or null if there is none.
     */
    private Command findCommand(String label) {
        Vector commands = access.getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                return c;
            }
        }
        return null;
    }

    private void command(String label) throws Exception {
        Command c = findCommand(label);
        assertTrue("no command " + label, c != null);
        // The screen is captured before queuing so that the action goes to the screen shown at
        // this moment.
        Displayable d = current();
        // Running on the event thread matches how a real command arrives.
        access.getDisplay().callSerially(() -> access.commandAction(c, d));
        settle();
    }

    private void key(int gameAction) throws Exception {
        // The current screen must be a Canvas, which maps the game action to its own key code.
        access.keyPressed(((Canvas) current()).getKeyCode(gameAction));
        settle();
    }

    /**
     * Waits until the events queued so far, and those they queue in turn, have run on the event
     * thread.
     */
    private void settle() throws Exception {
        // One round waits for the events queued so far. Further rounds catch events that those
        // handlers queue themselves, up to three levels deep.
        for (int round = 0; round < 3; round++) {
            CountDownLatch done = new CountDownLatch(1);
            access.getDisplay().callSerially(done::countDown);
            // Fails the test if the event thread is blocked for 10 seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    private Painted paint() throws Exception {
        Painted painted = new Painted();
        access.getDisplay().callSerially(() -> access.paint(painted));
        // Waits for the paint to finish before the caller reads what was recorded.
        settle();
        return painted;
    }

    /**
     * Records what a screen draws: its strings with their colours, and its path points.
     */
    private static class Painted extends Graphics {
        List<String> texts = new ArrayList<String>();
        /**
         * Parallel to texts, so both lists share an index for each drawString call.
         */
        List<Integer> colors = new ArrayList<Integer>();
        int points;
        boolean underlined;
        private int color;
        private Font font;

        /**
         * The last string drawn in this colour, or null if none was drawn in it.
         */
        String text(int rgb) {
            int i = colors.lastIndexOf(rgb);
            return (i < 0) ? null : texts.get(i);
        }

        public void setColor(int rgb) {
            color = rgb;
        }

        public void setFont(Font f) {
            font = f;
        }

        public void drawString(String s, int x, int y, int anchor) {
            texts.add(s);
            colors.add(color);
            // Each string overwrites this, so it ends up holding the last string's style.
            underlined = (font.getStyle() & Font.STYLE_UNDERLINED) != 0;
        }

        public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
            points++;
        }

        /**
         * This and the other empty shape methods record nothing.
         */
        public void fillRect(int x, int y, int w, int h) {
        }

        public void drawLine(int x1, int y1, int x2, int y2) {
        }

        public void drawArc(int x, int y, int w, int h, int start, int arc) {
        }
    }
}

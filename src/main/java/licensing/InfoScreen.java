package licensing;

import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Scrolling text screen for About and Help. The text is split at each '\n' and wrapped to the
 * screen's width; lines are counted as shown. The selected line is drawn in colors[0] and UP and
 * DOWN move it by stepSizes[0] and stepSizes[1] lines. Without colors nothing is highlighted and
 * UP and DOWN scroll the text.
 */
public class InfoScreen extends AppCanvas {

    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private Vector lines = new Vector();

    private int[][] colors;

    private int[] stepSizes;

    private int selected;

    private int top;

    public InfoScreen(Display display, Displayable next) {
        super(display, next);
    }

    public void show(String text, int[][] colors, int[] stepSizes, int[] selectionIndexes) {
        this.colors = colors;
        this.stepSizes = (stepSizes == null) ? new int[]{1, 1} : stepSizes;

        lines.removeAllElements();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            wrap(text.substring(start, end));
            start = end + 1;
        }

        top = 0;
        selected = 0;
        moveSelection((selectionIndexes == null) ? 0 : selectionIndexes[0]);
        display.setCurrent(this);
    }

    /**
     * Breaks one paragraph at spaces, or inside a word that is wider than the screen.
     */
    private void wrap(String s) {
        do {
            int end = s.length();
            while ((end > 1) && (font.stringWidth(s.substring(0, end)) > getWidth())) {
                int space = s.lastIndexOf(' ', end - 1);
                end = (space > 0) ? space : end - 1;
            }
            lines.addElement(s.substring(0, end));
            s = s.substring(end).trim();
        } while (s.length() > 0);
    }

    private int visibleLines() {
        return Math.max(1, getHeight() / font.getHeight());
    }

    /**
     * The view follows the selection. Without a highlight the selection is the first line shown.
     */
    private void moveSelection(int delta) {
        int last = (colors == null) ? lines.size() - visibleLines() : lines.size() - 1;
        selected = Math.max(0, Math.min(last, selected + delta));

        if ((colors == null) || (selected < top)) {
            top = selected;
        } else if (selected >= top + visibleLines()) {
            top = selected - visibleLines() + 1;
        }
        repaint();
    }

    public void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
                moveSelection(-stepSizes[0]);
                break;
            case DOWN:
                moveSelection(stepSizes[1]);
                break;
        }
    }

    public void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(font);

        for (int i = top; i < lines.size(); i++) {
            if ((colors != null) && (i == selected)) {
                g.setColor(colors[0][0], colors[0][1], colors[0][2]);
            } else {
                g.setColor(255, 255, 255);
            }
            g.drawString((String) lines.elementAt(i), 0, (i - top) * font.getHeight(),
                    Graphics.TOP | Graphics.LEFT);
        }
    }
}

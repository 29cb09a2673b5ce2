import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts MainMidlet in MicroEmulator, headless, and drives it with the key codes a user's keys give.
 */
final class MidletDriver {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private MidletDriver() {
    }

    /** What the MIDlet asked the platform to handle, as MicroEmulator reports it. */
    static final Vector<String> platformMessages = new Vector<String>();

    /** Starts the MIDlet once a JVM and waits for its main menu. */
    static MenuCanvas start() {
        if (MainMidlet.getMidlet() == null) {
            Message.addListener((level, title, text, error) -> platformMessages.add(text));
            Headless.main(new String[] {"--appclassloader", "system", "MainMidlet"});
        }
        return (MenuCanvas) waitFor(MenuCanvas.class);
    }

    /** Opens Tùy chọn → Trợ giúp from the main menu: the help list. */
    static MenuCanvas openHelp() {
        start();
        key(LEFT_SOFT);
        key(FIRE);
        return (MenuCanvas) shown("Điểm thi _ Điểm chuẩn _ Chỉ tiêu _ Tỉ lệ chọi");
    }

    /** Moves the list's selection down to the entry at this position and chooses it. */
    static void choose(MenuCanvas list, int position) {
        while (((Integer) field(list, "selectedIndex")).intValue() != position) {
            key(DOWN);
        }
        key(FIRE);
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(MainMidlet.getMidlet()).getDisplayAccess();
    }

    static Displayable current() {
        return MainMidlet.getMidlet().getDisplay().getCurrent();
    }

    /** Presses a key on the shown screen, holds it as a thumb does, and releases it. */
    static void key(int code) {
        DisplayAccess display = access();
        display.keyPressed(code);
        pause(150);
        display.keyReleased(code);
        pause(50);
    }

    /** Display.setCurrent is asynchronous: polls until a screen of the given class is shown. */
    static Displayable waitFor(Class<?> type) {
        waitUntil("a " + type.getSimpleName(), () -> MainMidlet.getMidlet() != null && type.isInstance(current()));
        return current();
    }

    /** Polls until a screen with this title is shown: a canvas's own title, or a form's. */
    static Displayable shown(String title) {
        waitUntil("a screen titled " + title, () -> title.equals(titleOf(current())));
        return current();
    }

    static String titleOf(Displayable screen) {
        if (screen == null) {
            return null;
        }
        try {
            return (String) field(screen, "title");
        } catch (AssertionError notACanvas) {
            return screen.getTitle();
        }
    }

    /** Polls until the condition holds. */
    static void waitUntil(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Displayable shown = MainMidlet.getMidlet() == null ? null : current();
                throw new AssertionError("waited for " + what + "; shown: " + shown + " " + titleOf(shown));
            }
            pause(50);
        }
    }

    /** Presses LEFT or RIGHT on a paged list and waits until it shows that page with that many rows. */
    static void turnPage(MenuCanvas list, int key, int page, int rows) {
        key(key);
        waitUntil("page " + page, () -> current() == list && list.currentPage == page
                && ((String[]) field(list, "labels")).length == rows);
    }

    /** Reads the shown Alert's text and dismisses it with its OK key. */
    static String dismissAlert() {
        waitUntil("an alert", () -> current() instanceof Alert);
        Alert alert = (Alert) current();
        access().commandAction(Alert.DISMISS_COMMAND, alert);
        pause(150);
        return alert.getString();
    }

    /** The lines of the shown alert canvas, joined. */
    static String alertText() {
        ChoiceCanvas alert = (ChoiceCanvas) shown("Thông báo");
        StringBuilder text = new StringBuilder();
        for (Object line : (Vector<?>) field(alert, "items")) {
            text.append(line);
        }
        return text.toString();
    }

    /** The text a MessageCanvas shows, its lines joined. */
    static String pageText() {
        StringBuilder text = new StringBuilder();
        for (Object item : (Vector<?>) field(MessageCanvas.class, "items")) {
            text.append(((DrawItem) item).text);
        }
        return text.toString();
    }

    /** Fires the command with this label on the shown screen, as its soft key would. */
    static void command(String label) {
        Displayable shown = current();
        try {
            Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
            getCommands.setAccessible(true);
            for (Object c : (Vector<?>) getCommands.invoke(shown)) {
                if (((Command) c).getLabel().equals(label)) {
                    access().commandAction((Command) c, shown);
                    pause(150);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no command " + label + " on " + shown);
    }

    /** Reads a private field of a screen or the MIDlet, declared by its class or a superclass. */
    static Object field(Object owner, String name) {
        boolean isStatic = owner instanceof Class;
        for (Class<?> type = isStatic ? (Class<?>) owner : owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(isStatic ? null : owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner);
    }

    /** The texts of the shown list, read by moving the selection once round it. */
    static Vector<String> menuTexts(MenuCanvas menu) {
        Vector<String> texts = new Vector<String>();
        String[] labels = (String[]) field(menu, "labels");
        for (int i = 0; i < labels.length; i++) {
            texts.addElement(menu.getSelectedName());
            int next = (((Integer) field(menu, "selectedIndex")).intValue() + 1) % labels.length;
            key(DOWN);
            waitUntil("row " + next, () -> ((Integer) field(menu, "selectedIndex")).intValue() == next);
        }
        return texts;
    }

    /** Polls until the platform was asked to handle this URL. */
    static void waitForPlatformRequest(String url) {
        waitUntil("a platform request for " + url + " in " + platformMessages,
                () -> platformMessages.toString().contains(url));
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Finds the program's windows and works them as a user does. */
class Gui {

    /** The first window of the type that shows and passes the test, waited for. */
    static <T extends Window> T window(Class<T> type, Predicate<T> test) throws Exception {
        // Windows get 15 seconds; waitUntil gives conditions 10.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                // getWindows also lists hidden windows, so only a showing one counts.
                if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        // Thrown inside answer's thread, this is only printed; the test then fails on the missing
        // effect.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Waits up to ten seconds for the condition; returns it as it then stands. */
    static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Checked once more, so a success right at the deadline still counts.
        return condition.getAsBoolean();
    }

    /** Answers a modal window from another thread, since the one that opened it waits. */
    static <T extends Window> void answer(Class<T> type, Predicate<T> test, Consumer<T> action) {
        // The caller opens the modal window and blocks in it, so the answer has to come from
        // another thread.
        new Thread(() -> {
            try {
                T w = window(type, test);
                // The action runs on the event thread, as Swing components expect.
                SwingUtilities.invokeAndWait(() -> action.accept(w));
            }
            catch (Exception e) {
                // Failures here are only printed; the test sees them through what the program did
                // or did not do.
                e.printStackTrace();
            }
        }).start();
    }

    static <T extends Window> void answer(Class<T> type, Consumer<T> action) {
        answer(type, w -> true, action);
    }

    /** The first component of the type below root that passes the test, menus included. */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        // A JMenu keeps its items in its popup, not among its components, so they are fetched with
        // getMenuComponents.
        Component[] children = (root instanceof JMenu) ? ((JMenu) root).getMenuComponents() : root.getComponents();
        for (Component c : children) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            // The search is depth-first, and root itself is never tested.
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AbstractButton button(Container root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    static void clickMenu(javax.swing.JFrame frame, String text) {
        // If no item has the text, this fails with a NullPointerException.
        find(frame.getJMenuBar(), JMenuItem.class, b -> text.equals(b.getText())).doClick();
    }

    static void pressEnter(JTextField field) throws Exception {
        // Only listeners for key releases see this event.
        SwingUtilities.invokeAndWait(() -> field.dispatchEvent(
            new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
    }

    /** Starts the program as a user without a key does and chooses demo mode. */
    static ServerConfig startInDemoMode() {
        // The answer must be queued first, because the constructor shows the modal dialog and
        // waits.
        answer(DemoModeDLG.class, d -> button(d, "Demo Mode").doClick());
        ServerConfig sc = new ServerConfig();
        sc.show();
        return sc;
    }
}

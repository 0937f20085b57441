/*
 * Lets tests run steps on the event thread and get back their result or exception, search
 * component trees depth first, look up and close shown frames, run SQL against the local database
 * and capture what a step prints. The other test classes import these statically.
 */
package com.solrolin.epbalp;

import com.epb.persistence.LocalPersistence;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Runs test steps on the event thread, finds components, closes windows, changes the local database, captures output. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Blocks until the step has run. Any Exception the step throws, checked or not, is rethrown
     * here on the calling thread. An Error such as a failed assertion escapes the catch, so
     * invokeAndWait throws it wrapped in an InvocationTargetException.
     */
    public static <T> T onEdt(Callable<T> step) throws Exception {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(step.call());
            } catch (Exception exception) {
                failure.set(exception);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    public static <T extends Component> List<T> findAll(Component root, Class<T> type) {
        final List<T> found = new ArrayList<>();
        // The root itself is checked first, so it can be its own match. Children follow in
        // container order, depth first.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(findAll(child, type));
            }
        }
        return found;
    }

    public static <T extends Component> T find(Component root, Class<T> type) {
        // Throws IndexOutOfBoundsException when no component of the type is under the root.
        return findAll(root, type).get(0);
    }

    /** The shown frames with that title. */
    public static List<JFrame> frames(String title) {
        // isShowing leaves out hidden and disposed windows that getWindows still returns.
        return Arrays.stream(Window.getWindows())
                .filter(window -> window instanceof JFrame && window.isShowing() && title.equals(((JFrame) window).getTitle()))
                .map(window -> (JFrame) window)
                .collect(Collectors.toList());
    }

    /** Closes the window as its close box does, and waits until its close listeners have run. */
    public static void close(Window window) throws Exception {
        onEdt(() -> {
            // WINDOW_CLOSING runs the frame's default close operation and its window listeners.
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        // The empty step waits behind any events the closing queued, such as the closed notice
        // after a dispose.
        onEdt(() -> null);
    }

    public static void sql(String... statements) throws Exception {
        // Each call opens a new connection and closes it with the statement afterwards. Statements
        // run in order, and a failing one stops the rest.
        try (Connection connection = LocalPersistence.getNewConnection(); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    /**
     * Lets a step throw any Throwable, including a failed assertion.
     */
    public interface Step {
        void run() throws Throwable;
    }

    /** What the step prints to System.out (and System.err, when err is true). */
    public static String capture(boolean err, Step step) throws Throwable {
        // Both streams are saved before redirecting, so the finally block restores them even when
        // only out was replaced or the step throws.
        final PrintStream out = System.out;
        final PrintStream errOut = System.err;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on, and the bytes are decoded with the same UTF-8 they were written in.
        final PrintStream capture = new PrintStream(bytes, true, "UTF-8");
        System.setOut(capture);
        if (err) {
            System.setErr(capture);
        }
        try {
            step.run();
        } finally {
            System.setOut(out);
            System.setErr(errOut);
        }
        return bytes.toString("UTF-8");
    }
}

/*
 * Tests the tag-renaming program through its own Swing interface instead of calling its logic
 * directly. run starts main, then polls the open windows on the event dispatch thread until the
 * start button, the file chooser and each input dialog appear. It drives each one in turn and
 * returns the dialog that follows. Each test then checks that message and the copy beside the
 * input file. Every UI step goes through onEdt so components are touched only on the Swing thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlTagReplacerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void closeWindows() throws Exception {
        // Leftover windows must go because await searches every showing window, so a dialog left
        // by an earlier test could be found first.
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
    }

    @Test
    public void writesCopyWithNamedTagsRenamed() throws Exception {
        File xml = temp.newFile("doc.xml");
        // The input mixes spaced tag names, a lookalike tag bb, an attribute and a self-closing
        // tag. The expected copy therefore shows that spacing is ignored, a and b swap in one
        // pass, bb is untouched, and attributes and self-closing form remain.
        Files.write(xml.toPath(), List.of("<root>", "< b >x</ b ><bb>y</bb>", "<a id=\"1\">z</a><a/>", "</root>"));

        JOptionPane done = run(xml, " a , b ", "b ,a");

        File copy = new File(temp.getRoot(), "doc_NEW.xml");
        String nl = System.lineSeparator();
        // The expected copy joins lines with the platform separator and ends with one more.
        assertEquals(String.join(nl, "<root>", "<a>x</a><bb>y</bb>", "<b id=\"1\">z</b><b/>", "</root>") + nl,
                Files.readString(copy.toPath()));
        assertEquals("New XML file created:\n" + copy.getAbsolutePath(), done.getMessage());
    }

    @Test
    public void differentCountsShowErrorAndWriteNothing() throws Exception {
        File xml = temp.newFile("doc.xml");

        JOptionPane error = run(xml, "a, b", "c");

        assertEquals("Error: Number of source and destination tags must match!", error.getMessage());
        // Two source tags against one destination must be rejected before any copy is written.
        assertFalse(new File(temp.getRoot(), "doc_NEW.xml").exists());
    }

    @Test
    public void unreadableFileShowsError() throws Exception {
        // The file is never created, so reading it fails, and only the message prefix is checked.
        JOptionPane error = run(new File(temp.getRoot(), "missing.xml"), "a", "c");

        assertTrue(error.getMessage().toString().startsWith("Error processing file"));
    }

    /** Starts the program, clicks its button, picks the file, answers both input dialogs; returns the dialog after them. */
    private static JOptionPane run(File file, String sources, String dests) throws Exception {
        XmlTagReplacer.main(new String[0]);
        JButton start = await(JButton.class);
        // invokeLater lets this thread go on to await the chooser instead of waiting for the
        // click's handler to return.
        SwingUtilities.invokeLater(start::doClick);

        JFileChooser chooser = await(JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });

        // The sources answer the first input dialog and the destinations the second, since each
        // await finds whichever dialog is showing next.
        for (String answer : new String[] {sources, dests}) {
            JOptionPane input = await(JOptionPane.class);
            onEdt(() -> {
                find(input, JTextField.class).setText(answer);
                find(input, JButton.class).doClick(); // the first button is OK
                return null;
            });
        }
        // After both inputs this is either the success message or an error message.
        return await(JOptionPane.class);
    }

    /** Waits up to ten seconds for a showing window that holds a component of the type. */
    private static <T extends Component> T await(Class<T> type) throws Exception {
        // 200 tries with 50 ms sleeps give the ten-second limit.
        for (int tries = 0; tries < 200; tries++) {
            T found = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    // Only showing windows count, so a closed dialog still listed by getWindows is
                    // not returned.
                    T component = window.isShowing() ? find(window, type) : null;
                    if (component != null) {
                        return component;
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window shows a " + type.getSimpleName());
    }

    /**
     * Depth-first search checks the component itself, then its children in order, and returns the
     * first match or null.
     */
    private static <T extends Component> T find(Component component, Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T onEdt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        SwingUtilities.invokeAndWait(future);
        // get rethrows a failure inside the task wrapped in ExecutionException, so a failed UI
        // step fails the test.
        return future.get();
    }
}

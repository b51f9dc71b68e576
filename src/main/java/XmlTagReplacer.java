/*
 * Provides a Swing window whose one button runs a tag-renaming job on a user-chosen XML file.
 * startReplacement asks for the file and two comma-separated lists, then pairs the lists by
 * position into a map. It reads the whole file through readFile, renames matching opening, closing
 * and self-closing tags in one regex pass, and saves the result beside the original through
 * writeFile. A cancelled or blank prompt ends the job silently, while a count mismatch or an
 * IOException is shown in a dialog.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

public class XmlTagReplacer extends JFrame {

    public XmlTagReplacer() {
        super("XML Tag Replacer");

        JButton startButton = new JButton("Start XML Tag Replacement");
        // The listener runs on the event dispatch thread, so the dialogs and the file reading and
        // writing all happen there.
        startButton.addActionListener(e -> startReplacement());
        add(startButton);

        setSize(350, 100);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setLocationRelativeTo(null);
    }

    private void startReplacement() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Select XML File");
        chooser.setFileFilter(new FileNameExtensionFilter("XML files", "xml"));

        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        File selectedFile = chooser.getSelectedFile();

        String sourceInput = JOptionPane.showInputDialog(
                this,
                "Enter source tag names (comma-separated):",
                "Source Tags",
                JOptionPane.PLAIN_MESSAGE
        );

        if (sourceInput == null || sourceInput.trim().isEmpty()) {
            return;
        }

        String destInput = JOptionPane.showInputDialog(
                this,
                "Enter destination tag names (comma-separated, same order):",
                "Destination Tags",
                JOptionPane.PLAIN_MESSAGE
        );

        if (destInput == null || destInput.trim().isEmpty()) {
            return;
        }

        // The split absorbs spaces around commas, so " a , b,c " gives a, b and c; a trailing
        // comma adds no empty entry, because split drops trailing empty strings.
        String[] sources = sourceInput.trim().split("\\s*,\\s*");
        String[] dests   = destInput.trim().split("\\s*,\\s*");

        if (sources.length != dests.length) {
            JOptionPane.showMessageDialog(
                    this,
                    "Error: Number of source and destination tags must match!",
                    "Mismatch",
                    JOptionPane.ERROR_MESSAGE
            );
            return;
        }

        // If a source name repeats, the later pair overwrites the earlier one, so "a,a" with "x,y"
        // renames a to y.
        Map<String, String> replacementMap = new HashMap<>();
        for (int i = 0; i < sources.length; i++) {
            replacementMap.put(sources[i], dests[i]);
        }

        try {
            String content = readFile(selectedFile);

            // Perform replacements for both opening and closing tags
            StringBuilder sourceNames = new StringBuilder();
            // Names are quoted before joining, so regex characters in a tag are matched literally.
            // The map's order does not matter: the third group needs ">" or whitespace after the
            // name, so "a" cannot match inside "<ab>". For example, with Item mapped to Entry,
            // `<Item id="3">` becomes `<Entry id="3">` and `< / Item >` becomes `</Entry>`.
            for (String sourceTag : replacementMap.keySet()) {
                sourceNames.append(sourceNames.length() == 0 ? "" : "|").append(Pattern.quote(sourceTag));
            }

            // In one pass, so that a tag renamed by one pair is not renamed again by another:
            // <sourceTag> and </sourceTag>, and an opening tag with attributes or self-closing, whose rest is kept
            content = Pattern.compile("<\\s*(/?)\\s*(" + sourceNames + ")(\\s*>|\\s*/\\s*>|\\s[^>]*>)").matcher(content)
                    .replaceAll(tag -> Matcher.quoteReplacement("<" + tag.group(1) + replacementMap.get(tag.group(2))
                            + (tag.group(3).trim().equals(">") ? ">" : tag.group(3))));

            // Create new file name: original_NEW.xml
            String newPath = selectedFile.getAbsolutePath().replaceFirst("(?i)\\.xml$", "") + "_NEW.xml";
            // A trailing ".xml" is removed in any letter case, so /d/data.XML becomes
            // /d/data_NEW.xml. FileWriter replaces any existing file of that name.
            writeFile(newPath, content);

            JOptionPane.showMessageDialog(
                    this,
                    "New XML file created:\n" + newPath,
                    "Success",
                    JOptionPane.INFORMATION_MESSAGE
            );

        } catch (IOException ex) {
            JOptionPane.showMessageDialog(
                    this,
                    "Error processing file: " + ex.getMessage(),
                    "Error",
                    JOptionPane.ERROR_MESSAGE
            );
        }
    }

    private String readFile(File file) throws IOException {
        StringBuilder content = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line;

        while ((line = reader.readLine()) != null) {
            // readLine strips line terminators, so every line, including the last, ends with the
            // platform separator in the output.
            content.append(line).append(System.lineSeparator());
        }

        reader.close();
        return content.toString();
    }

    private void writeFile(String path, String content) throws IOException {
        BufferedWriter writer = new BufferedWriter(new FileWriter(path));
        writer.write(content);
        writer.close();
    }

    public static void main(String[] args) {
        // The frame is built and shown on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(() -> {
            new XmlTagReplacer().setVisible(true);
        });
    }
}

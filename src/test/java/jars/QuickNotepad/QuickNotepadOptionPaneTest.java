/*
 * Builds the QuickNotepad option pane without a running jEdit, checks that its widgets start from
 * the plugin's props, and checks that save writes back values makeFont reads. Before any test, a
 * property manager is created by reflection and put into jEdit's static field. Every entry of
 * QuickNotepad.props is then copied into it, so the pane's texts and defaults can be looked up as
 * they would be inside jEdit.
 */
package jars.QuickNotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.gjt.sp.jedit.gui.FontSelector;
import org.gjt.sp.jedit.jEdit;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pane outside jEdit: its property manager is set up here, with the plugin's props loaded.
 */
public class QuickNotepadOptionPaneTest {

	@BeforeClass
	public static void properties() throws Exception {
		// PropertyManager's no-argument constructor is not public, so it is opened with
		// setAccessible; propMgr is a static field, hence set with a null target.
		Constructor<?> c = Class.forName("org.gjt.sp.jedit.PropertyManager").getDeclaredConstructor();
		c.setAccessible(true);
		Field propMgr = jEdit.class.getDeclaredField("propMgr");
		propMgr.setAccessible(true);
		propMgr.set(null, c.newInstance());

		Properties props = new Properties();
		// The props file is read from the classpath root, and try-with-resources closes the
		// stream.
		try (InputStream in = QuickNotepadOptionPane.class.getResourceAsStream("/QuickNotepad.props")) {
			props.load(in);
		}
		// Each key goes through jEdit.setProperty, which puts it where jEdit.getProperty looks.
		for (String name : props.stringPropertyNames())
			jEdit.setProperty(name, props.getProperty(name));
	}

	/**
	 * Depth-first search of the component tree that adds every match to found in visiting order
	 * and returns it, so get(0) picks the first match.
	 */
	static <T> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				find((Container) child, type, found);
		}
		return found;
	}

	@Test
	public void buildsFromThePropsAndSavesWhatMakeFontReads() {
		// The props tie the plugin class to the quicknotepad pane and give the code that creates
		// it.
		assertEquals("new jars.QuickNotepad.QuickNotepadOptionPane();", jEdit.getProperty("options.quicknotepad.code"));
		assertEquals("quicknotepad", jEdit.getProperty("plugin.jars.QuickNotepad.QuickNotepadPlugin.option-pane"));

		QuickNotepadOptionPane pane = new QuickNotepadOptionPane();
		// init builds the widgets, so the searches come after it.
		pane.init();

		JCheckBox show = find(pane, JCheckBox.class, new ArrayList<JCheckBox>()).get(0);
		assertEquals("Display note file path", show.getText());
		assertTrue(show.isSelected());
		List<String> labels = new ArrayList<String>();
		for (JLabel l : find(pane, JLabel.class, new ArrayList<JLabel>()))
			labels.add(l.getText());
		assertEquals("[Note file:, Font:]", labels.toString());
		JTextField path = find(pane, JTextField.class, new ArrayList<JTextField>()).get(0);
		JButton choose = find(pane, JButton.class, new ArrayList<JButton>()).get(0);
		assertEquals("Choose", choose.getText());
		FontSelector font = find(pane, FontSelector.class, new ArrayList<FontSelector>()).get(0);
		// The default font, plain Monospaced at size 14, comes from the props.
		assertEquals(new Font("Monospaced", Font.PLAIN, 14), font.getFont());

		show.setSelected(false);
		path.setText("/notes/quick.txt");
		font.setFont(new Font("Serif", Font.BOLD | Font.ITALIC, 18));
		// save writes the check box, path and font into jEdit properties; makeFont then rebuilds
		// the same bold-italic Serif 18 from them.
		pane.save();

		assertEquals("false", jEdit.getProperty("options.quicknotepad.show-filepath"));
		assertEquals("/notes/quick.txt", jEdit.getProperty("options.quicknotepad.filepath"));
		assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 18), QuickNotepadOptionPane.makeFont());
	}
}

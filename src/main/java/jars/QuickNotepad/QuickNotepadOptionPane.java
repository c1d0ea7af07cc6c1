/*
 * Supplies the settings pane for the notepad plugin: a show-path check box, a file path field with
 * a browse button, and a font selector. _init builds the controls from stored jEdit properties,
 * and _save writes their current state back under the same keys. The static makeFont turns the
 * three stored font properties into a Font, falling back to defaults when the numbers cannot be
 * parsed, and is used to seed the selector.
 */
package jars.QuickNotepad;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.gjt.sp.jedit.AbstractOptionPane;
import org.gjt.sp.jedit.GUIUtilities;
import org.gjt.sp.jedit.browser.VFSBrowser;
import org.gjt.sp.jedit.gui.FontSelector;
import org.gjt.sp.jedit.jEdit;

public class QuickNotepadOptionPane extends AbstractOptionPane
implements ActionListener {
	// {{{ Private members
	
	private JCheckBox showPath;
	// text field for file's path entry
	private JTextField pathName;
	private FontSelector font;

// {{{ QuickNotepadOptionPane constructor
	public QuickNotepadOptionPane() {
		super("quicknotepad");
	}
// }}}

// {{{ _init() method
	public void _init() {

		// The box starts checked only when the stored value is exactly "true"; any other text
		// leaves it unchecked.
		showPath = new JCheckBox(jEdit.getProperty("options.quicknotepad.show-filepath.title"),
				 jEdit.getProperty("options.quicknotepad.show-filepath").equals("true"));
		addComponent(showPath);
		
		pathName = new JTextField(jEdit.getProperty("options.quicknotepad.filepath"));
		JButton pickPath = new JButton(jEdit.getProperty("options.quicknotepad.choose-file"));
		// The pane itself handles the button's click in actionPerformed.
		pickPath.addActionListener(this);
		
		JPanel pathPanel = new JPanel(new BorderLayout(0, 0));
		pathPanel.add(pathName, BorderLayout.CENTER);
		pathPanel.add(pickPath, BorderLayout.EAST);
		addComponent(jEdit.getProperty("options.quicknotepad.file"), pathPanel);
		
		font = new FontSelector(makeFont());
		addComponent(jEdit.getProperty("options.quicknotepad.choose-font"), font);
}
// }}}

// {{{ _save() method
	public void _save() {
		jEdit.setProperty("options.quicknotepad.filepath", pathName.getText());
		
		Font _font = font.getFont();
		// Family, size and style are stored as separate strings under the keys makeFont reads, so
		// a save followed by makeFont rebuilds the same font; for example, bold italic at 12
		// points stores size "12" and style "3".
		jEdit.setProperty("options.quicknotepad.font", _font.getFamily());
		jEdit.setProperty("options.quicknotepad.fontsize", String.valueOf(_font.getSize()));
		jEdit.setProperty("options.quicknotepad.fontstyle", String.valueOf(_font.getStyle()));
		jEdit.setProperty("options.quicknotepad.show-filepath", String.valueOf(this.showPath.isSelected()));
	}
// }}}

// {{{ actionPerformed() method
	@Override
	public void actionPerformed(ActionEvent evt) {
		// Opens a single-selection open dialog; on cancel it returns null and the field keeps its
		// old text, otherwise the first chosen path replaces it.
		String[] paths = GUIUtilities.showVFSFileDialog(null,
			null,
			VFSBrowser.OPEN_DIALOG,
			false);
		if (paths != null)
			pathName.setText(paths [0]);
	}
	//}}}
	
// {{{ makeFont() method
	public static Font makeFont() {
		String family = jEdit.getProperty("options.quicknotepad.font");
		int size;
		// Integer.parseInt also throws NumberFormatException on null, so a missing size property
		// falls back to 14 just as malformed text does.
		try {
			size = Integer.parseInt(
				 jEdit.getProperty("options.quicknotepad.fontsize"));
		} 
		catch (NumberFormatException nf) {
			size = 14;
		}

		int style;
		try {
			// A missing or malformed style falls back to plain.
			style = Integer.parseInt(
				 jEdit.getProperty("options.quicknotepad.fontstyle"));
		} 
		catch (NumberFormatException nf) {
			style = Font.PLAIN;
		}

		return new Font(family, style, size);
	}
// }}}	
}

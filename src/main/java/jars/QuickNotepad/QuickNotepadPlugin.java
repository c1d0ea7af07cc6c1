package jars.QuickNotepad;

import org.gjt.sp.jedit.EditPlugin;

/**
 * The plugin's start: jEdit loads a plugin jar only through a class like this one, and lists the
 * option pane that QuickNotepad.props declares for it.
 */
public class QuickNotepadPlugin extends EditPlugin {
}

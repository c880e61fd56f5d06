/*
 * Single-line text field editor, five columns wide, whose panel action goes to a TextFieldAction.
 */
package app.editor.table;

import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JTextField;

class ActionTextFieldEditor extends AbstractTextEditor {

	ActionTextFieldEditor(final OptionItem context,
			final Map row) {
		super(context, row, new JTextField(5));
		// This works only because the super constructor already created editorComponent.
		editorComponent.addActionListener(createActionListener());
	}
	
	protected ActionListener createActionListener() {
		return new TextFieldAction(this);
	}

}

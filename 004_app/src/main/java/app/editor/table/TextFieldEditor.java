/*
 * Plain single-line text field editor. Its width comes from the item and row map, and a
 * FieldKeyHandler is attached. A commit re-applies the field's text through setText.
 */
package app.editor.table;

import java.awt.Color;
import java.util.Map;

import javax.swing.JTextField;

class TextFieldEditor extends TextComponentEditor {

	public TextFieldEditor(final OptionItem context, final Map row) {
		this(context, row, new JTextField(getColumns(
			context, row)));
	}

	TextFieldEditor(final OptionItem context, final Map row,
			final JTextField textField) {
		super(context, row, textField);
		// Keys are handled here because, unlike AbstractTextEditor, no button panel is involved.
		textField.addKeyListener(new FieldKeyHandler(this));
	}

	
	protected void onCommit() {
		setText(textComponent.getText(), true);
	}

	Color getBackgroundColor(final boolean enabled) {
		return enabled ? UiColors.get("TextField.background")
			: UiColors.get("TextField.inactiveBackground");
	}

}

/*
 * Multi-line comment editor: a word-wrapping text area inside a scroll pane. The row and column
 * counts come from the item and row map. The public constructors can make it read-only and can
 * apply a font size from the item's attributes.
 */
package app.editor.table;

import java.awt.Color;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class TextAreaEditor extends TextComponentEditor {

	private JScrollPane scrollPane;

	public TextAreaEditor(final OptionItem context, final Map row) {
		this(context, row, true);
	}

	
	public TextAreaEditor(final OptionItem context, final Map row,
			final boolean enabled) {
		this(context, row, new JTextArea(
			getRows(context, row), getColumns(
				context, row)));
		// Read-only areas drop their background so they do not look like inactive fields.
		textComponent.setEditable(enabled);
		// remove different background in case text area can not be edited
		if (!enabled) {
			textComponent.setBackground(null);
		}
		// A font size is applied only when it is a Number; any other value keeps the default font.
		final Object fontSize = context.getAttribute("CommentOptionItem.fontSize");
		if (fontSize instanceof Number) {
			textComponent.setFont(textComponent.getFont().deriveFont(((Number) fontSize).floatValue()));
		}
	}

	TextAreaEditor(final OptionItem context, final Map row,
			final JTextArea textArea) {
		super(context, row, textArea);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		scrollPane = new JScrollPane(textArea);
		// Applies the item's enabled state once the text area is set up.
		setEnabledState(context.isEnabled());
	}

	
	Color getBackgroundColor(final boolean enabled) {
		return enabled ? UiColors.get("TextArea.background")
			: UiColors.get("TextArea.inactiveBackground");
	}

	/**
	 * The scroll pane, not the area, goes into the layout.
	 */
	public JComponent getComponent() {
		return scrollPane;
	}

}

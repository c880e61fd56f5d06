/*
 * Base for text editors that wrap their text component in a ButtonPanel. initComponent builds that
 * panel and adds an EditorKeyHandler to the text component, and getComponent hands out the panel
 * rather than the bare text component. onCommit sends the component's current text back through
 * setText. setEnabledState acts only when the requested state differs from the text component's
 * current one.
 */
package app.editor.table;

import java.awt.Color;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

abstract class AbstractTextEditor extends TextComponentEditor {

	/**
	 * Client-property key; ColorEditor sets it on its icon label to pick the left-aligned popup
	 * command.
	 */
	static final String ACTION_COMMAND_KEY = "JTextFieldJButtonEditor.actionCommand";

	ButtonPanel editorComponent;

	AbstractTextEditor(final OptionItem context, final Map row,
			final JTextComponent textComponent) {
		super(context, row, textComponent);
	}

	void initComponent(final OptionItem context, final Map row) {
		editorComponent = new ButtonPanel(textComponent);
		textComponent.addKeyListener(new EditorKeyHandler(this));
	}

	public JComponent getComponent() {
		return editorComponent;
	}

	protected void onCommit() {
		setText(textComponent.getText(), true);
	}

	public void setEnabledState(final boolean enabled) {
		// The text component's state is the reference, so a repeated call with the same value does
		// nothing.
		final boolean wasEnabled = textComponent.isEnabled();
		if (wasEnabled != enabled) {
			editorComponent.setEnabled(enabled);
			enabledChanged(wasEnabled, enabled);
		}
	}

	
	Color getBackgroundColor(final boolean enabled) {
		return enabled ? UiColors.get("TextField.background")
			: UiColors.get("TextField.inactiveBackground");
	}

}

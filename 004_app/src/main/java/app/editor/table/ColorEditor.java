/*
 * Color editor that shows a color as text, with an optional trigger button, an optional swatch
 * icon and either a popup or a chooser dialog. The constructor reads flags from the context map,
 * falling back to the model's attributes for the icon-trigger choice. It then attaches an action
 * listener picked from the model's popup, list and custom-color switches. Chosen colors, from the
 * popup or the dialog, flow through setColorValue, which keeps the swatch in sync before storing
 * the value.
 */
package app.editor.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

class ColorEditor extends AbstractTextEditor implements ColorPopupListener {

	static final String USE_ICON_TRIGGER_KEY = "JTextFieldColorEditor.useIconAsTrigger";

	static final String BUTTON_FOCUSABLE_KEY = "JTextFieldColorEditor.buttonIsFocusable";

	static final String SHOW_ICON_KEY = "JTextFieldColorEditor.showIcon";

	private static final String LEFT_ALIGNED_POPUP_KEY = "JTextFieldColorEditor.leftAlignedPopup";

	private final ColorFactory factory;

	private final ColorIcon icon;

	ColorEditor(final ColorOptionItem colorModel, final ColorFactory factory,
			final Map context, final ColorTextField attr) {
		super(colorModel, context, attr);
		ColorIcon tempIcon = null;
		if (context != null) {
			// Only an explicit FALSE turns focus off; a missing key or null keeps the button's
			// default.
			if (Boolean.FALSE.equals(context.get(BUTTON_FOCUSABLE_KEY))) {
				editorComponent.getButton().setFocusable(false);
			}
			// use icon if icon action command is chosen
			if (context.containsKey(USE_ICON_TRIGGER_KEY)) {
				// A key in the context map wins over the model attribute even when its value is
				// false; removing index 1 takes the second child out of the panel.
				if (Boolean.TRUE.equals(context.get(USE_ICON_TRIGGER_KEY))) {
					editorComponent.remove(1);
				}
			} else if (Boolean.TRUE.equals(colorModel.getAttribute(USE_ICON_TRIGGER_KEY))) {
				editorComponent.remove(1);
			}

			// see if we should add an icon showing the initial color value
			if (Boolean.TRUE.equals(context.get(SHOW_ICON_KEY))) {
				tempIcon = new ColorIcon((Color) colorModel.getValue());
				JLabel l = new JLabel(tempIcon);
				l.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 3));

				// if the button has been removed, put the popup to the left of the icon
				if (editorComponent.getComponentCount() == 1) {
					l.putClientProperty(ACTION_COMMAND_KEY, LEFT_ALIGNED_POPUP_KEY);
				}
				editorComponent.add(l, BorderLayout.WEST);
			}
		}
		// Added after the optional removal and label, so the listener is on the final layout.
		editorComponent.addActionListener(createListener());
		this.factory = factory;
		// Stays null unless SHOW_ICON_KEY is TRUE; setColorValue checks for that.
		this.icon = tempIcon;
	}
	
	protected void onCommit() {
		super.onCommit();
		// make sure that recent colors change
		ColorPopup.addRecentColor((Color) getValue());
	}

	protected ActionListener createListener() {
		ColorOptionItem colorModel = (ColorOptionItem) item;
		// Any one of the three switches selects the choice action; only with all three off is the
		// simple action used.
		if (colorModel.isPopupEnabled() || colorModel.isColorListEnabled() || colorModel.isCustomColorEnabled()) {
			return new ColorChoiceAction(this);
		} else {
			return new SimpleColorAction(this);
		}
	}

	void setPopupVisibleState(final boolean state) {
		showPopup(textComponent, state);
	}
	

	void showPopup(final JComponent anchorComponent, final boolean atLeft) {
		final ColorPopup handler = createPopupHandler(anchorComponent);
		final JPopupMenu popup = handler.getPopupMenu();
		// When atLeft is false the popup's right edge lines up with the panel's: a 120-wide panel
		// and an 80-wide popup give x = 40. The popup opens below the anchor.
		popup.show(anchorComponent, atLeft ? 0 : getComponent().getWidth()
			- popup.getPreferredSize().width, anchorComponent.getHeight());
	}

	ColorPopup createPopupHandler(
			final JComponent anchorComponent) {
		final ColorPopup handler = new ColorPopup((ColorOptionItem) item, anchorComponent,
			factory);
		handler.setListener(this);
		// Each call builds a new popup, seeded with the current value and reporting back to this
		// editor.
		handler.setColor((Color) getValue());
		return handler;
	}

	void onActivate() {
		pickColor(textComponent);
	}

	void pickColor(final JComponent anchorComponent) {
		final Color newColor = ColorChooser.showDialog(anchorComponent,
			"",
			(Color) getValue(), item);
		// A null result, the dialog being closed without a choice, leaves the value unchanged.
		if (newColor != null) {
			setColorValue(newColor);
		}
	}
	
	public void setColorValue(final Object newValue) {
		// Only Color values repaint the swatch, but every value is still passed on.
		if (icon != null && newValue instanceof Color) {
			icon.setColor((Color) newValue);
		}
		super.setColorValue(newValue);		
	}

	public void onPopupColorSelected(final JPopupMenu popup, final Object selectedValue) {
		setColorValue(selectedValue);
		popup.setVisible(false);
	}

	public void onPopupCancel() {
		// NOP
	}
	
	Color getBackgroundColor(final boolean enabled) {
		return enabled ? UiColors.get("TextField.background")
			: UiColors.get("TextField.inactiveBackground");
	}
	
	
	static ColorEditor create(final ColorOptionItem colorModel, final ColorFactory colorFactory) {
		final ColorConverter model = createColorModel(colorModel);
		// The map carries only the converter, which the text field shares.
		final Map outerMap = new HashMap();
		outerMap.put(EditorKeys.CONVERTER, model);
		final ColorTextField attributes = new ColorTextField(model, true);
		return new ColorEditor(colorModel, colorFactory, outerMap, attributes);
	}

	
	static ColorConverter createColorModel(final ColorOptionItem colorModel) {
		return ColorConverter.create(colorModel);
	}

	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException e) {
			// Turns the checked exception into an Error, so callers need no catch.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}

/*
 * ColorEditor used inside a table cell editor, anchoring dialogs and popups to the owner's table
 * instead of the text field. A popup selection, a popup cancel and a closed dialog each end the
 * owner's editing session. The owner's popup-active flag is set while a popup is shown.
 */
package app.editor.table;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

class TableColorEditor extends ColorEditor {

  private final ColorCellEditor owner;

  TableColorEditor(final ColorCellEditor owner, final ColorOptionItem model, final ColorFactory factory,
      final Map context, final ColorTextField attr) {
    super(model, factory, context, attr);
    this.owner = owner;
  }

  public void onPopupColorSelected(final JPopupMenu popup, final Object selectedValue) {
    super.onPopupColorSelected(popup, selectedValue);
    // The flag is cleared before editing stops; the value is set by the super call first.
    ColorCellEditor.setPopupActive(owner, false);
    owner.stopCellEditing();
    owner.finishEditing();
  }

  public void onPopupCancel() {
    // A cancel discards the edit; it does not commit.
    owner.cancelCellEditing();
    owner.finishEditing();
  }

  @Override
  void initComponent(OptionItem context, Map row) {
    super.initComponent(context, row);
    // This replaces the panel built by super, while the key listener super added stays on the text
    // component.
    editorComponent = new TableButtonPanel(textComponent);
  }

  @Override
  void onActivate() {
    // The anchor is the owner's table, read through its table reference.
    pickColor((JTable) ColorCellEditor.getTableReference(owner).get());
  }

  void pickColor(final JComponent anchorComponent) {
    installClientProperty(anchorComponent);
    final Color newColor = ColorChooser.showDialog(anchorComponent, "",
        (Color) getValue(), item);
    if (newColor != null) {
      setColorValue(newColor);
    }
    // Editing stops even when the dialog returned null, so the old value is committed.
    owner.stopCellEditing();
    owner.finishEditing();
  }

  void setPopupVisibleState(boolean state) {
    showPopup((JTable) ColorCellEditor.getTableReference(owner).get(), state);
  }
  
  void showPopup(JComponent anchorComponent, boolean atLeft) {
    installClientProperty(anchorComponent);
    ColorCellEditor.setPopupActive(owner, true);
    final ColorPopup handler = createPopupHandler(anchorComponent);
    final JPopupMenu popup = handler.getPopupMenu();
    final Rectangle cellRect;
    cellRect = ((JTable) anchorComponent).getCellRect(
        ColorCellEditor.getRow(owner), ColorCellEditor.getColumn(owner), true);
    // The x position is taken from the cell, not the editor. For a cell at x 200 and 100 wide,
    // with a 60-wide popup, right alignment gives 240. The popup opens below the cell.
    final int placementOffset = atLeft ? 0 : cellRect.width - popup.getPreferredSize().width;
    popup.show(anchorComponent, cellRect.x + placementOffset, cellRect.y
        + cellRect.height);
  }

  private void installClientProperty(JComponent anchorComponent) {
    // Stores an owner record on the anchor under the chooser's key before each dialog or popup.
    anchorComponent.putClientProperty(ColorChooser.OWNER_KEY, new ChooserOwner(item, anchorComponent));
  }
}

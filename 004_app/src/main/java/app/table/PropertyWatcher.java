package app.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <P>
 * Releases the handle of a {@link SelectionModel} from the old value of a
 * property change and notifies the model of the change.
 * </P>
 */
class PropertyWatcher implements PropertyChangeListener {

  private final SelectionModel selectionModel;

  /**
   * Creates a new property watcher.
   * @param selectionModel the model to notify
   */
  PropertyWatcher(SelectionModel selectionModel) {
    this.selectionModel = selectionModel;
  }

  /*
   * (non-Javadoc)
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  public void propertyChange(PropertyChangeEvent evt) {
    // A handle is released only when one is held and the old value is a SnapHandle. It is then
    // cleared so it cannot be released twice. Every change is still notified.
    if (SelectionModel.getHandle(selectionModel) != null &&
        evt.getOldValue() instanceof SnapHandle) {
      ((SnapHandle) evt.getOldValue()).release(SelectionModel
          .getHandle(selectionModel));
      SelectionModel.setHandle(selectionModel, null);
    }
    selectionModel.notifyChanged();
  }

}

// Stand-in for the host IDE's combo box model over a list of items.
package com.intellij.ui;

import javax.swing.DefaultComboBoxModel;
import java.util.List;

public class CollectionComboBoxModel<T> extends DefaultComboBoxModel<T> {
  @SuppressWarnings("unchecked")
  public CollectionComboBoxModel(List<T> items, T selection) {
    super((T[])items.toArray());
    setSelectedItem(selection);
  }
}

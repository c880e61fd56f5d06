// Stand-in for the host IDE's combo box visibility panel: the visibilities by their names in a combo box.
package com.intellij.refactoring.ui;

import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import java.awt.BorderLayout;
import java.util.Arrays;

/**
 * Index i of the combo box stands for options[i]; an unknown visibility clears the selection.
 */
public class ComboBoxVisibilityPanel<V> extends VisibilityPanelBase<V> {
  private final V[] myOptions;
  private final JComboBox<String> myComboBox;

  public ComboBoxVisibilityPanel(V[] options, String[] presentableNames) {
    super();
    myOptions = options;
    myComboBox = new JComboBox<>(presentableNames);
    myComboBox.addActionListener(e -> stateChanged(new ChangeEvent(this)));
    setLayout(new BorderLayout());
    add(myComboBox, BorderLayout.CENTER);
  }

  @Override
  public V getVisibility() {
    int index = myComboBox.getSelectedIndex();
    return index < 0 ? null : myOptions[index];
  }

  @Override
  public void setVisibility(V visibility) {
    myComboBox.setSelectedIndex(Arrays.asList(myOptions).indexOf(visibility));
  }
}

/*
 * Provides a Swing panel for choosing the visibility a refactoring gives a PHP member: as is,
 * private, protected or public. The layout routine builds four radio buttons in one button group.
 * The constructor maps each button to its visibility string, and getVisibility and setVisibility
 * translate between the selected button and that string through the map. Every button action is
 * passed to the base class's stateChanged as a ChangeEvent whose source is the panel.
 */
package com.jetbrains.php.refactoring.ui;

import com.intellij.DynamicBundle;
import com.intellij.openapi.util.Comparing;
import com.intellij.refactoring.ui.VisibilityPanelBase;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jetbrains.php.lang.psi.elements.PhpModifier;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;

import org.jetbrains.annotations.NotNull;

public class PhpVisibilityPanel extends VisibilityPanelBase<String> {
  /**
   * Marker value for keeping the member's current visibility; the other three values are
   * PhpModifier.Access names.
   */
  public static final String AS_IS = "AS_IS";
  private JRadioButton myAsIsRb;
  private JRadioButton myPrivateRb;
  private JRadioButton myProtectedRb;
  private JRadioButton myPublicRb;
  private JPanel myContentPane;
  private ButtonGroup myButtonGroup;

  /**
   * Filled once in the constructor and used for lookups in both directions; as a HashMap its
   * iteration order, and so the order returned by visibilities(), is unspecified.
   */
  private final Map<JRadioButton, String> myVisibilities = new HashMap<>();

  public PhpVisibilityPanel() {
    // Must come first: it creates the buttons, the content pane and the button group that every
    // following line reads, which are null until it runs.
    $$$setupUI$$$();
    setLayout(new BorderLayout());
    add(myContentPane, BorderLayout.CENTER);
    ((GridLayoutManager)myContentPane.getLayout()).setVGap(0);

    myVisibilities.put(myAsIsRb, AS_IS);
    myVisibilities.put(myPublicRb, PhpModifier.Access.PUBLIC.toString());
    myVisibilities.put(myProtectedRb, PhpModifier.Access.PROTECTED.toString());
    myVisibilities.put(myPrivateRb, PhpModifier.Access.PRIVATE.toString());

    // One shared listener for all buttons, so any click is reported the same way no matter which
    // visibility was picked.
    final ActionListener listener = new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        stateChanged(new ChangeEvent(PhpVisibilityPanel.this));
      }
    };
    // Only buttons added to the group in the layout routine get the listener, so a new button must
    // also join the group to report changes.
    for (final Enumeration<AbstractButton> e = myButtonGroup.getElements(); e.hasMoreElements(); ) {
      e.nextElement().addActionListener(listener);
    }
  }


  /**
   * Returns the value of the selected button; the group allows at most one. The layout routine
   * selects no button, so until setVisibility or a click, the assertion fails when assertions are
   * enabled and null is returned otherwise.
   */
  @Override
  public String getVisibility() {
    for (final JRadioButton btn : myVisibilities.keySet()) {
      if (btn.isSelected()) {
        return myVisibilities.get(btn);
      }
    }
    assert false : "None of the buttons is selected";
    return null;
  }

  @NotNull
  public List<String> visibilities() {
    // A new list each call, so callers changing it leave the map untouched.
    return new ArrayList<String>(myVisibilities.values());
  }

  @Override
  public void setVisibility(String visibility) {
    for (final Map.Entry<JRadioButton, String> entry : myVisibilities.entrySet()) {
      if (Comparing.equal(visibility, entry.getValue())) {
        entry.getKey().setSelected(true);
        return;
      }
    }
    assert false : "Unknown visibility: " + visibility;
  }

  @Override
  public void setVisible(boolean value) {
    // The content pane is hidden or shown along with the panel.
    super.setVisible(value);
    myContentPane.setVisible(value);
  }

  // Builds the radio buttons and their layout.
  private void $$$setupUI$$$() {
    final JPanel contentPane = new JPanel();
    myContentPane = contentPane;
    contentPane.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JPanel visibilityPanel = new JPanel();
    // Five rows: the four buttons, then a spacer.
    visibilityPanel.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    visibilityPanel.putClientProperty("BorderFactoryClass", "com.intellij.ui.IdeBorderFactory$PlainSmallWithIndent");
    contentPane.add(visibilityPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
    // Title text comes from RefactoringBundle under visibility.border.title.
    visibilityPanel.setBorder(IdeBorderFactory.PlainSmallWithIndent.createTitledBorder(null,
      DynamicBundle.getBundle("messages/RefactoringBundle", PhpVisibilityPanel.class).getString("visibility.border.title"),
      0, 0, null, null));

    final JRadioButton asIsButton = new JRadioButton();
    myAsIsRb = asIsButton;
    $$$loadButtonText$$$(asIsButton,
      DynamicBundle.getBundle("messages/RefactoringBundle", PhpVisibilityPanel.class).getString("visibility.as.is"));
    visibilityPanel.add(asIsButton, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));

    final JRadioButton privateButton = new JRadioButton();
    myPrivateRb = privateButton;
    privateButton.setSelected(false);
    $$$loadButtonText$$$(privateButton,
      DynamicBundle.getBundle("messages/RefactoringBundle", PhpVisibilityPanel.class).getString("visibility.private"));
    visibilityPanel.add(privateButton, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null));

    final JRadioButton protectedButton = new JRadioButton();
    myProtectedRb = protectedButton;
    protectedButton.setHideActionText(false);
    protectedButton.setSelected(false);
    $$$loadButtonText$$$(protectedButton,
      DynamicBundle.getBundle("messages/RefactoringBundle", PhpVisibilityPanel.class).getString("visibility.protected"));
    visibilityPanel.add(protectedButton, new GridConstraints(2, 0, 1, 1, 8, 0, 3, 0, null, null, null));

    final JRadioButton publicButton = new JRadioButton();
    myPublicRb = publicButton;
    $$$loadButtonText$$$(publicButton,
      DynamicBundle.getBundle("messages/RefactoringBundle", PhpVisibilityPanel.class).getString("visibility.public"));
    visibilityPanel.add(publicButton, new GridConstraints(3, 0, 1, 1, 8, 0, 3, 0, null, null, null));

    // The spacer fills the fifth row below the buttons.
    visibilityPanel.add(new Spacer(), new GridConstraints(4, 0, 1, 1, 0, 2, 1, 6, null, null, null));

    // Makes the four buttons mutually exclusive; the constructor also walks this group to attach
    // its listener.
    final ButtonGroup buttonGroup = new ButtonGroup();
    myButtonGroup = buttonGroup;
    buttonGroup.add(asIsButton);
    buttonGroup.add(privateButton);
    buttonGroup.add(protectedButton);
    buttonGroup.add(publicButton);
  }

  public JComponent $$$getRootComponent$$$() {
    // Returns the inner content pane, not this panel.
    return myContentPane;
  }

  // Sets the button text, treating the first single '&' as the mnemonic marker and "&&" as a literal '&'.
  private void $$$loadButtonText$$$(AbstractButton button, String text) {
    // Example: "Pro&tected" becomes text "Protected" with mnemonic 't' at index 3, and "A&&B"
    // becomes "A&B" with no mnemonic.
    final StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        // A trailing '&' is dropped with nothing to mark.
        if (i == text.length()) {
          break;
        }
        // After "&&", or after the first mnemonic is found, the character following '&' is
        // appended as plain text.
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          // The index is into the text with markers removed.
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    button.setText(result.toString());
    if (haveMnemonic) {
      button.setMnemonic(mnemonic);
      button.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}

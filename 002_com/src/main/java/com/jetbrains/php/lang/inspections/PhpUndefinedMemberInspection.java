/*
 * Shared base for the PHP undefined-member inspections. It holds two user options, a
 * downgrade-severity flag and a warn-on-mixed flag, plus a filter that lets subclasses skip
 * receivers whose type is too vague to report on. The options panel copies both flags into
 * checkboxes when it is built. It then writes them back on every checkbox change, so the panel and
 * the inspection instance share those two public fields directly. The panel's layout is built in
 * an instance initializer, which runs before the constructor body, so the checkboxes already exist
 * when the constructor sets them.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.DynamicBundle;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class PhpUndefinedMemberInspection extends PhpInspection {
  /**
   * Subclasses register this message instead of resolving when a receiver's call chain reaches the
   * depth limit they check.
   */
  public static final String CALL_CHAIN_IS_TOO_DEEP_PLEASE_BREAK_INTO_FRAGMENTS = "Call chain is too long to analyse. Break it into fragments of up to 100 calls";
  /**
   * When true, a subclass may report with weaker highlighting; the method inspection does this
   * only when the type also has a magic call method.
   */
  public boolean DOWNGRADE_SEVERITY = false;
  /**
   * When false, shouldNotProcessForType suppresses reports for mixed, object or unknown receiver
   * types.
   */
  public boolean WARN_ON_MIXED = false;

  public boolean isDowngradeSeverity() {
    return DOWNGRADE_SEVERITY;
  }

  public boolean isWarnOnMixed() {
    return WARN_ON_MIXED;
  }

  @Override
  public JComponent createOptionsPanel() {
    OptionsPanel optionsPanel = new OptionsPanel();
    return optionsPanel.getComponent();
  }

  /**
   * Unknown and null parts are stripped first, so "Foo|null" is judged as Foo alone. The method
   * returns true (skip) only when warn-on-mixed is off and either PhpType.isSubType holds for
   * mixed or object against the remaining type, or nothing remains. For example, a receiver typed
   * only as null filters to empty and is skipped.
   */
  protected boolean shouldNotProcessForType(PhpType classReferenceType) {
    PhpType filteredClassReferenceType = classReferenceType.filterUnknown().filterNull();
    return !isWarnOnMixed() &&
           (PhpType.isSubType(PhpType.MIXED, filteredClassReferenceType) ||
            PhpType.isSubType(PhpType.OBJECT, filteredClassReferenceType) ||
            filteredClassReferenceType.isEmpty());
  }

  /**
   * An inner, non-static class, so its listeners write the enclosing inspection's fields without
   * an apply step.
   */
  public class OptionsPanel {
    private JPanel myOptionsPanel;
    private JCheckBox myDowngradeSeverity;
    private JCheckBox myWarnOnMixed;

    public OptionsPanel() {
      // The setSelected(false) calls in the setup method have already run, and these lines
      // overwrite them with the stored option values.
      myDowngradeSeverity.setSelected(DOWNGRADE_SEVERITY);
      myWarnOnMixed.setSelected(WARN_ON_MIXED);
      // Listening on the button model pushes every toggle straight into the field.
      myDowngradeSeverity.getModel().addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          DOWNGRADE_SEVERITY = myDowngradeSeverity.isSelected();
        }
      });
      myWarnOnMixed.getModel().addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          WARN_ON_MIXED = myWarnOnMixed.isSelected();
        }
      });
    }

    public JPanel getComponent() {
      return myOptionsPanel;
    }

    {
      // Creates the panel and checkboxes before the constructor body dereferences them; without
      // this, the constructor would hit null fields.
      $$$setupUI$$$();
    }

    /**
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
      myOptionsPanel = new JPanel();
      // The grid has three rows and one column: the downgrade checkbox in row 0, warn-on-mixed in
      // row 1, and a growing vertical spacer in row 2 that takes the spare height and keeps the
      // checkboxes at the top.
      myOptionsPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
      myDowngradeSeverity = new JCheckBox();
      myDowngradeSeverity.setSelected(false);
      loadButtonText(myDowngradeSeverity,
                     DynamicBundle.getBundle("messages/PhpBundle", OptionsPanel.class).getString("inspection.undefined.member.downgrade"));
      myOptionsPanel.add(myDowngradeSeverity,
                         new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                             GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                             GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      final Spacer spacer1 = new Spacer();
      myOptionsPanel.add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                                                      1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                      null, null, null));
      myWarnOnMixed = new JCheckBox();
      myWarnOnMixed.setSelected(false);
      loadButtonText(myWarnOnMixed,
                     DynamicBundle.getBundle("messages/PhpBundle", OptionsPanel.class).getString("inspection.undefined.member.warnOnMixed"));
      myOptionsPanel.add(myWarnOnMixed, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
      return myOptionsPanel;
    }

    /**
     * Strips '&' markers from a label. The first single '&' marks the next character as the
     * mnemonic, and "&&" yields a literal '&'. For example, "&Warn" gives the text "Warn" with
     * mnemonic 'W' at index 0, while "A&&B" gives "A&B" with no mnemonic. A trailing '&' is
     * dropped, and after the first mnemonic any further single '&' is dropped while its next
     * character is kept.
     */
    private void loadButtonText(final AbstractButton component, final String text) {
      StringBuffer result = new StringBuffer();
      boolean haveMnemonic = false;
      char mnemonic = '\0';
      int mnemonicIndex = -1;
      for (int i = 0; i < text.length(); i++) {
        if (text.charAt(i) == '&') {
          i++;
          if (i == text.length()) break;
          if (!haveMnemonic && text.charAt(i) != '&') {
            haveMnemonic = true;
            mnemonic = text.charAt(i);
            // The index is taken in the stripped text, which is where the underline must appear.
            mnemonicIndex = result.length();
          }
        }
        result.append(text.charAt(i));
      }
      component.setText(result.toString());
      if (haveMnemonic) {
        component.setMnemonic(mnemonic);
        component.setDisplayedMnemonicIndex(mnemonicIndex);
      }
    }
  }
}

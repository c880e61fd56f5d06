/*
 * The constant dialog is its own settings object, because getSettings answers the dialog. Each
 * setting is therefore read from the components at the moment it is asked for. The panel adds to
 * the base's name field and replace-all box either the visibility panel (class scope) or the
 * define() box (any other scope), followed by the target class field.
 */
package com.jetbrains.php.refactoring.introduce.introduceConstant;

import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceDialog;
import com.jetbrains.php.refactoring.ui.PhpVisibilityPanel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import java.util.List;

/**
 * The new constant's name, in capitals; in a class its visibility (as is: none written); in a file whether it is
 * declared with define(); and a class to move it to.
 */
public class PhpIntroduceConstantDialog extends PhpIntroduceDialog<PhpIntroduceConstantSettings> implements PhpIntroduceConstantSettings {
  private final PhpVisibilityPanel myVisibilityPanel = new PhpVisibilityPanel();
  private final JCheckBox myDefineCheckBox = new JCheckBox(PhpBundle.message("refactoring.extract.constant.define.syntax"));
  private final JTextField myTargetClassField = new JTextField();

  public PhpIntroduceConstantDialog(PhpIntroduceContext context) {
    super(context.getProject());
    // Starting at as-is means no modifier is written unless one is picked.
    myVisibilityPanel.setVisibility(PhpVisibilityPanel.AS_IS);
  }

  @NotNull
  @Override
  protected String suggestName(@NotNull List<String> words) {
    // Words are joined with underscores and upper-cased: "user", "name" gives "USER_NAME". No
    // words gives "CONSTANT".
    return words.isEmpty() ? "CONSTANT" : StringUtil.toUpperCase(String.join("_", words));
  }

  @NotNull
  @Override
  protected JComponent createCenterPanel() {
    JComponent panel = super.createCenterPanel();
    // Only one of the two is shown. The hidden one still answers its default: define() unchecked
    // gives false, and as-is gives null.
    if (myContext.getScope() instanceof PhpClass) panel.add(myVisibilityPanel);
    else panel.add(myDefineCheckBox);
    panel.add(new JLabel(PhpBundle.message("refactoring.extract.constant.move.to.class")));
    panel.add(myTargetClassField);
    return panel;
  }

  @NotNull
  @Override
  public PhpIntroduceConstantSettings getSettings() {
    return this;
  }

  @Override
  public boolean isDefineSyntax() {
    return myDefineCheckBox.isSelected();
  }

  @Nullable
  @Override
  public PhpModifier.Access getAccess() {
    String visibility = myVisibilityPanel.getVisibility();
    // Any other visibility is upper-cased into the enum constant's name, so "public" gives PUBLIC.
    return PhpVisibilityPanel.AS_IS.equals(visibility) ? null : PhpModifier.Access.valueOf(StringUtil.toUpperCase(visibility));
  }

  @Nullable
  @Override
  public String getTargetClassFqn() {
    // The text is trimmed first, so an empty or blank field gives null and the constant stays
    // where it is introduced.
    return StringUtil.nullize(myTargetClassField.getText().trim());
  }
}

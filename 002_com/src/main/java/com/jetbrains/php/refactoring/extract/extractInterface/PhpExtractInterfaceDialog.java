/*
 * Lets the user name a new interface and pick which of the class's members go into it, then builds
 * that interface. The constructor fills the check box map from the member infos and calls init(),
 * which lays out the panel. doValidate checks the name and the choice before OK is accepted.
 * doOKAction then, in one write command, creates the interface file, moves the chosen members into
 * it and appends the interface to the class's implements list.
 */
package com.jetbrains.php.refactoring.extract.extractInterface;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.refactoring.PhpMemberInfo;
import com.jetbrains.php.refactoring.PhpMoveClassMemberBase;
import com.jetbrains.php.refactoring.PhpNameUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The name of the interface and the methods it declares; OK writes it to a file of its name beside the class, in the
 * class's namespace, and makes the class implement it.
 */
public class PhpExtractInterfaceDialog extends DialogWrapper {
  private final Project myProject;
  private final PhpClass myClass;
  private final JTextField myNameField;
  /**
   * Each box maps to its member info. Insertion order follows memberInfos, so the boxes are shown
   * in that order and the chosen list keeps it.
   */
  private final Map<JCheckBox, PhpMemberInfo> myMembers = new LinkedHashMap<>();

  public PhpExtractInterfaceDialog(Project project, PhpClass phpClass, List<PhpMemberInfo> memberInfos) {
    super(project, true);
    myProject = project;
    myClass = phpClass;
    // The default name is the class name plus "Interface": class Foo suggests FooInterface.
    myNameField = new JTextField(phpClass.getName() + "Interface");
    // Each box is labelled with the member's name and "()", and starts checked or unchecked as its
    // member info says.
    for (PhpMemberInfo info : memberInfos) myMembers.put(new JCheckBox(info.getMember().getName() + "()", info.isChecked()), info);
    setTitle(PhpExtractInterfaceHandler.getRefactoringName());
    // init() builds the panel through createCenterPanel, so it must run after the name field and
    // the boxes exist.
    init();
  }

  @NotNull
  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(new JLabel(PhpBundle.message("refactoring.extract.interface.name.label")));
    panel.add(myNameField);
    // The boxes are stacked below the name field in map order.
    myMembers.keySet().forEach(panel::add);
    return panel;
  }

  @Nullable
  @Override
  protected ValidationInfo doValidate() {
    // The name is trimmed, so surrounding spaces neither fail the check nor reach the file name.
    String name = myNameField.getText().trim();
    if (!PhpNameUtil.isValidFunctionName(name)) return new ValidationInfo(PhpBundle.message("validation.invalid.identifier", name), myNameField);
    // The name is appended as is to the class's namespace name, the same value that doOKAction
    // strips of backslashes. A match among any symbols or among interfaces rejects the name.
    if (!PhpIndex.getInstance(myProject).getAnyByFQN(myClass.getNamespaceName() + name).isEmpty() ||
        !PhpIndex.getInstance(myProject).getInterfacesByFQN(myClass.getNamespaceName() + name).isEmpty()) {
      return new ValidationInfo(PhpBundle.message("refactoring.extract.interface.already.exists", name), myNameField);
    }
    // With no box selected the error is not tied to a component.
    return getChosenMembers().isEmpty() ? new ValidationInfo(PhpBundle.message("refactoring.extract.interface.no.members.chosen")) : null;
  }

  /**
   * Both validation and OK read the chosen members here, from the boxes selected at that moment.
   */
  private List<PhpClassMember> getChosenMembers() {
    List<PhpClassMember> members = new ArrayList<>();
    myMembers.forEach((box, info) -> {
      if (box.isSelected()) members.add(info.getMember());
    });
    return members;
  }

  @Override
  protected void doOKAction() {
    String name = myNameField.getText().trim();
    // The file creation, the member move and the implements change all run inside one command
    // named after the refactoring.
    WriteCommandAction.writeCommandAction(myProject).withName(PhpExtractInterfaceHandler.getRefactoringName()).run(() -> {
      // One leading and one trailing backslash are removed, so "\App\Models\" gives "App\Models".
      // The global namespace gives an empty string, and then no namespace line is written.
      String namespace = myClass.getNamespaceName().replaceAll("^\\\\|\\\\$", "");
      // For App\Models and FooInterface the text is "<?php", a blank line, "namespace
      // App\Models;", a blank line, "interface FooInterface" and an empty body.
      String text = "<?php\n" + (namespace.isEmpty() ? "" : "\nnamespace " + namespace + ";\n") + "\ninterface " + name + "\n{\n}\n";
      // The file is built in memory and added to the directory of the class's file. The copy that
      // add answers is the one searched next.
      PsiFile file = myClass.getContainingFile().getContainingDirectory()
        .add(PsiFileFactory.getInstance(myProject).createFileFromText(name + ".php", PhpFileType.INSTANCE, text));
      // The only class in the new file is the empty interface.
      PhpClass phpInterface = PsiTreeUtil.findChildOfType(file, PhpClass.class);
      PhpMoveClassMemberBase.getInstance(phpInterface, true).move(getChosenMembers(), false);
      List<String> names = new ArrayList<>();
      // Existing names are kept as they are written, and the new one is appended: "implements A,
      // B" becomes "A, B, FooInterface", unqualified.
      for (ClassReference reference : myClass.getImplementsList().getReferenceElements()) names.add(reference.getText());
      names.add(name);
      myClass.getImplementsList().replace(PhpPsiElementFactory.createImplementsList(myProject, String.join(", ", names)));
    });
    // The dialog closes with OK only after the write command has run.
    super.doOKAction();
  }
}

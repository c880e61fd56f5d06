// Stand-in for the host IDE's caller chooser: the callers of a method to check, handed to the callback on OK.
package com.intellij.refactoring.changeSignature;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.Consumer;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Lists the method's callers as unchecked boxes and hands the checked ones, in list order, to the
 * callback on OK; unlike the host's caller tree, previousTree is ignored.
 */
public abstract class CallerChooserBase<M extends PsiElement> extends DialogWrapper {
  protected final M myMethod;
  protected final Project myProject;
  private final Consumer<Set<M>> myCallback;
  private final Map<JCheckBox, M> myCallers = new LinkedHashMap<>();

  protected CallerChooserBase(M method, Project project, String title, Tree previousTree, Consumer<Set<M>> callback) {
    super(project, true);
    myMethod = method;
    myProject = project;
    myCallback = callback;
    setTitle(title);
    init();
  }

  /** The methods that call the method. */
  protected abstract Collection<M> findCallers(M method);

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    for (M caller : findCallers(myMethod)) {
      JCheckBox box = new JCheckBox(caller instanceof PsiNamedElement named ? named.getName() : caller.getText());
      myCallers.put(box, caller);
      panel.add(box);
    }
    return panel;
  }

  @Override
  protected void doOKAction() {
    Set<M> chosen = new LinkedHashSet<>();
    myCallers.forEach((box, caller) -> {
      if (box.isSelected()) chosen.add(caller);
    });
    myCallback.consume(chosen);
  }
}

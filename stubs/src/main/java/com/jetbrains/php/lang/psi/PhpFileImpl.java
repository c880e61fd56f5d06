// Stand-in for the PHP plug-in's PSI: a PHP file, its code in one group statement, with a control flow of its own.
package com.jetbrains.php.lang.psi;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.PsiFileImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.text.CaseInsensitiveStringHashingStrategy;
import com.jetbrains.php.codeInsight.PhpScope;
import com.jetbrains.php.codeInsight.PhpScopeImpl;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Declare;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Collection;
import java.util.Set;

/**
 * Holds one scope for the file, which supplies its control flow and is cleared whenever the
 * subtree changes, and gathers the file's named definitions into a case-insensitive map cached
 * until the file changes, walking into namespaces, group statements, declares and if branches on
 * the way. A file has a main namespace name only when exactly one namespace lies anywhere under
 * it.
 */
public class PhpFileImpl extends PsiFileImpl implements PhpFile {
  private final PhpScope myScope = new PhpScopeImpl(this);

  public PhpFileImpl(FileViewProvider viewProvider) {
    super(PhpElementTypes.FILE, viewProvider);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpFile(this);
    else visitor.visitFile(this);
  }

  /** No stub is built in this host. */
  public StubElement getGreenStub() {
    return null;
  }

  /** The name of the file's namespace when it has exactly one. */
  @Override
  public String getMainNamespaceName() {
    Collection<PhpNamespace> namespaces = PsiTreeUtil.findChildrenOfType(this, PhpNamespace.class);
    return namespaces.size() == 1 ? namespaces.iterator().next().getFQN() : null;
  }

  /**
   * Namespaces, classes, functions and constants by their names, those in the branches of an if too; an import by the name its
   * alias has in its namespace.
   */
  @Override
  public MultiMap<String, PhpNamedElement> getTopLevelDefs() {
    return CachedValuesManager.getCachedValue(this, () -> {
      MultiMap<String, PhpNamedElement> definitions = MultiMap.create(CaseInsensitiveStringHashingStrategy.INSTANCE);
      collect(this, definitions);
      return CachedValueProvider.Result.create(definitions, this);
    });
  }

  private static void collect(PsiElement parent, MultiMap<String, PhpNamedElement> definitions) {
    for (PsiElement child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof PhpClass || child instanceof Function && !((Function)child).isClosure()) {
        PhpNamedElement named = (PhpNamedElement)child;
        definitions.putValue(named.getFQN(), named);
      }
      else if (child instanceof PhpUseList) {
        for (PhpUse use : ((PhpUseList)child).getDeclarations()) definitions.putValue(use.getNamespaceName() + use.getName(), use);
      }
      else if (child instanceof Constant constant) {
        definitions.putValue(constant.getFQN(), constant);
      }
      else if (child instanceof PhpNamespace namespace) {
        definitions.putValue(namespace.getFQN(), namespace);
        collect(child, definitions);
      }
      else if (child instanceof GroupStatement || child instanceof Declare ||
               PhpPsiUtil.isOfType(child, PhpElementTypes.CONSTANTS, PhpElementTypes.STATEMENT, PhpElementTypes.IF, PhpElementTypes.ELSE_IF, PhpElementTypes.ELSE)) {
        collect(child, definitions);
      }
    }
  }

  @Override
  public PhpScope getScope() {
    return myScope;
  }

  @Override
  public PhpControlFlow getControlFlow() {
    return myScope.getControlFlow();
  }

  @Override
  public Set<CharSequence> getPredefinedVariables() {
    return Set.of();
  }

  @Override
  public void subtreeChanged() {
    myScope.clear();
  }
}

// Stand-in for the PHP plug-in's PSI: code typed on its own, read as PHP from its first character; in this host it is read without its context.
package com.jetbrains.php.lang.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.PhpScope;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowImpl;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.lexer.PhpLexer;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpParser;
import com.jetbrains.php.lang.parser.PhpParserDefinition;

import java.util.ArrayList;
import java.util.List;

public class PhpExpressionCodeFragmentImpl extends PhpFileImpl implements PhpExpressionCodeFragment {
  public PhpExpressionCodeFragmentImpl(Project project, String name, CharSequence text, PsiElement context, boolean isPhysical) {
    super(new FileViewProvider(project, name, null, text, PhpLanguage.INSTANCE));
    PsiBuilderImpl builder = new PsiBuilderImpl(new PhpParserDefinition(), new PhpLexer(true), text);
    ASTNode root = new PhpParser(project).parse(PhpElementTypes.FILE, builder);
    List<ASTNode> children = new ArrayList<>();
    for (ASTNode child = root.getFirstChildNode(); child != null; child = child.getTreeNext()) children.add(child);
    for (ASTNode child : children) getNode().addChild(child);
  }

  /** The scope of what has no control flow of its own: the entry point and the exit point. */
  public static class CodeFragmentEmptyScope implements PhpScope {
    private final PhpControlFlow myControlFlow = new PhpControlFlowImpl(PhpControlFlowImpl.EMPTY);

    @Override
    public PhpControlFlow getControlFlow() {
      return myControlFlow;
    }

    @Override
    public void clear() {
    }
  }
}

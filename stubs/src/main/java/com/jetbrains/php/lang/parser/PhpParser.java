// Stand-in for the PHP plug-in's parser: a file's code as one group statement under the file's node.
package com.jetbrains.php.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.parser.parsing.StatementList;

public class PhpParser implements PsiParser {
  private final Project myProject;

  public PhpParser(Project project) {
    myProject = project;
  }

  @Override
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    PhpPsiBuilder phpBuilder = new PhpPsiBuilder(builder, PhpProjectConfigurationFacade.getInstance(myProject).getLanguageLevel());
    PsiBuilder.Marker file = phpBuilder.mark();
    PsiBuilder.Marker code = phpBuilder.mark();
    StatementList.parseFile(phpBuilder);
    code.done(PhpElementTypes.GROUP_STATEMENT);
    file.done(root);
    return phpBuilder.getTreeBuilt();
  }
}

// Stand-in for the PHP plug-in's parser definition: the PHP lexer and parser, and the PSI class of each tree node.
package com.jetbrains.php.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.PhpDocMethodImpl;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.PhpDocPsiElementImpl;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.PhpDocTypeImpl;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.PhpDocVariableImpl;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.tags.PhpDocCoversTagImpl;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.tags.PhpDocThrowsTagImpl;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.tags.PhpDocLangTagImpl;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.tags.PhpDocMethodTagImpl;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.tags.PhpDocParamTagImpl;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.tags.PhpDocReturnTagImpl;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.tags.PhpDocTagImpl;
import com.jetbrains.php.lang.lexer.PhpLexer;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFileImpl;
import com.jetbrains.php.lang.psi.elements.impl.*;

import java.util.Map;
import java.util.function.Function;

import static com.jetbrains.php.lang.parser.PhpElementTypes.*;
import static java.util.Map.entry;

public class PhpParserDefinition implements ParserDefinition {
  private static final Map<IElementType, Function<ASTNode, PsiElement>> ELEMENTS = Map.ofEntries(
    entry(GROUP_STATEMENT, GroupStatementImpl::new), entry(STATEMENT, StatementImpl::new), entry(CONSTANTS, StatementImpl::new),
    entry(ECHO, PhpEchoStatementImpl::new), entry(RETURN, PhpReturnImpl::new), entry(IF, IfImpl::new), entry(ELSE_IF, ElseIfImpl::new),
    entry(ELSE, ElseImpl::new), entry(SWITCH, PhpSwitchImpl::new), entry(CASE, PhpCaseImpl::new), entry(DEFAULT_CASE, PhpCaseImpl::new),
    entry(FOREACH, ForeachImpl::new), entry(FOR, ForImpl::new), entry(WHILE, WhileImpl::new), entry(DO_WHILE, DoWhileImpl::new),
    entry(TRY, TryImpl::new), entry(CATCH, CatchImpl::new), entry(FINALLY, FinallyImpl::new), entry(THROW, PhpThrowImpl::new),
    entry(BREAK, PhpBreakImpl::new), entry(CONTINUE, PhpContinueImpl::new), entry(GOTO, PhpGotoImpl::new),
    entry(GOTO_LABEL, PhpGotoLabelImpl::new), entry(UNSET, PhpUnsetImpl::new), entry(GLOBAL, GlobalImpl::new),
    entry(STATIC, PhpStaticStatementImpl::new), entry(USE_LIST, PhpUseListImpl::new), entry(EXTENDS_LIST, ExtendsListImpl::new),
    entry(IMPLEMENTS_LIST, ImplementsListImpl::new), entry(MODIFIER_LIST, PhpModifierListImpl::new),
    entry(PARAMETER_LIST, ParameterListImpl::new), entry(RETURN_TYPE, PhpReturnTypeImpl::new), entry(CLOSURE, PhpExpressionImpl::new),
    entry(ASSIGNMENT_EXPRESSION, AssignmentExpressionImpl::new), entry(SELF_ASSIGNMENT_EXPRESSION, SelfAssignmentExpressionImpl::new),
    entry(MULTIASSIGNMENT_EXPRESSION, MultiassignmentExpressionImpl::new),
    entry(BINARY_EXPRESSION, BinaryExpressionImpl::new), entry(INSTANCEOF_EXPRESSION, BinaryExpressionImpl::new),
    entry(DECLARE, DeclareImpl::new), entry(UNARY_EXPRESSION, UnaryExpressionImpl::new), entry(CAST_EXPRESSION, UnaryExpressionImpl::new), entry(INFIX_EXPRESSION, UnaryExpressionImpl::new),
    entry(INFIX_WRITE_EXPRESSION, UnaryExpressionImpl::new), entry(POSTFIX_EXPRESSION, UnaryExpressionImpl::new),
    entry(TERNARY_EXPRESSION, TernaryExpressionImpl::new), entry(PARENTHESIZED_EXPRESSION, ParenthesizedExpressionImpl::new),
    entry(NEW_EXPRESSION, NewExpressionImpl::new), entry(ISSET, PhpIssetImpl::new), entry(EMPTY_EXPRESSION, PhpEmptyImpl::new),
    entry(EXIT, PhpExitImpl::new), entry(FUNCTION_CALL, FunctionReferenceImpl::new),
    entry(METHOD_REFERENCE, MethodReferenceImpl::new), entry(FIELD_REFERENCE, FieldReferenceImpl::new),
    entry(CLASS_CONSTANT_REFERENCE, ClassConstantReferenceImpl::new), entry(CONSTANT_REF, ConstantReferenceImpl::new),
    entry(CLASS_REFERENCE, ClassReferenceImpl::new), entry(NAMESPACE_REFERENCE, PhpNamespaceReferenceImpl::new),
    entry(ARRAY_CREATION_EXPRESSION, ArrayCreationExpressionImpl::new), entry(HASH_ARRAY_ELEMENT, ArrayHashElementImpl::new),
    entry(ARRAY_ACCESS_EXPRESSION, ArrayAccessExpressionImpl::new), entry(ARRAY_INDEX, ArrayIndexImpl::new),
    entry(NUMBER, PhpNumberImpl::new), entry(STRING, StringLiteralExpressionImpl::new), entry(HEREDOC, StringLiteralExpressionImpl::new),
    entry(PhpStubElementTypes.CLASS, PhpClassImpl::new), entry(PhpStubElementTypes.CLASS_METHOD, MethodImpl::new),
    entry(PhpStubElementTypes.FUNCTION, FunctionImpl::new), entry(PhpStubElementTypes.CLASS_FIELD, FieldImpl::new),
    entry(PhpStubElementTypes.CLASS_CONST, ClassConstImpl::new), entry(PhpStubElementTypes.CONST, ConstantImpl::new), entry(PhpStubElementTypes.DEFINE, PhpDefineImpl::new),
    entry(PhpStubElementTypes.PARAMETER, ParameterImpl::new), entry(PhpStubElementTypes.VARIABLE, VariableImpl::new),
    entry(PhpStubElementTypes.NAMESPACE, PhpNamespaceImpl::new), entry(PhpStubElementTypes.USE, PhpUseImpl::new),
    entry(PhpDocElementTypes.phpDocTag, PhpDocTagImpl::new), entry(PhpDocElementTypes.phpDocParamTag, PhpDocParamTagImpl::new),
    entry(PhpDocElementTypes.phpDocReturnTag, PhpDocReturnTagImpl::new), entry(PhpDocElementTypes.phpDocLangTag, PhpDocLangTagImpl::new),
    entry(PhpDocElementTypes.phpDocCoversTag, PhpDocCoversTagImpl::new), entry(PhpDocElementTypes.phpDocThrowsTag, PhpDocThrowsTagImpl::new),
    entry(PhpDocElementTypes.phpDocMethodTag, PhpDocMethodTagImpl::new),
    entry(PhpDocElementTypes.phpDocType, PhpDocTypeImpl::new), entry(PhpDocElementTypes.phpDocVariable, PhpDocVariableImpl::new),
    entry(PhpDocElementTypes.phpDocMethod, PhpDocMethodImpl::new), entry(PhpDocElementTypes.phpDocTagValue, PhpDocPsiElementImpl::new));

  @Override
  public Lexer createLexer(Project project) {
    return new PhpLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    return new PhpParser(project);
  }

  @Override
  public IElementType getFileNodeType() {
    return FILE;
  }

  /** The node's PSI by its type; a node of another type is a plain PHP element. A file's code is a group statement of its own. */
  @Override
  public PsiElement createElement(ASTNode node) {
    if (node.getElementType() == GROUP_STATEMENT && node.getTreeParent() != null && node.getTreeParent().getElementType() == FILE) {
      return new FileGroupStatementImpl(node);
    }
    return ELEMENTS.getOrDefault(node.getElementType(), PhpASTElementImpl::new).apply(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    return new PhpFileImpl(viewProvider);
  }

  @Override
  public TokenSet getCommentTokens() {
    return PhpTokenTypes.tsCOMMENTS;
  }
}

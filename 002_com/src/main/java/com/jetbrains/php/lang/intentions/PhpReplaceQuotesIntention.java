/*
 * Switches a PHP string literal between single and double quotes. isAvailable accepts caret
 * elements that are string tokens or that sit inside a string expression. invoke finds the
 * enclosing StringLiteralExpression and skips heredoc and nowdoc. It then asks PhpStringUtil
 * whether the content can be carried into the other quote style, showing an error if it cannot,
 * and otherwise swaps in a literal built by createLiteralWithChangedQuotes.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.intentions.stringDoc.PhpHeredocToStringIntention;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.util.PhpStringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * PhpStorm Intention. Switches a string literal between single and double quotes.
 */
public class PhpReplaceQuotesIntention extends PsiElementBaseIntentionAction {

    /**
     * This value serves both as the family name and as the action text.
     */
    public static final String TEXT = "Replace quotes";
    private static final char SINGLE_QUOTE = '\'';
    private static final char DOUBLE_QUOTE = '"';

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
        if (!PhpWorkaroundUtil.isIntentionAvailable(element)) {
            return false;
        }
        return isStringLiteral(element);
    }

    public static boolean isStringLiteral(@NotNull PsiElement element) {
        ASTNode node = element.getNode();
        if (node == null) {
            return false;
        }
        IElementType type = node.getElementType();
        IElementType parentType = node.getTreeParent().getElementType();
        // Four cases match: the string token itself, any child of a STRING node, the single-quote
        // string token, and an element whose grandparent is a StringLiteralExpression.
        return type == PhpTokenTypes.STRING_LITERAL || parentType == PhpElementTypes.STRING ||
                type == PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE ||
                element.getParent() != null && element.getParent().getParent() instanceof StringLiteralExpression;
    }

    @Override
    @NotNull
    public String getFamilyName() {
        return TEXT;
    }

    @Override
    @NotNull
    public String getText() {
        return TEXT;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
        StringLiteralExpression string = PhpPsiUtil.getParentByCondition(element, false, StringLiteralExpression.INSTANCEOF);
        if (string == null || string.isHeredoc() || PhpHeredocToStringIntention.isNowdoc(string)) {
            return;
        }
        // getNewQuote returns DOUBLE_QUOTE when the literal is currently single-quoted, so the
        // flag tells the check which escaping rules apply to the target style.
        if (!PhpStringUtil.isUnescapableText(string.getText(), getNewQuote(string) == DOUBLE_QUOTE)) {
            PhpQuickFixBase.showErrorMessage(string.getProject(), PhpBundle.message("intention.replace.quotes"), string);
            return;
        }
        PsiElement newElement = createLiteralWithChangedQuotes(string);
        ASTNode parentNode = string.getNode();
        ASTNode tempNode = parentNode.getTreeParent();

        // The replacement happens at the AST level, through the literal's parent node.
        tempNode.replaceChild(parentNode, newElement.getNode());
    }

    /**
     * Strips the quotes and any binary prefix, re-escapes the content from the old style to the
     * new one, and parses the result back into a literal.
     */
    public static StringLiteralExpression createLiteralWithChangedQuotes(@NotNull StringLiteralExpression string) {
        char newQuote = getNewQuote(string);
        char oldQuote = newQuote == DOUBLE_QUOTE ? SINGLE_QUOTE : DOUBLE_QUOTE;
        String data = string.getText();
        String isBinary = "";
        // For example, b'abc' sets isBinary to "b", the substring then keeps "abc", and the
        // rebuilt text is b"abc".
        if (data.startsWith("b") || data.startsWith("B")) {
            isBinary = data.substring(0, 1);
        }
        data = data.substring(1 + isBinary.length(), data.length() - 1);
        data = escapeString(data, newQuote, oldQuote);
        String text = isBinary + newQuote + data + newQuote;
        return PhpPsiElementFactory.createPhpPsiFromText(string.getProject(), StringLiteralExpression.class, text);
    }

    private static char getNewQuote(@NotNull StringLiteralExpression string) {
        return string.isSingleQuote() ? DOUBLE_QUOTE : SINGLE_QUOTE;
    }

    private static String escapeString(String t, char newQuote, char oldQuote) {
        // The content is first unescaped under the old style's rules and then escaped under the
        // new style's rules, so escapes valid in only one style are converted rather than copied.
        String temp = PhpStringUtil.unescapeText(t, oldQuote == SINGLE_QUOTE);
        return PhpStringUtil.escapeText(temp, newQuote == SINGLE_QUOTE, '\n', '\t');
    }
}

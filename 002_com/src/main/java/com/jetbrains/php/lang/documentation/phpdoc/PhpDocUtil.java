/*
 * Reads PHPDoc comments from the PSI tree and turns them into HTML and type data for documentation
 * and code insight. Description text is built by walking siblings through appendDescription, which
 * renders inline link, see and inheritDoc tags and stops at the first block tag or the comment
 * end. The @param helpers build on each other: getParamName finds the variable,
 * getRawParamTypeStrings uses that name so it does not read the name as a type, and
 * getParamTagValue and getParamType build on both. Type presentation follows the PHP code style
 * settings, and tag lookup can walk super methods while each comment asks to inherit
 * documentation.
 */
package com.jetbrains.php.lang.documentation.phpdoc;

import com.intellij.application.options.CodeStyle;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.PhpClassMemberDocSource;
import com.jetbrains.php.lang.documentation.PhpNamedElementDocSource;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.PhpDocCommentImpl;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.tags.PhpDocTagImpl;
import com.jetbrains.php.lang.documentation.phpdoc.psi.stubs.PhpDocCommentStub;
import com.jetbrains.php.lang.documentation.phpdoc.psi.stubs.PhpDocTagStub;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.formatter.PhpCodeStyleSettings;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.impl.PhpReferenceImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpDocUtil {
  /**
   * Each tag constant includes the leading '@' so it can be compared directly with the text of a
   * DOC_TAG_NAME token.
   */
  public static final String API_TAG = "@api";
  public static final String AUTHOR_TAG = "@author";
  public static final String CATEGORY_TAG = "@category";
  public static final String COPYRIGHT_TAG = "@copyright";
  public static final String DEPRECATED_TAG = "@deprecated";
  public static final String EXAMPLE_TAG = "@example";
  public static final String FILESOURCE_TAG = "@filesource";
  public static final String GLOBAL_TAG = "@global";
  public static final String IGNORE_TAG = "@ignore";
  public static final String INTERNAL_TAG = "@internal";
  public static final String LICENSE_TAG = "@license";
  public static final String LINK_TAG = "@link";
  public static final String METHOD_TAG = "@method";
  public static final String PACKAGE_TAG = "@package";
  public static final String PARAM_TAG = "@param";
  public static final String PROPERTY_TAG = "@property";
  public static final String PROPERTY_READ_TAG = "@property-read";
  public static final String PROPERTY_WRITE_TAG = "@property-write";
  public static final String RETURN_TAG = "@return";
  public static final String SEE_TAG = "@see";
  public static final String SINCE_TAG = "@since";
  public static final String REMOVED_TAG = "@removed";
  public static final String SUBPACKAGE_TAG = "@subpackage";
  public static final String THROWS_TAG = "@throws";
  public static final String TODO_TAG = "@todo";
  public static final String USES_TAG = "@uses";
  public static final String USED_BY_TAG = "@used-by";
  public static final String VAR_TAG = "@var";
  public static final String VERSION_TAG = "@version";
  public static final String INHERITDOC_TAG = "@inheritDoc";
  public static final String MIXIN_TAG = "@mixin";
  public static final String NOINSPECTION = "@noinspection";

  public static final String TYPE_TAG = "@type";

  /**
   * These are the tag names that isSimpleTag accepts without looking at what follows the name.
   */
  public static final String[] ALL_TAGS = {
    API_TAG,
    AUTHOR_TAG,
    CATEGORY_TAG,
    COPYRIGHT_TAG,
    DEPRECATED_TAG,
    EXAMPLE_TAG,
    FILESOURCE_TAG,
    GLOBAL_TAG,
    IGNORE_TAG,
    INTERNAL_TAG,
    LICENSE_TAG,
    LINK_TAG,
    METHOD_TAG,
    PACKAGE_TAG,
    PARAM_TAG,
    PROPERTY_TAG,
    PROPERTY_READ_TAG,
    PROPERTY_WRITE_TAG,
    RETURN_TAG,
    SEE_TAG,
    SINCE_TAG,
    SUBPACKAGE_TAG,
    THROWS_TAG,
    TODO_TAG,
    USES_TAG,
    USED_BY_TAG,
    VAR_TAG,
    VERSION_TAG,
    INHERITDOC_TAG,
    MIXIN_TAG
  };

  private static final Set<String> ALL_TAGS_MAP = new HashSet<String>();
  static {
    Collections.addAll(ALL_TAGS_MAP, ALL_TAGS);
  }

  /**
   * The class only has static helpers and is never instantiated.
   */
  private PhpDocUtil() {
  }

  /**
   * Starts with the tag's own value node, then keeps appending the text of the siblings that
   * follow the tag, so a description that runs on past the line still belongs to the tag. It stops
   * where appendDescription returns false, for example at the next block tag. The result is
   * trimmed but, unlike getDescription, it is not converted from Markdown.
   */
  public static String getTagValue(final PhpDocTag tagElement) {
    StringBuilder valueBuf = new StringBuilder();
    PsiElement lastChild = tagElement.getLastChild();
    if (lastChild != null && PhpPsiUtil.isOfType(lastChild, PhpDocElementTypes.phpDocTagValue)) {
      appendDescription(valueBuf, lastChild);
    }

    for (PsiElement nextElement = tagElement.getNextSibling(); nextElement != null; nextElement = getNextSiblingIgnoringInlineDocTagRBrace(nextElement)) {
      if (!appendDescription(valueBuf, nextElement)) break;
    }

    return valueBuf.toString().trim();
  }

  private static PsiElement getNextSiblingIgnoringInlineDocTagRBrace(@Nullable final PsiElement element) {
    if (element == null) {
      return null;
    }
    PsiElement nextSibling = element.getNextSibling();
    if (!(element instanceof PhpDocTag)) {
      return nextSibling;
    }
    return PhpDocTagImpl.isInline((PhpDocTag) element) ? nextSibling.getNextSibling() : nextSibling;
  }

  /**
   * Walks the comment from its first child, so the description is the text before the first block
   * tag; it is trimmed and then converted from Markdown to HTML, and a null comment yields "".
   */
  @NotNull
  public static String getDescription(@Nullable PhpDocComment docComment) {
    if (docComment == null) {
      return "";
    }

    StringBuilder descBuf = new StringBuilder();

    for (PsiElement child = docComment.getFirstChild(); child != null; child = getNextSiblingIgnoringInlineDocTagRBrace(child)) {
      if (!appendDescription(descBuf, child)) break;
    }

    return PhpDocMarkdownUtil.markdown2Html(descBuf.toString().trim());
  }

  /**
   * Appends the text of one doc element and returns whether the caller should keep scanning. It
   * returns false for an element without a node, the comment end, a special tag, or a tag not
   * preceded by '{' (a block tag starts a new section). An inline tag preceded by '{' is rendered
   * in place.
   */
  private static boolean appendDescription(final StringBuilder buf, final PsiElement element) {
    ASTNode childNode = element.getNode();
    if (childNode == null) return false;
    IElementType currType = childNode.getElementType();
    if (currType == PhpDocTokenTypes.DOC_COMMENT_END || currType == PhpDocElementTypes.phpDocSpecialTag) {
      return false;
    }

    else if (element instanceof PhpDocTag) {
      // A tag with no previous sibling, or one whose previous sibling has no node, drops through
      // to the plain-text append at the end of the method.
      PsiElement prevChild = element.getPrevSibling();
      if (prevChild != null) {
        ASTNode prevNode = prevChild.getNode();
        if (prevNode != null) {
          if (prevNode.getElementType() == PhpDocTokenTypes.DOC_LBRACE) {
            // The '{' was already appended as plain text on the previous call, so the last buffer
            // character is removed before the rendered tag replaces the whole "{@tag ...}".
            buf.deleteCharAt(buf.length() - 1);
            buf.append(processInlineTag((PhpDocTag)element));
            return true;
          }
          else {
            return false;
          }
        }
      }
    }

    else if (currType == PhpDocElementTypes.phpDocTagValue) {
      // Inline tags can also sit inside a tag value: a '{' token directly followed by an inline
      // tag is rendered, and the scan jumps past the tag and its closing brace. Every other child
      // is copied verbatim, and a value never stops the scan.
      PsiElement valueChild = element.getFirstChild();
      while (valueChild != null) {
        PsiElement next = valueChild.getNextSibling();
        if (PhpPsiUtil.isOfType(valueChild, PhpDocTokenTypes.DOC_LBRACE) && next instanceof PhpDocTag && PhpDocTagImpl.isInline((PhpDocTag)next)) {
          buf.append(processInlineTag((PhpDocTag)next));
          valueChild = getNextSiblingIgnoringInlineDocTagRBrace(next);
        }
        else {
          buf.append(valueChild.getNode().getChars());
          valueChild = valueChild.getNextSibling();
        }
      }
      return true;
    }

    if (currType != PhpDocTokenTypes.DOC_LEADING_ASTERISK && currType != PhpDocTokenTypes.DOC_COMMENT_START) {
      String elementText = element.getText();
      if (childNode.getPsi() instanceof PsiWhiteSpace && childNode.textContains('\n')) {
        int lastEolPos = elementText.lastIndexOf('\n');
        if (lastEolPos >= 0) {
          elementText = elementText.substring(0, lastEolPos + 1);
        }
      }
      buf.append(elementText);
    }

    return true;
  }

  /**
   * Collects the tag name and its text from direct child nodes: a phpDocRef contributes its text
   * plus a space, and a value contributes its children's text verbatim. With no node or no
   * DOC_TAG_NAME child, the raw tag text is wrapped by markAsError; a name that appendInlineTag
   * does not know yields an empty string.
   */
  private static String processInlineTag(final PhpDocTag tagElement) {
    ASTNode node = tagElement.getNode();
    StringBuilder outBuf = new StringBuilder();
    if (node != null) {
      String tagName = null;
      StringBuilder textBuf = new StringBuilder();
      for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
        if (child.getElementType() == PhpDocTokenTypes.DOC_TAG_NAME) {
          tagName = child.getText();
        } else if (child.getElementType() == PhpDocElementTypes.phpDocRef) {
          textBuf.append(child.getText());
          textBuf.append(" ");
        } else if (child.getElementType() == PhpDocElementTypes.phpDocTagValue) {
          for (ASTNode valueChild = child.getFirstChildNode(); valueChild != null; valueChild = valueChild.getTreeNext()) {
            textBuf.append(valueChild.getText());
          }
        }
      }
      if (tagName != null) {
        appendInlineTag(outBuf, tagName, textBuf.toString());
        return outBuf.toString();
      }
    }

    return markAsError(tagElement.getText());
  }

  private static void appendInlineTag(@NotNull StringBuilder outBuf, @NotNull String tagName, @NotNull String tagValue) {
    if (LINK_TAG.equals(tagName) || SEE_TAG.equals(tagName)) {
      String[] chunks = tagValue.split(" ");
      if (chunks.length > 0) {
        String linkValue = chunks[0].trim();
        // The label is the whole value with every occurrence of the target text removed, then
        // trimmed.
        String linkDesc = tagValue.replace(linkValue, "").trim();
        outBuf.append("<a href='");
        if (!linkValue.startsWith("http://") && !linkValue.startsWith("https://")) {
          outBuf.append("psi_element://");
        }
        outBuf.append(linkValue);
        outBuf.append("'>");
        outBuf.append(linkDesc.length() > 0 ? linkDesc : linkValue).append("</a>");
      }
    } else if (INHERITDOC_TAG.equalsIgnoreCase(tagName)) {
      outBuf.append(tagName);
    }
  }

  /**
   * Wraps text in a red underline element so a malformed inline tag stands out in the rendered
   * HTML.
   */
  private static String markAsError(final String text) {
    return "<u color='red'>" + text + "</u>";
  }

  /**
   * Renders the declaration header of a named element as HTML by walking its direct children. It
   * stops at a group statement, '{' or ':', so the body and anything after a colon are left out.
   * The name identifier becomes a link, extends and implements lists become comma-separated links,
   * parameter type references are resolved through appendType, and all other text passes through
   * prepareText.
   */
  public static String extractDefinition(PhpNamedElement psiElement) {
    StringBuilder buf = new StringBuilder();
    for (PsiElement child = psiElement.getFirstChild(); child != null; child = child.getNextSibling()) {
      ASTNode node = child.getNode();

      if (node != null && (PhpElementTypes.ANY_GROUP_STATEMENT.contains(node.getElementType())
                           || node.getElementType() == PhpTokenTypes.chLBRACE
                           || node.getElementType() == PhpTokenTypes.opCOLON)) {
        break;
      }

      if (PhpPsiUtil.isOfType(child, PhpTokenTypes.IDENTIFIER)) {
        if (psiElement instanceof PhpClassMember) {
          PhpClassMemberDocSource.appendLink(buf, (PhpClassMember)psiElement);
        }
        else {
          PhpNamedElementDocSource.appendLink(buf, psiElement.getFQN(), psiElement.getNamespaceName());
        }
      }
      else if (child instanceof ExtendsList || child instanceof ImplementsList) {
        List<ClassReference> elements =
          child instanceof ExtendsList ? ((ExtendsList)child).getReferenceElements() : ((ImplementsList)child).getReferenceElements();
        if (!elements.isEmpty()) {
          buf.append(child instanceof ExtendsList ? "extends " : "implements ");
          for (ClassReference element : elements) {
            PhpNamedElementDocSource.appendLink(buf, element.getFQN(), element.getNamespaceName());
            buf.append(", ");
          }
          // Drops the trailing ", " after the last reference; this only runs when at least one
          // reference was appended.
          buf.setLength(buf.length() - 2);
        }
      }
      else if (child instanceof ParameterList) {
        for (PsiElement parameterListChild = child.getFirstChild(); parameterListChild != null; parameterListChild = parameterListChild.getNextSibling()) {
          if (parameterListChild instanceof Parameter) {
            for (PsiElement parameterChild = parameterListChild.getFirstChild(); parameterChild != null; parameterChild = parameterChild.getNextSibling()) {
              if (parameterChild instanceof ClassReference) {
                PhpType type = ((ClassReference)parameterChild).getType();
                String namespaceName = ((Parameter)parameterListChild).getNamespaceName();
                int lengthBefore = buf.length();
                PhpNamedElementDocSource.appendType(buf, type, namespaceName, parameterChild.getProject());
                // If appendType wrote nothing for this type hint, the literal hint text is used so
                // it is not lost from the header.
                if (lengthBefore == buf.length()) {
                  buf.append(prepareText(parameterChild.getText()));
                }
              }
              else {
                buf.append(prepareText(parameterChild.getText()));
              }
            }
          }
          else {
            buf.append(prepareText(parameterListChild.getText()));
          }
        }
      }
      else {
        buf.append(prepareText(child.getText()));
      }
    }
    return buf.toString().trim();
  }

  /**
   * Replaces <code> with <pre>, escapes <script tags, turns a blank line (newline, optional
   * whitespace, newline) into <br>, and escapes any '<' not followed by a letter or '/'. So "a <
   * b" becomes "a &lt; b" and a trailing "x<" becomes "x&lt;". The <br> step runs before the final
   * escape, and since 'b' is a letter the inserted tag survives.
   */
  public static String prepareText(String text) {
    final String result = text
      .replace("<code>", "<pre>")
      .replace("</code>", "</pre>")
      .replace("<script", "&lt;script")
      .replace("</script>", "&lt;/script&gt;")
      .replaceAll("\n\\s*\n", "<br>")
                            .replaceAll("<([^a-zA-Z/]|$)", "&lt;$1");
    return result;
  }

  @Nullable
  public static String getParamName(@NotNull PhpDocTag docTag, @NotNull Function function) {
    PsiElement tagName = docTag.getFirstChild();
    if (tagName == null || !PARAM_TAG.equals(tagName.getText())) {
      return null;
    }

    // The scan starts at the tag name itself, which never matches because "@param" does not start
    // with a variable prefix.
    for (PsiElement nextElement = tagName; nextElement != null; nextElement = nextElement.getNextSibling()) {
      String paramName = getParamName(nextElement);
      if (paramName != null) {
        return paramName;
      }
    }

    PsiElement nextElement = docTag.getNextPsiSibling();
    if (nextElement instanceof PsiWhiteSpace) {
      nextElement = nextElement.getNextSibling();
    }
    if (nextElement != null) {
      // Fallback to function parameters
      String candidateName = nextElement.getText();
      for (Parameter parameter : function.getParameters()) {
        if (candidateName.equals(parameter.getName())) {
          return candidateName;
        }
      }
    }

    return null;
  }

  /**
   * Strips the variable prefix, so "$x", "&$x" and "...$x" all give "x", and "$args,..." gives
   * "args". Text without one of these prefixes is not a variable and yields null.
   */
  @Nullable
  private static String getParamName(PsiElement element) {
    String text = element.getText();

    if (StringUtil.startsWithChar(text, '$')) {
      text = text.substring(1);
    }
    else if (text.startsWith("&$")) { // handle "@param &$var type"
      text = text.substring(2);
    }
    else if (text.startsWith("...$")) {
      text = text.substring(4);
    }
    else {
      return null;
    }

    // Only a ",..." found after at least one character is cut; at position 0 the text is kept.
    int unlimitedPos = text.indexOf(",...");// handle "@param $var, ..."

    if (unlimitedPos > 0) {
      text = text.substring(0, unlimitedPos);
    }
    return text;
  }

  public static String @NotNull [] getRawParamTypeStrings(@NotNull PhpDocTag docTag, @NotNull Function function) {
    PsiElement tagName = docTag.getFirstChild();
    List<String> typeStrings = new ArrayList<>();
    if (tagName != null && PARAM_TAG.equals(tagName.getText())) {
      String paramName = PhpDocUtil.getParamName(docTag, function);                  // name or null
      PsiElement nextElement = tagName.getNextSibling();
      if (nextElement instanceof PsiWhiteSpace) {
        nextElement = nextElement.getNextSibling();
      }
      if (nextElement != null) {
        String text = nextElement.getText();                                          // type
        if (!StringUtil.startsWithChar(text, '$') && !text.startsWith("&$")) {   // isn't variable
          // Covers the fallback in getParamName, where a bare word such as "x" matched a function
          // parameter: that word is the name, not a type.
          if (paramName == null || !paramName.equals(text)) {              // don't step on var name
            typeStrings.add(text);
            nextElement = nextElement.getNextSibling();
            boolean typeExpected = false;
            while (nextElement != null) {
              IElementType currType = nextElement.getNode().getElementType();
              if (currType == PhpDocTokenTypes.DOC_PIPE) {
                typeExpected = true;
              }
              else if (!(nextElement instanceof PsiWhiteSpace)) {
                if (!typeExpected) {
                  break;
                }
                typeStrings.add(nextElement.getText());
                typeExpected = false;
              }
              nextElement = nextElement.getNextSibling();
            }
          }
        }
      }
    }
    if (typeStrings.isEmpty()) {
      typeStrings.add("mixed");
    }
    return ArrayUtilRt.toStringArray(typeStrings);
  }

  /**
   * A PhpDocParamTag whose text contains '$' provides its own parsed type, made global for the
   * function's project; if that is empty, the raw type strings are each resolved through
   * getTypeString and added to one PhpType. The fallback is never empty, because the raw strings
   * contain at least "mixed".
   */
  public static PhpType getParamType(@NotNull PhpDocTag docTag, @NotNull Function function) {

    if (docTag instanceof PhpDocParamTag && docTag.textContains('$')) {
      PhpType docType = docTag.getType().global(function.getProject());
      if (!docType.isEmpty()) {
        return docType;
      }
    }

    String[] typeStrings = getRawParamTypeStrings(docTag, function);

    PhpType paramType = new PhpType();

    for (String typeString : typeStrings) {
      paramType.add(getTypeString(typeString, function));
    }

    return paramType;
  }


  /**
   * "$this", "self" and "static" are returned unchanged because they depend on the calling
   * context. Primitive names get a leading backslash, so "int" becomes "\int". Any other name is
   * resolved against the namespace and imports visible from element.
   */
  public static String getTypeString(@NotNull final String text, @NotNull final PhpPsiElement element) {
    String typeString = text;

    if ("$this".equals(text)) {
      return text;
    }
    else if ("self".equals(text)) {
      return text;
    }
    else if ("static".equals(text)) {
      return text;
    }
    else if (PhpType.isPrimitiveType(typeString) || PhpType.isPluralPrimitiveType(typeString)) {
      typeString = StringUtil.startsWithChar(typeString, '\\') ? typeString : "\\" + typeString;
    }
    else {
      typeString = PhpReferenceImpl.findNamespaceName(typeString, element);
    }
    return typeString;
  }

  /**
   * Extracts text following parameter token: e.g. {@code $a} in the {@code @param int $a Description} is skipped.
   *
   * @param paramTag the {@code @param} tag
   * @return text following parameter token: e.g. {@code $a} in the {@code @param int $a Description} is skipped
   */
  public static @NotNull String getParamTagValue(PhpDocTag paramTag, Function function) {
    // The anchor is the parameter name (bare or with '$') or, when no name is found, the last raw
    // type string; every sibling after the first child whose text equals the anchor is appended.
    // "@param int $a Description" gives "Description" (anchor "$a"), and "@param int Description"
    // gives "Description" (anchor "int"). A tag other than @param yields "".
    PsiElement childElement = paramTag.getFirstChild();
    if (childElement != null && PARAM_TAG.equals(childElement.getText())) {
      String afterString = PhpDocUtil.getParamName(paramTag, function);
      String prefixedString = afterString != null ? "$" + afterString : null;

      // if undefined parameter variable skip all types
      if (afterString == null) {
        String[] typeStrings = PhpDocUtil.getRawParamTypeStrings(paramTag, function);
        afterString = typeStrings[typeStrings.length - 1];
      }

      StringBuilder result = new StringBuilder();
      boolean isCollecting = false;
      while (childElement != null) {
        String elementText = childElement.getText();
        if (isCollecting) {
          result.append(elementText);
        }
        // The text is appended before this check, so the anchor itself is not collected; once the
        // flag is set it stays set, and later children that match the anchor are collected like
        // any other text.
        if (elementText.equals(afterString) || elementText.equals(prefixedString)) {
          isCollecting = true;
        }
        childElement = childElement.getNextSibling();
      }

      return result.toString().trim();
    }
    return "";
  }

  /**
   * True only for a tag that starts a line, meaning that its previous sibling, after skipping one
   * whitespace, is a leading asterisk. The name must also be in ALL_TAGS_MAP, or the unknown name
   * must be followed by nothing, a type, a variable, a reference, or a value that is empty or
   * begins with an identifier or plain text. Inline and mid-line tags give false.
   */
  public static boolean isSimpleTag(final PsiElement element) {
    if (!(element instanceof PhpDocTag)) {
      return false;
    }

    PsiElement prev = element.getPrevSibling();
    if (prev instanceof PsiWhiteSpace) {
      prev = prev.getPrevSibling();
    }

    IElementType prevType = PsiUtilCore.getElementType(prev);
    if (prevType == PhpDocTokenTypes.DOC_LEADING_ASTERISK || prevType == PhpDocTokenTypes.DOC_COMMENT_LEADING_ASTERISK) {
      PsiElement child = element.getFirstChild();
      if (child instanceof PsiWhiteSpace) {
        child = child.getNextSibling();
      }

      if (PhpPsiUtil.isOfType(child, PhpDocTokenTypes.DOC_TAG_NAME)) {
        if (ALL_TAGS_MAP.contains(child.getText())) {
          return true;
        }
        else {
          child = PhpPsiUtil.getNextSiblingIgnoreWhitespace(child, true);
          if (child == null) return true;

          IElementType childType = child.getNode().getElementType();
          if (childType == PhpDocElementTypes.phpDocType || childType == PhpDocElementTypes.phpDocVariable ||
              childType == PhpDocElementTypes.phpDocRef) {
            return true;
          }

          if (childType == PhpDocElementTypes.phpDocTagValue) {
            child = child.getFirstChild();
            if (child == null || PhpPsiUtil.isOfType(child, PhpDocTokenTypes.DOC_IDENTIFIER)
                || PhpPsiUtil.isOfType(child, PhpDocTokenTypes.DOC_TEXT)) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * The climb starts at the parent, so the element itself is never tested. It stops at a file or a
   * doc comment, which keeps an attribute list outside the nearest doc comment from counting.
   */
  public static boolean isInsidePhpDocAttributeList(@NotNull PsiElement element) {
    PsiElement parent = element.getParent();
    while (parent != null && !(parent instanceof PsiFile) && !(parent instanceof PhpDocComment)) {
      if (PhpPsiUtil.isOfType(parent, PhpDocElementTypes.phpDocAttributeList)) {
        return true;
      }
      parent = parent.getParent();
    }

    return false;
  }

  /**
   * These three tags carry the type of a variable; a null name gives false.
   */
  public static boolean isDocVarType(@Nullable String tagName) {
    return VAR_TAG.equals(tagName) || GLOBAL_TAG.equals(tagName) || TYPE_TAG.equals(tagName);
  }

  /**
   * The type is first made global. With a scope and PHPDOC_USE_FQCN turned off, class names are
   * shortened relative to the scope's imports; otherwise the fully resolved string is used. A
   * union that includes null and has a scope may then have null moved according to the code style.
   */
  @NotNull
  public static String getTypePresentation(@NotNull Project project, @NotNull PhpType phpType, @Nullable PhpPsiElement scope) {
    PhpType globalType = phpType.global(project);
    String typePresentation = scope != null &&
                              !CodeStyle.getCustomSettings(scope.getContainingFile(), PhpCodeStyleSettings.class).PHPDOC_USE_FQCN
                              ? toQualifiedPresentation(globalType, scope)
                              : globalType.toStringResolved();
    if (scope != null && globalType.size() > 1 && PhpType.intersects(globalType, PhpType.NULL)) {
      return reorderNullTypeIfNeeded(typePresentation, CodeStyle.getCustomSettings(scope.getContainingFile(), PhpCodeStyleSettings.class));
    }
    return typePresentation;
  }

  /**
   * DONT_FORCE leaves the text unchanged. Otherwise the text is split on '|', one "null" is
   * removed (lowercase if present, else "NULL"), and it is rejoined at the front for
   * IN_THE_BEGINNING or at the end for any other value. For example, "null|int|string" placed at
   * the end becomes "int|string|null".
   */
  private static String reorderNullTypeIfNeeded(String typePresentation, PhpCodeStyleSettings settings) {
    if (settings.NULL_TYPE_POSITION != PhpCodeStyleSettings.PhpDocNullPosition.DONT_FORCE) {
      List<String> split = StringUtil.split(typePresentation, "|");
      String nullType = split.contains("null") ? "null" : StringUtil.toUpperCase("null");

      split.remove(nullType);
      String notNullTypes = StringUtil.join(split, "|");

      return settings.NULL_TYPE_POSITION == PhpCodeStyleSettings.PhpDocNullPosition.IN_THE_BEGINNING
             ? StringUtil.join(nullType, "|", notNullTypes)
             : StringUtil.join(notNullTypes, "|", nullType);
    }

    return typePresentation;
  }

  public static PhpType getReturnType(@NotNull Function function) {
    return getDeclaredOrInferredType(function);
  }

  public static PhpType getParameterType(@NotNull Parameter parameter) {
    return getDeclaredOrInferredType(parameter);
  }

  /**
   * A non-empty declared type wins; otherwise the inferred type is resolved globally with e's
   * location as context.
   */
  private static PhpType getDeclaredOrInferredType(@NotNull PhpTypedElement e) {
    PhpType declaredType = e.getDeclaredType();
    if (!declaredType.isEmpty()) {
      return declaredType;
    }
    return e.getInferredType().globalLocationAware(e);
  }

  /**
   * Goes through hierarchy of {@link Function}s such as interfaces and super methods to collect all {@link PhpDocTag}s with expected
   * name.
   *
   * @return List of collected {@link PhpDocTag}s or empty list if none were found.
   */
  @NotNull
  public static List<PhpDocTag> collectTagsConsideringInheritance(@NotNull Function function, @NotNull String tagName) {
    // Tags from the function come first. Super methods are visited only when the function is a
    // Method and its own processFunction returned true, and each visit passes processFunction's
    // result back as the processor's answer, which is false once a comment without an inheritDoc
    // tag has been read.
    List<PhpDocTag> tags = new SmartList<PhpDocTag>();
    if (processFunction(function, tagName, tags) && function instanceof Method) {
      PhpClassHierarchyUtils.processSuperMethods((Method)function, (m, s, c) -> processFunction((Method) m, tagName, tags));
    }
    return tags;
  }

  /**
   * Adds the tags with the given name from the function's doc comment. It returns false only when
   * a comment exists and lacks an inheritDoc tag; a PhpDocMethod or a function with no comment
   * returns true, so the search goes on.
   */
  private static boolean processFunction(@NotNull Function function, @NotNull String name, @NotNull List<PhpDocTag> tags) {
    if (!(function instanceof PhpDocMethod)) {
      PhpDocComment comment = function.getDocComment();
      if (comment != null) {
        tags.addAll(Arrays.asList(comment.getTagElementsByName(name)));

        if (!comment.hasInheritDocTag()) {
          return false;
        }
      }
    }

    return true;
  }

  public static boolean hasOnlyNoInspectionTag(@NotNull PhpDocComment comment) {
    return hasOnlyTagWithName(comment, "@noinspection");
  }

  public static boolean hasOnlyTagWithName(@NotNull PhpDocComment comment, String tagName) {
    {
      List<PhpDocTag> tags = PhpPsiUtil.getChildren(comment, PhpDocTag.INSTANCEOF);
      if (tags.size() != 1) {
        return false;
      }

      PhpDocTag tag = ContainerUtil.getFirstItem(tags);
      if (tag == null || !tagName.equalsIgnoreCase(tag.getName())) {
        return false;
      }
    }

    for (PsiElement child = comment.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!((child instanceof PsiWhiteSpace) || (child instanceof PhpDocTag) || PhpPsiUtil.isOfType(child, ALLOWED_PHP_DOC_TOKENS))) {
        return false;
      }
    }

    return true;
  }

  @NotNull
  private static String toQualifiedPresentation(@NotNull PhpType phpType, @Nullable PhpPsiElement scopeForUseOperator) {
    if (scopeForUseOperator == null) return "";
    Set<String> types = phpType.getTypesSorted();

    StringBuilder typeBuilder = new StringBuilder();
    boolean flag = false;
    for (String type : types) {
      if (type.startsWith("?")) {
        continue;
      }

      if (!flag) {
        flag = true;
      }
      else {
        typeBuilder.append("|");
      }

      String normalizedType = PhpType.toString(type);
      if (PhpLangUtil.isFqn(normalizedType)) {
        typeBuilder.append(PhpCodeInsightUtil.createQualifiedName(scopeForUseOperator, normalizedType, true, true));
      }
      else {
        typeBuilder.append(normalizedType);
      }
    }

    return typeBuilder.toString();
  }

  public static boolean hasDocTagWithName(@NotNull PhpDocComment docComment, @NotNull String tagName) {
    // The processor returns false on the first match, which makes processTagElementsByName return
    // false exactly when a matching tag exists; negating that answers the question.
    return !processTagElementsByName(docComment, tagName, tag -> false);
  }

  /**
   * When a green stub is available, the tags are read from the stub's children without loading the
   * AST; otherwise the comment's direct PSI children are walked. A null tagName matches every tag,
   * and names are compared case-sensitively. The method returns false as soon as the processor
   * does, and true after a full pass.
   */
  public static boolean processTagElementsByName(@NotNull PhpDocComment comment,
                                                 @Nullable String tagName,
                                                 @NotNull Processor<? super PhpDocTag> processor) {
    final PhpDocCommentStub stub = comment instanceof PhpDocCommentImpl ? ((PhpDocCommentImpl)comment).getGreenStub() : null;
    if (stub != null) {
      for (StubElement child : stub.getChildrenStubs()) {
        if (child instanceof PhpDocTagStub) {
          final PhpDocTagStub tagStub = (PhpDocTagStub)child;
          if ((tagName == null || tagName.equals(tagStub.getName())) && !processor.process(tagStub.getPsi())) {
            return false;
          }
        }
      }
    }
    else {
      for (PsiElement child = comment.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child instanceof PhpDocTag) {
          if (tagName == null || tagName.equals(((PhpDocTag)child).getName())) {
            if (!processor.process((PhpDocTag)child)) {
              return false;
            }
          }
        }
      }
    }
    return true;
  }

  @NotNull
  public static Collection<TextRange> getRangesToHighlight(@NotNull PhpDocComment comment) {
    // Uses the ranges of the comment's first and last children, relative to the comment; because
    // they are put in a set, identical ranges collapse into one entry.
    return ContainerUtil.set(comment.getFirstChild().getTextRangeInParent(),
                             comment.getLastChild().getTextRangeInParent());
  }

  /**
   * The only non-whitespace, non-tag tokens that hasOnlyTagWithName tolerates are the comment
   * start, the leading asterisk and the comment end.
   */
  public static final TokenSet ALLOWED_PHP_DOC_TOKENS = TokenSet.create(
    PhpDocTokenTypes.DOC_COMMENT_START, PhpDocTokenTypes.DOC_LEADING_ASTERISK, PhpDocTokenTypes.DOC_COMMENT_END);
}

/*
 * Rebuilds a function's doc comment as a list of lines. First come the old comment's text and its
 * tags other than @param, @return and @throws. Then come @param lines in parameter order, the
 * @return line and the @throws lines. Each old tag is kept only if its type still fits, as judged
 * by PhpDocSignatureInspection; otherwise the matching line generated by PhpDocCommentGenerator is
 * used. Each line is prefixed with " * ", wrapped in a new comment, and that comment replaces the
 * old one.
 */
package com.jetbrains.php.lang.inspections.phpdoc;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocReturnTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.inspections.PhpThrownExceptionsAnalyzer;
import com.jetbrains.php.lang.inspections.probablyBug.PhpUnhandledExceptionInspectionKt;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the function's doc comment tell its signature: a @param tag for each parameter, those that already tell its type
 * kept, a @return tag of its type, a @throws tag for each exception it throws, those already telling one kept; the text and
 * the other tags stay.
 */
class UpdatePhpDocQuickFix extends PhpQuickFixBase {
  /**
   * Lines whose first word is one of these tags are not copied, because they are regenerated or
   * re-added below.
   */
  private static final Set<String> SIGNATURE_TAGS = ContainerUtil.newHashSet("@param", "@return", "@throws");

  @Override
  public @NotNull String getFamilyName() {
    return PhpBundle.message("quickfix.phpdoc.update");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    Function function = PhpUpdateSignatureFromPhpDocQuickFix.getFunction(descriptor.getPsiElement());
    PhpDocComment comment = function != null ? function.getDocComment() : null;
    if (comment == null) return;
    List<String> lines = new ArrayList<>();
    for (String line : comment.getText().replaceFirst("^/\\*\\*", "").replaceFirst("\\*/$", "").split("\n")) {
      // Drops the leading "*" and at most one whitespace after it. Lines left empty are skipped.
      String text = line.trim().replaceFirst("^\\*\\s?", "");
      if (!text.isEmpty() && !SIGNATURE_TAGS.contains(text.split("\\s")[0])) lines.add(text);
    }
    // The generated comment is only a source of tag lines; it is never inserted itself.
    List<String> generated = tagLines(PhpDocCommentGenerator.constructDocComment(project, function, false));
    for (Parameter parameter : function.getParameters()) {
      PhpDocParamTag old = findParamTag(comment, function, parameter.getName());
      boolean keep = old != null && PhpDocSignatureInspection.typesMatch(project, PhpDocUtil.getParamType(old, function),
                                                                          PhpDocUtil.getParameterType(parameter));
      // A kept tag keeps its whole text, description included. Otherwise the generated "@param"
      // line ending in "$name" is used; if there is none, the null is skipped when the text is
      // built.
      lines.add(keep ? old.getText().trim() : find(generated, "@param", "$" + parameter.getName()));
    }
    PhpDocReturnTag oldReturn = comment.getReturnTag();
    // An empty end matches any generated @return line.
    String generatedReturn = find(generated, "@return", "");
    // If neither a matching old @return nor a generated one exists, no @return line is written.
    if (oldReturn != null && PhpDocSignatureInspection.returnTypesMatch(oldReturn, function)) lines.add(oldReturn.getText().trim());
    else if (generatedReturn != null) lines.add(generatedReturn);
    addThrowsTags(project, comment, function, lines);
    StringBuilder text = new StringBuilder("/**\n");
    for (String line : lines) {
      if (line != null) text.append(" * ").append(line).append('\n');
    }
    // A function follows the comment so the text parses; only the comment element is taken from
    // the parsed text.
    comment.replace(PhpPsiElementFactory.createFromText(project, PhpDocComment.class, text.append(" */\nfunction a() {}").toString()));
  }

  /**
   * The @throws tags of the comment that name a thrown exception, then one for each thrown exception none names.
   */
  private static void addThrowsTags(Project project, PhpDocComment comment, Function function, List<String> lines) {
    PhpIndex index = PhpIndex.getInstance(project);
    // The thrown exception types of the function, after the PHPUnit-expected filter has been
    // applied.
    Set<PhpType> thrown = PhpUnhandledExceptionInspectionKt.filterOutPhpUnitExpectedTypes(
      function, PhpThrownExceptionsAnalyzer.getExceptionClasses(function, null, null, true, false));
    PhpType documented = new PhpType();
    for (PhpDocTag tag : comment.getTagElementsByName("@throws")) {
      // The tag's type is resolved against the function's location before it is compared.
      PhpType type = tag.getType().globalLocationAware(function);
      // An old tag is kept when its type is convertible from at least one thrown exception, using
      // the index.
      if (thrown.stream().anyMatch(exception -> type.isConvertibleFrom(exception, index))) {
        lines.add(tag.getText().trim());
        // Collects the types of the kept tags, for the coverage check below.
        documented.add(type);
      }
    }
    for (PhpType exception : thrown) {
      // With no kept tags, every thrown exception gets a new line; otherwise only the exceptions
      // the kept types cannot take get one.
      if (documented.isEmpty() || !documented.isConvertibleFrom(exception, index)) {
        lines.add("@throws " + PhpDocUtil.getTypePresentation(project, exception, PhpCodeInsightUtil.findScopeForUseOperator(function)));
      }
    }
  }

  private static PhpDocParamTag findParamTag(PhpDocComment comment, Function function, String name) {
    for (PhpDocParamTag tag : comment.getParamTags()) {
      if (name.equals(PhpDocUtil.getParamName(tag, function))) return tag;
    }
    return null;
  }

  /**
   * Returns an empty list for a null comment, and keeps only lines that start with a tag.
   */
  private static List<String> tagLines(PhpDocComment comment) {
    List<String> lines = new ArrayList<>();
    if (comment == null) return lines;
    for (String line : comment.getText().split("\n")) {
      String text = line.trim().replaceFirst("^\\*\\s?", "");
      if (text.startsWith("@")) lines.add(text);
    }
    return lines;
  }

  /**
   * The line of the tag that ends with the text, or null.
   */
  private static String find(List<String> lines, String tag, String end) {
    // The space after the tag keeps "@param" from matching a longer tag name.
    return lines.stream().filter(line -> line.startsWith(tag + " ") && line.endsWith(end)).findFirst().orElse(null);
  }
}

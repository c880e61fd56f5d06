/*
 * Builds the PHP-specific ranking and smart-completion filtering for code completion.
 * addPhpSorting starts from the platform's default sorter and inserts a chain of named weighers,
 * each anchored before or after another weigher's id. It also infers a "receiver" (the type and
 * name the caret position most likely expects) through getReceiver. That receiver feeds two
 * consumers: PhpReceiverTypeWeigher and PhpReceiverNameWeigher for ranking, and
 * FilteringCompletionResultSetWrapper, which drops incompatible items during SMART completion. The
 * two wrap methods choose between plain delegation and filtering by completion type; the filtering
 * wrapper caches the receiver in the shared ProcessingContext, so several wrappers in one
 * completion run compute it only once.
 */
package com.jetbrains.php.completion;

import com.google.common.collect.ImmutableMap;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionSorter;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.codeInsight.lookup.LookupElementWeigher;
import com.intellij.codeInsight.lookup.WeighingContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.completion.expectedArguments.PhpExpectedFunctionArgumentLookupElement;
import com.jetbrains.php.config.PhpExtensionStatisticsManager;
import com.jetbrains.php.config.PhpExtensionsManager;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocExpectedExceptionTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocThrowsTag;
import com.jetbrains.php.lang.inspections.type.PhpStrictTypeCheckingInspection;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpCase;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.PhpThrow;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpYield;
import com.jetbrains.php.lang.psi.elements.SelfAssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.lang.psi.elements.impl.VariableImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhpCompletionSorting {
  private static final @NotNull Condition<PsiElement> EXCEPTION_POSITION =
    Conditions.or(Catch.INSTANCEOF, Conditions.or(PhpDocThrowsTag.INSTANCEOF, PhpDocExpectedExceptionTag.INSTANCEOF));
  private static final @NotNull Condition<PsiElement> RETURN_OR_YIELD = Conditions.or(PhpReturn.INSTANCEOF, PhpYield.INSTANCEOF);
  /**
   * Numeric union used for arithmetic contexts, e.g. the right side of "$a * |" expects int|float.
   */
  private static final @NotNull PhpType INT_FLOAT_TYPE = new PhpType().add(PhpType.INT).add(PhpType.FLOAT);
  /**
   * Used to narrow a function's declared return type to its Generator part when completing after
   * yield.
   */
  private static final @NotNull PhpType GENERATOR_TYPE = new PhpType().add("\\Generator");
  /**
   * Maps each compound assignment operator to the value type it accepts. For example, ".=" gives
   * string, "%=" gives int and "+=" gives int|float. Operators absent from this map give a null
   * type, so the receiver stays untyped.
   */
  private static final @NotNull Map<IElementType, PhpType> ASSIGNMENT_OPERATION_TYPE_TO_PHP_TYPE =
    ImmutableMap.<IElementType, PhpType>builder()
      .put(PhpTokenTypes.opCONCAT_ASGN, PhpType.STRING)
      .put(PhpTokenTypes.opPLUS_ASGN, INT_FLOAT_TYPE)
      .put(PhpTokenTypes.opMINUS_ASGN, INT_FLOAT_TYPE)
      .put(PhpTokenTypes.opMUL_ASGN, INT_FLOAT_TYPE)
      .put(PhpTokenTypes.opDIV_ASGN, INT_FLOAT_TYPE)
      .put(PhpTokenTypes.opREM_ASGN, PhpType.INT)
      .put(PhpTokenTypes.opEXP_ASGN, INT_FLOAT_TYPE)
      .put(PhpTokenTypes.opBIT_AND_ASGN, PhpType.INT)
      .put(PhpTokenTypes.opBIT_OR_ASGN, PhpType.INT)
      .put(PhpTokenTypes.opBIT_XOR_ASGN, PhpType.INT)
      .put(PhpTokenTypes.opSHIFT_LEFT_ASGN, PhpType.INT)
      .put(PhpTokenTypes.opSHIFT_RIGHT_ASGN, PhpType.INT)
      .build();

  /**
   * Weighers sort ascending, so false comes before true; returning true pushes names starting with
   * "__" (magic members) down.
   */
  private static final @NotNull LookupElementWeigher DISPREFER_MAGIC_WEIGHER = new LookupElementWeigher("phpDispreferMagic") {
    @Override
    public @NotNull Boolean weigh(@NotNull LookupElement element) {
      return element.getLookupString().startsWith("__");
    }
  };

  /**
   * Ranks elements whose PHP extension has LOW priority in the extension statistics manager below
   * the rest. Non-named elements, and those with no priority, get false and are unaffected.
   */
  private static final @NotNull LookupElementWeigher DISPREFER_NON_BUNDLED_EXTENSION = new LookupElementWeigher("phpDispreferNonBundledExtension") {
    @Override
    public @NotNull Boolean weigh(@NotNull LookupElement element) {
      PhpNamedElement namedElement = ObjectUtils.tryCast(element.getObject(), PhpNamedElement.class);
      PhpExtensionStatisticsManager.Priority priority = namedElement != null ?
        PhpExtensionsManager.getStatisticsManagerInstance().getPriority(namedElement) : null;
      return priority == PhpExtensionStatisticsManager.Priority.LOW;
    }
  };

  /**
   * Only PhpLookupElements wrapping a Variable are affected; such a variable is pushed down when
   * its lookup string is a superglobal, a magic predefined variable, or one of the file-predefined
   * variables.
   */
  private static final @NotNull LookupElementWeigher DISPREFER_SUPERGLOBALS_WEIGHER = new LookupElementWeigher("phpDispreferSuperglobals") {
    @Override
    public @NotNull Boolean weigh(@NotNull LookupElement element) {
      // Peels one decorator layer so PhpLookupElement instances wrapped by decorators are still
      // recognised.
      element = unwrapLookupElement(element);
      PhpNamedElement namedElement = element instanceof PhpLookupElement ? ((PhpLookupElement)element).getNamedElement() : null;
      if (!(namedElement instanceof Variable)) {
        return false;
      }

      String name = element.getLookupString();
      return PhpLangUtil.isSuperGlobal(name) || PhpLangUtil.isMagicPredefinedVariable(name) || PhpLangUtil.FILE_PREDEFINED_VARIABLES_SET.contains(name);
    }
  };

  /**
   * Pushes down PHP lookup elements that report themselves as not applicable at this position; all
   * other elements get false.
   */
  private static final @NotNull LookupElementWeigher DISPREFER_NON_APPLICABLE_WEIGHER = new LookupElementWeigher("phpDispreferNonApplicable") {
    @Override
    public @NotNull Boolean weigh(@NotNull LookupElement element) {
      element = unwrapLookupElement(element);
      return element instanceof PhpLookupElement && !((PhpLookupElement)element).isApplicable();
    }
  };

  /**
   * Unlike the superglobal weigher this reads element.getObject() directly, without unwrapping
   * decorators.
   */
  private static final @NotNull LookupElementWeigher DISPREFER_DEPRECATED_OR_INTERNAL_WEIGHER =
    new LookupElementWeigher("phpDispreferDeprecatedOrInternal") {
      @Override
      public @NotNull Boolean weigh(@NotNull LookupElement element) {
        PhpNamedElement namedElement = ObjectUtils.tryCast(element.getObject(), PhpNamedElement.class);
        return namedElement != null && (namedElement.isDeprecated() || namedElement.isInternal());
      }
    };

  /**
   * Inverted test: only the exact string "php" yields false, so it sorts ahead of everything else
   * at this stage.
   */
  private static final @NotNull LookupElementWeigher PHP_OPENING_TAG_WEIGHER = new LookupElementWeigher("phpOpeningTag") {
    @Override
    public @NotNull Boolean weigh(@NotNull LookupElement element) {
      return !"php".equals(element.getLookupString()); //NON-NLS
    }
  };

  /**
   * Same inverted pattern as the opening-tag weigher: "this" gets false and rises to the top of
   * its tier.
   */
  private static final @NotNull LookupElementWeigher THIS_WEIGHER = new LookupElementWeigher("phpThis") {
    @Override
    public @NotNull Boolean weigh(@NotNull LookupElement element) {
      return !"this".equals(element.getLookupString());
    }
  };

  /**
   * Expected-argument elements sort by their own order value; every other element gets
   * Integer.MAX_VALUE and therefore follows all of them.
   */
  private static final LookupElementWeigher EXPECTED_FUNCTION_ARGUMENTS_WEIGHER =
    new LookupElementWeigher("phpPredefinedFunctionArguments") {
      @Override
      public @NotNull Integer weigh(@NotNull LookupElement element) {
        element = unwrapLookupElement(element);
        return element instanceof PhpExpectedFunctionArgumentLookupElement ?
          ((PhpExpectedFunctionArgumentLookupElement)element).getOrder() : Integer.MAX_VALUE;
      }
    };
  /**
   * Yields false for expected-argument elements and null for everything else, so at this stage
   * only the expected-argument items carry a weight.
   */
  private static final LookupElementWeigher MARKER_EXPECTED_FUNCTION_ARGUMENTS_WEIGHER =
      new LookupElementWeigher("phpMarkPredefinedFunctionArguments") {
        @Override
        public @Nullable Boolean weigh(@NotNull LookupElement element) {
          element = unwrapLookupElement(element);
          return !(element instanceof PhpExpectedFunctionArgumentLookupElement) ? null : false;
        }
      };

  /**
   * Keyword-aware ranking that depends on the caret position. Elements whose object is a keyword
   * String get false (preferred) when the keyword fits the surrounding statement; every other
   * element gets true.
   */
  private static class PhpPreferKeywordsByContext extends LookupElementWeigher {
    /**
     * Stop condition for the upward search: it halts at any expression other than a constant
     * reference. A keyword typed as a bare word, and parsed as a constant reference, therefore
     * still reaches its enclosing statement.
     */
    private static final Condition<PsiElement> DIRECT_STATEMENT_CONDITION =
      Conditions.and(Conditions.not(ConstantReference.class::isInstance), PhpExpression.INSTANCEOF);
    /**
     * Keywords that may start a class member: const, function and the modifiers, converted from
     * token types to their text.
     */
    private static final Set<String> CLASS_LEVEL_KEYWORDS =
      ContainerUtil.map2Set(TokenSet.orSet(PhpKeywordsCompletionContributor.CONST_FUNCTION, PhpTokenTypes.tsMODIFIERS).getTypes(),
                            value -> PhpKeywordsCompletionContributor.getString(value));
    private final PsiElement myPosition;

    private PhpPreferKeywordsByContext(PsiElement position) {
      super("phpPreferKeywordsByContext");
      myPosition = position;
    }

    @Override
    public @Nullable Boolean weigh(@NotNull LookupElement element) {
      String object = ObjectUtils.tryCast(element.getObject(), String.class);
      if (object != null) {
        // Enclosing statement of the caret, or null when the caret sits inside a larger
        // expression.
        Statement positionStatement =
          PhpPsiUtil.getParentByCondition(myPosition, false, Statement.INSTANCEOF, DIRECT_STATEMENT_CONDITION);
        // "else" and "elseif" are preferred only when the preceding sibling statement, ignoring
        // whitespace, is an if or elseif.
        if ((object.equals("else") || object.equals("elseif")) &&
            positionStatement != null &&
            PhpPsiUtil.isOfType(PhpPsiUtil.getPrevSiblingIgnoreWhitespace(positionStatement, true), PhpElementTypes.IF, PhpElementTypes.ELSE_IF)) {
          return false;
        }

        // Group (braced body) that directly holds the caret statement; the return and case/default
        // rules below both need it.
        GroupStatement parentGroupStatement =
          positionStatement != null ? ObjectUtils.tryCast(positionStatement.getParent(), GroupStatement.class) : null;

        // prefer return when completing the last statement of a function body
        if (PhpKeywordsCompletionContributor.isReturnCompletionItem(object) &&
            parentGroupStatement != null &&
            PhpPsiUtil.isOfType(positionStatement, PhpElementTypes.STATEMENT) &&
            ArrayUtil.getLastElement(parentGroupStatement.getStatements()) == positionStatement &&
            PhpPsiUtil.getParentByCondition(positionStatement, Function.INSTANCEOF) != null) {
          return false;
        }

        // Inside a switch case body, "case" and "default" are preferred when the previous
        // statement is a return or break, i.e. the current case has just been closed.
        if ((object.equals("case") || object.equals("default")) &&
            parentGroupStatement != null &&
            parentGroupStatement.getParent() instanceof PhpCase &&
            PhpPsiUtil.isOfType(PhpPsiUtil.getPrevSiblingIgnoreWhitespace(positionStatement, true), PhpElementTypes.RETURN, PhpElementTypes.BREAK)) {
          return false;
        }

        // Class-level keywords are preferred when the caret is where a field type would be
        // written.
        if (CLASS_LEVEL_KEYWORDS.contains(object) && PhpKeywordsCompletionContributor.IN_FIELD_TYPE.accepts(myPosition)) {
          return false;
        }
      }

      return true;
    }
  }

  /**
   * Use-import items get false and rank ahead of all other items; everything else gets true.
   */
  private static final LookupElementWeigher PREFER_IMPORTED_CLASSES = new LookupElementWeigher("phpPreferImportedClasses") {
    @Override
    public @NotNull Boolean weigh(@NotNull LookupElement element) {
      return !(element.getObject() instanceof PhpUse);
    }
  };

  /**
   * For a member reference such as "A::|" or "$a->|", prefers class members whose static modifier
   * matches the reference kind. Non-members and mismatching members get true and sort later.
   */
  private static class PhpMemberReferenceStateTypeWeigher extends LookupElementWeigher {

    /**
     * One shared instance per reference kind, since the weigher holds no per-call state.
     */
    private static final PhpMemberReferenceStateTypeWeigher STATIC_INSTANCE = new PhpMemberReferenceStateTypeWeigher(true);
    private static final PhpMemberReferenceStateTypeWeigher DYNAMIC_INSTANCE = new PhpMemberReferenceStateTypeWeigher(false);

    private final boolean myMemberReferenceStatic;

    private PhpMemberReferenceStateTypeWeigher(boolean memberReferenceStatic) {
      super("phpMemberReferenceStateTypeWeigher");
      myMemberReferenceStatic = memberReferenceStatic;
    }

    @Override
    public @Nullable Boolean weigh(@NotNull LookupElement element) {
      PhpClassMember member = ObjectUtils.tryCast(element.getObject(), PhpClassMember.class);
      return member == null || member.getModifier().isStatic() != myMemberReferenceStatic;
    }

    /**
     * Any state other than STATIC maps to the dynamic instance; addPhpSorting never passes PARENT.
     */
    private static PhpMemberReferenceStateTypeWeigher create(PhpModifier.State referenceType) {
      return referenceType == PhpModifier.State.STATIC ? STATIC_INSTANCE : DYNAMIC_INSTANCE;
    }
  }

  /**
   * Unwraps exactly one decorator level; a PrioritizedLookupElement is returned as is, and a
   * decorator nested inside another decorator stays wrapped.
   */
  static @NotNull LookupElement unwrapLookupElement(@NotNull LookupElement element) {
    if (element instanceof LookupElementDecorator && !(element instanceof PrioritizedLookupElement)) {
      element = ((LookupElementDecorator<?>)element).getDelegate();
    }
    return element;
  }

  private PhpCompletionSorting() {}

  /**
   * Anchors must already exist when used. "phpDispreferNonBundledExtension", "phpThis",
   * "phpDispreferMagic", "phpPredefinedFunctionArguments" and "phpPreferImportedClasses" only
   * become valid after the lines that insert those weighers. Reordering these statements can break
   * the chain.
   */
  public static @NotNull CompletionResultSet addPhpSorting(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    var sorter = CompletionSorter.defaultSorter(parameters, result.getPrefixMatcher());
    sorter = sorter.weighBefore("templates", DISPREFER_SUPERGLOBALS_WEIGHER);
    sorter = sorter.weighAfter("templates", PHP_OPENING_TAG_WEIGHER);
    sorter = sorter.weighAfter("stats", THIS_WEIGHER);
    sorter = sorter.weighBefore("stats", DISPREFER_NON_BUNDLED_EXTENSION);
    sorter = sorter.weighBefore("phpDispreferNonBundledExtension", DISPREFER_NON_APPLICABLE_WEIGHER);
    sorter = sorter.weighAfter("phpThis", DISPREFER_MAGIC_WEIGHER);
    sorter = sorter.weighAfter("phpDispreferMagic", DISPREFER_DEPRECATED_OR_INTERNAL_WEIGHER);

    // The keyword weigher works on the original file's element. Receiver inference below uses the
    // completion copy returned by parameters.getPosition().
    PsiElement position = parameters.getPosition().getOriginalElement();
    sorter = sorter.weighAfter("phpDispreferDeprecatedOrInternal", new PhpPreferKeywordsByContext(position));

    // A receiver type weigher is added only for a defined type. With no usable type,
    // expected-argument ordering is anchored directly before liftShorter instead.
    PhpReceiver receiver = getReceiver(parameters);

    if (receiver.type != null && !receiver.type.isUndefined()) {
      // Detects whether the caret is inside a new expression within the current statement, which
      // lets classes take part in type matching.
      boolean inNew = PhpPsiUtil.getParentByCondition(position, true, NewExpression.INSTANCEOF, Statement.INSTANCEOF) != null;
      sorter = sorter.weighBefore("liftShorter", new PhpReceiverTypeWeigher(receiver, inNew));
      sorter = sorter.weighBefore("phpReceiverType", EXPECTED_FUNCTION_ARGUMENTS_WEIGHER);
      sorter = sorter.weighAfter("phpPredefinedFunctionArguments", MARKER_EXPECTED_FUNCTION_ARGUMENTS_WEIGHER);
    } else {
      sorter = sorter.weighBefore("liftShorter", EXPECTED_FUNCTION_ARGUMENTS_WEIGHER);
      sorter = sorter.weighAfter("phpPredefinedFunctionArguments", MARKER_EXPECTED_FUNCTION_ARGUMENTS_WEIGHER);
    }

    // The name weigher needs only a name, so it applies even when no type was inferred. For
    // example, "$count = |" ranks candidates by how well they match "count".
    if (receiver.name != null) {
      sorter = sorter.weighBefore("phpThis", new PhpReceiverNameWeigher(receiver.name, receiver.dispreferSameName));
    }

    sorter = sorter.weighAfter("liftShorter", PREFER_IMPORTED_CLASSES);

    // PARENT references skip the static/dynamic weigher entirely.
    PsiElement parent = position.getParent();
    if (parent instanceof MemberReference) {
      PhpModifier.State type = ((MemberReference)parent).getReferenceType();
      if (type != PhpModifier.State.PARENT) {
        sorter = sorter.weighAfter("phpPreferImportedClasses", PhpMemberReferenceStateTypeWeigher.create(type));
      }
    }

    return result.withRelevanceSorter(sorter);
  }

  /**
   * In a strict_types file with a scalar receiver type, matching becomes strict (intersection
   * only, no conversion). A float receiver is widened with int, because PHP still accepts int
   * where float is expected under strict types. For example, float becomes float|int.
   * PhpReceiver.EMPTY has a null type, so this never mutates the shared instance.
   */
  private static @NotNull PhpReceiver getReceiver(CompletionParameters parameters) {
    var receiver = getReceiverInternal(parameters);
    if (receiver.type != null && isStrictTypes(parameters.getPosition()) && PhpStrictTypeCheckingInspection.isScalar(receiver.type)) {
      receiver.strictComparison = true;
      if (PhpType.intersects(PhpType.FLOAT, receiver.type)) {
        receiver.type = new PhpType().add(receiver.type).add(PhpType.INT);
      }
    }

    return receiver;
  }

  private static boolean isStrictTypes(PsiElement position) {
    PhpFile file = PhpPsiUtil.getParentByCondition(position, PhpFile.INSTANCEOF);
    return file != null && PhpCodeInsightUtil.isStrictTypes(file);
  }

  /**
   * Tries the contexts in a fixed order and returns the first that applies: array literal value
   * (no receiver), function call argument, throw, catch or doc exception tag, return or yield,
   * foreach source, then the enclosing expression chain. Each search stops at a group statement or
   * statement, so only the innermost construct counts.
   */
  private static @NotNull PhpReceiver getReceiverInternal(CompletionParameters parameters) {
    PsiElement position = parameters.getPosition();
    PsiElement parent = position.getParent();
    // Caret directly inside an array literal value: no expectation is derived, even if the array
    // is itself a call argument.
    if (parent != null && PhpPsiUtil.isOfType(parent.getParent(), PhpElementTypes.ARRAY_VALUE)) {
      return PhpReceiver.EMPTY;
    }
    Parameter parameter = PhpWorkaroundUtil.getFunctionParameter(position);
    if (parameter != null) {
      // For a variadic parameter, the element type is used, e.g. int[] becomes int.
      PhpType type = parameter.isVariadic() ? parameter.getType().unpluralize() : parameter.getType();
      return new PhpReceiver(getGlobalType(type, position.getProject()), parameter.getName(), false);
    }

    // For a throw inside a function, the expected types come from the function's doc-comment
    // exception classes, and the preferred name is "e". Without a doc comment the type stays null.
    // Outside any function, Throwable with an empty name is used.
    PhpThrow throwStatement = PhpPsiUtil.getParentByCondition(position, true, PhpThrow.INSTANCEOF, GroupStatement.INSTANCEOF);
    if (throwStatement != null) {
      Function function = PhpPsiUtil.getParentByCondition(throwStatement, true, Function.INSTANCEOF, PhpClass.INSTANCEOF);
      if (function != null) {
        PhpReceiver receiver = new PhpReceiver();
        PhpDocComment comment = function.getDocComment();
        if (comment != null) {
          PhpType exceptions = new PhpType();
          for (PhpType exception : comment.getExceptionClasses()) {
            exceptions.add(exception);
          }
          receiver.type = getGlobalType(exceptions, position.getProject());
        }
        receiver.name = "e"; //NON-NLS
        receiver.dispreferSameName = false;
        return receiver;
      }
      return new PhpReceiver(PhpType.THROWABLE, "", false); //NON-NLS
    }

    PsiElement exceptionPosition = PhpPsiUtil.getParentByCondition(position, true, EXCEPTION_POSITION, GroupStatement.INSTANCEOF);
    if (exceptionPosition != null) {
      return new PhpReceiver(PhpType.THROWABLE, "", false); //NON-NLS
    }

    // For return, the expected type is the function's type and the name is the function name, with
    // same-name candidates dispreferred. For yield, the type is first narrowed to its Generator
    // part and then unpluralized to the generated element type. Outside a function no receiver is
    // produced.
    PsiElement returnOrYield = PhpPsiUtil.getParentByCondition(position, true, RETURN_OR_YIELD, GroupStatement.INSTANCEOF);
    if (returnOrYield != null) {
      Function function = PhpPsiUtil.getParentByCondition(returnOrYield, true, Function.INSTANCEOF, PhpClass.INSTANCEOF);
      if (function != null) {
        PhpType type = getGlobalType(function.getType(), position.getProject());
        if (returnOrYield instanceof PhpYield) {
          type = type.filter(GENERATOR_TYPE).unpluralize();
        }
        return new PhpReceiver(type, function.getName(), true);
      }
      return PhpReceiver.EMPTY;
    }

    ForeachStatement foreach = PhpPsiUtil.getParentByCondition(position, true, ForeachStatement.INSTANCEOF, GroupStatement.INSTANCEOF);
    // Only the iterated expression of the foreach counts; the key and value variables do not match
    // this branch.
    if (foreach != null && PsiTreeUtil.isAncestor(foreach.getArray(), position, true)) {
      return new PhpReceiver(PhpType.ARRAY_TRAVERSABLE_TYPE, "array", false); //NON-NLS
    }

    // Walks up through parentheses, new expressions and references until it reaches the first
    // expression that determines the expected type. Any other expression kind, or an assignment
    // failing its checks, ends the loop with the EMPTY receiver.
    PhpExpression expression = PhpPsiUtil.getParentByCondition(position, true, PhpExpression.INSTANCEOF, Statement.INSTANCEOF);
    while (expression != null) {
      if (expression instanceof ParenthesizedExpression || expression instanceof NewExpression || expression instanceof PhpReference) {
        expression = PhpPsiUtil.getParentByCondition(expression, true, PhpExpression.INSTANCEOF, Statement.INSTANCEOF);
        continue;
      }
      else if (PhpPsiUtil.isOfType(expression, PhpElementTypes.MULTIPLICATIVE_EXPRESSION)) {
        return new PhpReceiver(INT_FLOAT_TYPE, "", false); //NON-NLS
      }
      else if (PhpPsiUtil.isOfType(expression, PhpElementTypes.ADDITIVE_EXPRESSION)) {
        BinaryExpression be = (BinaryExpression)expression;
        if (isArray(be.getLeftOperand()) || isArray(be.getRightOperand())) {
          return be.getOperationType() == PhpTokenTypes.opPLUS ?
                 new PhpReceiver(PhpType.ARRAY, "", false) : //NON-NLS
                 PhpReceiver.EMPTY;
        }
        return new PhpReceiver(INT_FLOAT_TYPE, "", false); //NON-NLS
      }
      else if (PhpPsiUtil.isOfType(expression, PhpElementTypes.CONCATENATION_EXPRESSION)) {
        return new PhpReceiver(PhpType.STRING, "", false); //NON-NLS
      }
      else if (PhpPsiUtil.isOfType(expression, PhpElementTypes.LOGICAL_EXPRESSION, PhpElementTypes.LITERAL_LOGICAL_EXPRESSION)) {
        return new PhpReceiver(PhpType.BOOLEAN, "", false); //NON-NLS
      }
      else if (PhpPsiUtil.isOfType(expression, PhpElementTypes.BIT_EXPRESSION, PhpElementTypes.SHIFT_EXPRESSION)) {
        return new PhpReceiver(PhpType.INT, "", false); //NON-NLS
      }
      else if (expression instanceof SelfAssignmentExpression) {
        IElementType operationType = ((SelfAssignmentExpression)expression).getOperationType();
        PhpType type = ASSIGNMENT_OPERATION_TYPE_TO_PHP_TYPE.get(operationType);
        return new PhpReceiver(type, "", false); //NON-NLS
      }
      else if (expression instanceof AssignmentExpression) {
        PhpPsiElement variable = ((AssignmentExpression)expression).getVariable();
        // Applies only when the caret is on the right-hand side. If the caret lies inside the
        // assigned variable itself, the branch falls through to the break.
        if (variable instanceof PhpTypedElement && !PsiTreeUtil.isAncestor(variable, position, false)) {
          PhpReceiver receiver = new PhpReceiver();
          if (variable instanceof Variable) {
            // The variable's type starts from its doc type. Types of its other declarations are
            // then added, except those whose parent contains the caret, so the assignment being
            // written does not feed its own type back.
            PhpType type = new PhpType().add(((Variable)variable).getDocType());

            PsiElement originalPosition = parameters.getOriginalPosition();
            if (originalPosition != null) {
              Collection<PhpNamedElement> declarations = VariableImpl.collectDeclarations(position, false, variable.getName());
              for (PhpNamedElement dec : declarations) {
                if (!PsiTreeUtil.isAncestor(dec.getParent(), originalPosition, false)) {
                  type = type.add(dec.getType());
                }
              }
            }
            receiver.type = getGlobalType(type, position.getProject());
          }
          else {
            receiver.type = getGlobalType(((PhpTypedElement)variable).getType(), position.getProject());
          }

          receiver.name = variable.getName();
          // Same-name candidates are dispreferred for plain variables, but not for field
          // references. With "$this->foo = |", a variable named $foo keeps its rank.
          receiver.dispreferSameName = !(variable instanceof FieldReference);
          return receiver;
        }
      }
      else if (expression instanceof BinaryExpression && PhpPsiUtil.isOfType(expression, PhpElementTypes.EQUALITY_EXPRESSION, PhpElementTypes.RELATIONAL_EXPRESSION)) {
        // For comparisons such as "$x === |", the other operand's type and name become the
        // receiver.
        PsiElement oppositeOperand = getOppositeOperand(position, (BinaryExpression)expression);
        return createReceiverFromOppositeOperand(position.getProject(), oppositeOperand);
      }
      else if (expression instanceof TernaryExpression &&
               !PsiTreeUtil.isAncestor(((TernaryExpression)expression).getCondition(), position, false)) {
        PhpPsiElement trueVariant = ((TernaryExpression)expression).getTrueVariant();
        PsiElement oppositeOperand = !PsiTreeUtil.isAncestor(trueVariant, position, false) ?
                                     trueVariant : ((TernaryExpression)expression).getFalseVariant();
        return createReceiverFromOppositeOperand(position.getProject(), oppositeOperand);
      }
      break;
    }
    return PhpReceiver.EMPTY;
  }

  /**
   * Returns an empty receiver for a null operand. The type is set only for typed elements, and the
   * name only for named ones, with same-name candidates always dispreferred.
   */
  private static @NotNull PhpReceiver createReceiverFromOppositeOperand(@NotNull Project project, @Nullable PsiElement oppositeOperand) {
    PhpReceiver receiver = new PhpReceiver();
    if (oppositeOperand != null) {
      if (oppositeOperand instanceof PhpTypedElement) {
        receiver.type = getGlobalType(((PhpTypedElement)oppositeOperand).getType(), project);
      }
      if (oppositeOperand instanceof PhpNamedElement) {
        receiver.name = ((PhpNamedElement)oppositeOperand).getName();
        receiver.dispreferSameName = true;
      }
    }
    return receiver;
  }

  /**
   * Takes any unwrapped operand not containing the caret. With more than one such operand, which
   * one is chosen is not fixed.
   */
  private static PsiElement getOppositeOperand(PsiElement position, BinaryExpression expression) {
    return PhpCompletionContributor.unwrapOperands(expression).stream().filter(e -> !PsiTreeUtil.isAncestor(e, position, false)).findAny().orElse(null);
  }

  /**
   * Resolves the type to fully qualified form within the project, then drops unknown parts.
   */
  private static @NotNull PhpType getGlobalType(@NotNull PhpType type, @NotNull Project project) {
    return type.global(project).filterUnknown();
  }

  /**
   * True only when the operand has a defined global type that is convertible to array.
   */
  private static boolean isArray(@Nullable PsiElement element) {
    if (element instanceof PhpTypedElement) {
      PhpType type = getGlobalType(((PhpTypedElement)element).getType(), element.getProject());
      if (!type.isUndefined() && PhpType.ARRAY.isConvertibleFrom(type, PhpIndex.getInstance(element.getProject()))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Element type used for both ranking and filtering. PHP lookup elements supply their own type;
   * typed PSI objects are resolved globally; the "function" keyword counts as callable. Anything
   * else yields PhpType.EMPTY.
   */
  private static @NotNull PhpType getType(@NotNull LookupElement element) {
    PhpType type = null;
    if (element instanceof PhpLookupElement) {
      type = ((PhpLookupElement)element).getPhpType();
    }
    else {
      Object object = element.getObject();
      if (object instanceof PhpTypedElement) {
        type = ((PhpTypedElement)object).getType().global(((PsiElement)object).getProject());
      }
      else if (isFunctionKeyword(object)) {
        type = PhpType.CALLABLE;
      }
    }
    return type != null ? type.filterUnknown() : PhpType.EMPTY;
  }

  /**
   * Mutable result of receiver inference. name drives the name weigher, type drives the type
   * weigher and the filter, and strictComparison limits matching to type intersection.
   */
  private static class PhpReceiver {
    /**
     * Shared and never modified. Its type is null and its name is null, so neither receiver
     * weigher is added for it.
     */
    public static final @NotNull PhpReceiver EMPTY = new PhpReceiver();

    public @Nullable String name;
    public boolean dispreferSameName;
    public boolean strictComparison;
    public @Nullable PhpType type;

    PhpReceiver() {
    }

    PhpReceiver(@Nullable PhpType type, @Nullable String name, boolean dispreferSameName) {
      this.type = type;
      this.name = name;
      this.dispreferSameName = dispreferSameName;
    }
  }

  /**
   * Ranks elements by TypeCompatibility, whose declaration order doubles as the sort order:
   * COMPATIBLE_KEYWORD first and INCOMPATIBLE last. Only created when the receiver type is
   * non-null and defined.
   */
  private static class PhpReceiverTypeWeigher extends LookupElementWeigher {
    private final @Nullable PhpType myReceiverType;
    private final boolean myInNew;
    private final boolean myStrictComparison;

    private PhpReceiverTypeWeigher(@NotNull PhpReceiver receiver, boolean inNew) {
      super("phpReceiverType");
      myReceiverType = receiver.type;
      myInNew = inNew;
      myStrictComparison = receiver.strictComparison;
    }

    @Override
    public @Nullable TypeCompatibility weigh(@NotNull LookupElement element) {
      element = unwrapLookupElement(element);
      if (element instanceof PhpSmartFunctionParametersLookupElement) {
        return TypeCompatibility.INTERSECTS;
      }

      Object object = element instanceof PhpLookupElement ? ((PhpLookupElement)element).getNamedElement() : element.getObject();
      if (object == null || isFunctionKeyword(object) ||
          object instanceof PhpTypedElement &&
          (myInNew || !(object instanceof PhpClass) && (!(object instanceof PhpUse) || !PhpUseImpl.resolvesToClass((PhpUse)object)))) {
        PhpType type = getType(element);
        // Outcome order: an undefined element type gives UNKNOWN, and an intersecting type gives
        // INTERSECTS (COMPATIBLE_KEYWORD for keyword references). Otherwise the result is
        // CONVERTIBLE when not strict and the receiver type accepts the element's type, and
        // INCOMPATIBLE when not. With no project available the result is UNKNOWN.
        if (!type.isUndefined()) {
          if (PhpType.intersects(myReceiverType, type)) {
            return isKeywordReference(object) ? TypeCompatibility.COMPATIBLE_KEYWORD : TypeCompatibility.INTERSECTS;
          }

          Project project = getProject(element);
          if (project != null) {
            PhpIndex index = PhpIndex.getInstance(project);
            return !myStrictComparison && myReceiverType.isConvertibleFrom(type, index) ? TypeCompatibility.CONVERTIBLE : TypeCompatibility.INCOMPATIBLE;
          }
        }
      }
      return TypeCompatibility.UNKNOWN;
    }

    /**
     * Keyword references are the "function" keyword and built-in constants declared in the global
     * namespace.
     */
    private static boolean isKeywordReference(Object object) {
      if (isFunctionKeyword(object)) {
        return true;
      }

      return object instanceof PhpNamedElement && PhpLangUtil.isGlobalNamespaceFQN(((PhpNamedElement)object).getNamespaceName()) &&
             object instanceof Constant && PhpLangUtil.isBuiltInConstant(((Constant)object).getName());
    }
  }

  private static boolean isFunctionKeyword(Object object) {
    return object instanceof String && object.equals("function"); //NON-NLS
  }

  /**
   * Projects come from the PHP lookup element, or from a PSI object; any other object gives null.
   */
  private static @Nullable Project getProject(@NotNull LookupElement element) {
    if (element instanceof PhpLookupElement) {
      return ((PhpLookupElement)element).getProject();
    }
    return ObjectUtils.doIfCast(element.getObject(), PsiElement.class, value -> value.getProject());
  }

  /**
   * Enum order is significant: the weigher sorts by ordinal, so moving a constant changes ranking.
   */
  enum TypeCompatibility {
    COMPATIBLE_KEYWORD, INTERSECTS, CONVERTIBLE, UNKNOWN, INCOMPATIBLE
  }

  /**
   * Scores elements by how well their lookup strings match the receiver name, using the item's own
   * matcher re-prefixed with that name. Scores are negated so better matches sort first. For
   * example, a matching degree of 5 gives -5.
   */
  private static class PhpReceiverNameWeigher extends LookupElementWeigher {
    private final @NotNull String myName;
    private final boolean myDispreferSameName;

    private PhpReceiverNameWeigher(@NotNull String name, boolean dispreferSameName) {
      super("phpReceiverName");
      myName = name;
      myDispreferSameName = dispreferSameName;
    }

    @Override
    public @Nullable Integer weigh(@NotNull LookupElement element, @NotNull WeighingContext context) {
      // Starts at zero, so the returned value is never positive except for the same-name case
      // below.
      int weight = 0;
      PrefixMatcher prefixMatcher = context.itemMatcher(element).cloneWithPrefix(myName);
      if (unwrapLookupElement(element) instanceof PhpSmartFunctionParametersLookupElement) {
        // Smart function-parameter elements are scored against the receiver name itself. The
        // result is one minus the matching degree, ranking them just after a plain candidate with
        // the same degree.
        return -(prefixMatcher.matchingDegree(myName) - 1);
      }
      for (String lookupString : element.getAllLookupStrings()) {
        // An exact match with the receiver name returns 1, which is above every other score, e.g.
        // "$count = |" sends $count itself to the end of this tier.
        if (myDispreferSameName && myName.equals(lookupString)) {
          return 1;
        }

        weight = Math.max(weight, prefixMatcher.matchingDegree(lookupString));
      }
      return -weight;
    }
  }

  /**
   * SMART completion gets the filtering wrapper; every other completion type passes elements
   * straight through.
   */
  public static CompletionResultSetWrapper wrapResult(@NotNull CompletionParameters parameters,
                                                      @NotNull ProcessingContext context,
                                                      @NotNull CompletionResultSet result) {
    if (parameters.getCompletionType() == CompletionType.SMART) {
      return new FilteringCompletionResultSetWrapper(context, result, parameters);
    }

    return new DelegateCompletionResultSetWrapper(result);
  }

  private static class DelegateCompletionResultSetWrapper implements CompletionResultSetWrapper {
    private final @NotNull CompletionResultSet myResult;

    private DelegateCompletionResultSetWrapper(@NotNull CompletionResultSet result) {
      myResult = result;
    }

    @Override
    public void addElement(@NotNull LookupElement element) {
      myResult.addElement(element);
    }

    @Override
    public void addAllElements(@NotNull Iterable<? extends LookupElement> elements) {
      // Routes through addElement, so subclass overrides (filtering or recording) also apply to
      // bulk additions.
      elements.forEach(this::addElement);
    }

    @Override
    public @NotNull PrefixMatcher getPrefixMatcher() {
      return myResult.getPrefixMatcher();
    }

    @Override
    public @NotNull CompletionResultSet getResult() {
      return myResult;
    }
  }

  private static class FilteringCompletionResultSetWrapper extends DelegateCompletionResultSetWrapper {
    /**
     * Key under which the inferred receiver is cached in the ProcessingContext shared by one
     * completion run.
     */
    private static final Key<PhpReceiver> PHP_RECEIVER_KEY = new Key<>("php.receiver");

    private final @NotNull PhpType myType;
    private final boolean myStrictComparison;
    private final PhpIndex myIndex;

    private FilteringCompletionResultSetWrapper(@NotNull ProcessingContext context,
                                                @NotNull CompletionResultSet result,
                                                @NotNull CompletionParameters parameters) {
      super(result);

      PhpReceiver receiver = context.get(PHP_RECEIVER_KEY);
      if (receiver == null) {
        receiver = getReceiver(parameters);
        context.put(PHP_RECEIVER_KEY, receiver);
      }

      // Null and mixed are removed from the expected type, so they do not make every candidate
      // match. A null receiver type falls back to PhpType.EMPTY.
      myType = receiver.type != null ? receiver.type.filterNull().filterMixed() : PhpType.EMPTY;
      myStrictComparison = receiver.strictComparison;
      myIndex = PhpIndex.getInstance(parameters.getPosition().getProject());
    }

    @Override
    public void addElement(@NotNull LookupElement element) {
      // Adds an element only when both the expected type and the element's type (also without null
      // and mixed) are defined and compatible. Under strict comparison they must intersect;
      // otherwise the expected type must be convertible from the element's type.
      if (!myType.isUndefined()) {
        PhpType type = getType(element).filterNull().filterMixed();
        if (!type.isUndefined() &&
            (myStrictComparison && PhpType.intersects(type, myType) || !myStrictComparison && myType.isConvertibleFrom(type, myIndex))) {
          super.addElement(element);
        }
      }
    }
  }

  /**
   * Works like wrapResult but records the lookup string of every element offered to addElement
   * into the given collection.
   */
  public static CompletionResultSetWrapper wrapMemorableResult(CompletionParameters parameters,
                                                               ProcessingContext context,
                                                               CompletionResultSet result,
                                                               Collection<? super String> addedElementsToCollect) {
    if (parameters.getCompletionType() == CompletionType.SMART) {
      return new FilteringCompletionResultSetWrapper(context, result, parameters) {
        @Override
        public void addElement(@NotNull LookupElement element) {
          // The lookup string is recorded even when the filter rejects the element.
          super.addElement(element);
          addedElementsToCollect.add(element.getLookupString());
        }
      };
    }
    return new DelegateCompletionResultSetWrapper(result) {
      @Override
      public void addElement(@NotNull LookupElement element) {
        super.addElement(element);
        addedElementsToCollect.add(element.getLookupString());
      }
    };
  }
}

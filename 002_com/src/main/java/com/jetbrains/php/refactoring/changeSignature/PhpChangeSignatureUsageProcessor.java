/*
 * Turns a PhpChangeInfo into usages and applies it. findUsages lists, for each affected
 * declaration, the declaration followed by its references, then the new expressions of a
 * constructor, then the calls of the propagated callers as CallerCallUsage. findConflicts flags
 * calls that unpack an array into their arguments. processUsage rewrites overriding declarations
 * and calls before the primary method changes, while processPrimaryMethod rewrites the primary
 * declaration and adds the new parameters to each propagated caller. Both go through
 * processFunctionDeclaration, which ends with fixPhpDoc to keep the @param tags in parameter
 * order.
 */
package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.changeSignature.ChangeInfo;
import com.intellij.refactoring.changeSignature.ChangeSignatureUsageProcessor;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.refactoring.PhpFunctionCodeGenerator;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The PHP part of a signature change: the declarations of the function and of the methods overriding it, and their
 * calls and imports, which take a new name. A call keeps the arguments of the kept parameters in their new order, gives
 * a new parameter its default value and drops the argument of a removed one; a function the new parameters are
 * propagated to gets them too, and passes them on.
 */
public class PhpChangeSignatureUsageProcessor implements ChangeSignatureUsageProcessor {
  private static final Pattern PARAM_TAG = Pattern.compile("@param\\s+(?:\\S+\\s+)?&?(?:\\.\\.\\.)?\\$(\\w+)");

  @Override
  public UsageInfo @NotNull [] findUsages(ChangeInfo info) {
    if (!(info instanceof PhpChangeInfo)) return UsageInfo.EMPTY_ARRAY;
    PhpChangeInfo phpInfo = (PhpChangeInfo)info;
    Function function = phpInfo.getMethod();
    boolean constructor = PhpRefactoringUtil.isElementConstructor(function);
    // A method brings the methods overriding it, or only itself for a constructor; a plain
    // function stands alone.
    Collection<Function> members = function instanceof Method
                                   ? PhpChangeSignatureUsageSearcher.getOverridingMembers((Method)function, constructor)
                                   : Collections.singletonList(function);
    List<UsageInfo> usages = new ArrayList<>();
    for (Function member : members) {
      usages.add(new UsageInfo(member));
      addReferences(member, usages, false);
    }
    // Every new expression of the class counts as a call of its constructor; one that
    // addReferences already listed, since it maps a class name after new to its new expression, is
    // not added twice.
    if (constructor) {
      for (PsiReference reference : ReferencesSearch.search(((Method)function).getContainingClass()).findAll()) {
        PsiElement call = reference.getElement().getParent();
        if (call instanceof NewExpression && usages.stream().noneMatch(usage -> usage.getElement() == call)) usages.add(new UsageInfo(call));
      }
    }
    // Calls of the chosen callers are marked, so that processUsage adds the new arguments to them
    // instead of reordering their arguments.
    for (Function caller : phpInfo.getMethodsToPropagateParameters()) addReferences(caller, usages, true);
    return usages.toArray(UsageInfo.EMPTY_ARRAY);
  }

  private static void addReferences(Function function, List<UsageInfo> usages, boolean ofPropagatedCaller) {
    for (PsiReference reference : ReferencesSearch.search(function).findAll()) {
      // A class name after new that is found for a constructor, its own or inherited, stands for the new expression.
      PsiElement element = reference.getElement().getParent() instanceof NewExpression ? reference.getElement().getParent() : reference.getElement();
      // Only calls of propagated callers carry the caller, which addNewArguments needs in order to
      // find where the new arguments go.
      usages.add(ofPropagatedCaller ? new CallerCallUsage(element, function) : new UsageInfo(element));
    }
  }

  /**
   * A call whose arguments are unpacked from an array can't be rearranged.
   */
  @NotNull
  @Override
  public MultiMap<PsiElement, String> findConflicts(ChangeInfo info, Ref<UsageInfo[]> refUsages) {
    MultiMap<PsiElement, String> conflicts = new MultiMap<>();
    // Without a changed set or order, arguments keep their places and unpacked ones need no
    // mapping; declarations and references without an argument list give null and are skipped.
    if (!(info instanceof PhpChangeInfo) || !info.isParameterSetOrOrderChanged()) return conflicts;
    for (UsageInfo usage : refUsages.get()) {
      ParameterList arguments = getArguments(usage.getElement());
      if (arguments != null && Arrays.stream(arguments.getParameters()).anyMatch(PhpPsiUtil::isArgumentUnpacking)) {
        conflicts.putValue(usage.getElement(), PhpBundle.message("change.signature.conflict.unpacked.arguments", usage.getElement().getText()));
      }
    }
    return conflicts;
  }

  @Override
  public boolean processUsage(ChangeInfo changeInfo, UsageInfo usageInfo, boolean beforeMethodChange, UsageInfo[] usages) {
    // Other kinds of change info, and the pass after the method change, are left alone by
    // returning false.
    if (!(changeInfo instanceof PhpChangeInfo) || !beforeMethodChange) return false;
    PhpChangeInfo info = (PhpChangeInfo)changeInfo;
    PsiElement element = usageInfo.getElement();
    if (element instanceof Function) {
      // The primary declaration is rewritten by processPrimaryMethod, so only overriding
      // declarations are handled here.
      if (element != info.getMethod()) processFunctionDeclaration(info, (Function)element);
      return true;
    }
    // A call of a propagated caller names that caller, not the changed function, so it keeps its
    // name.
    boolean renamed = !(usageInfo instanceof CallerCallUsage) && info.isNameChanged() && element instanceof PhpReference;
    if (renamed) ((PhpReference)element).handleElementRename(info.getNewName());
    ParameterList arguments = getArguments(element);
    // A reference with no argument list, such as an import, only takes the new name; the result
    // says whether it did.
    if (arguments == null) return renamed;
    if (usageInfo instanceof CallerCallUsage) addNewArguments(info, ((CallerCallUsage)usageInfo).myCaller, arguments);
    else updateArguments(info, arguments);
    return true;
  }

  @Override
  public boolean processPrimaryMethod(ChangeInfo changeInfo) {
    if (!(changeInfo instanceof PhpChangeInfo)) return false;
    PhpChangeInfo info = (PhpChangeInfo)changeInfo;
    processFunctionDeclaration(info, info.getMethod());
    // Only the parameters added in the dialog are handed on to each propagated caller's signature.
    List<PhpParameterInfo> newParameters = Arrays.stream(info.getNewParameters()).filter(PhpParameterInfo::isNew).toList();
    for (Function caller : info.getMethodsToPropagateParameters()) {
      PhpChangeSignatureProcessor.addParameterToFunctionSignature(caller.getProject(), caller, newParameters);
    }
    return true;
  }

  private static ParameterList getArguments(PsiElement element) {
    // Only function calls and new expressions have argument lists here; anything else gives null.
    return element instanceof FunctionReference || element instanceof NewExpression
           ? PhpPsiUtil.getChildByCondition(element, ParameterList.INSTANCEOF) : null;
  }

  /**
   * The arguments in the new order: a kept parameter's argument (all the rest for a variadic one), a new parameter's
   * default value, or its own name inside a function it is propagated to. Trailing arguments left out stay out; one left
   * out before others gets the parameter's initializer, or null. A call that passes more arguments than the old parameters,
   * as the call the dialog started from, gives each parameter handed to the dialog the argument at its place there.
   */
  private static void updateArguments(PhpChangeInfo info, ParameterList arguments) {
    PsiElement[] old = arguments.getParameters();
    Parameter[] oldParameters = info.getOldParameters();
    // Inside a propagated caller, which gets the new parameters under the same names, a new
    // parameter's argument is the caller's own variable.
    boolean inPropagatedCaller = info.getMethodsToPropagateParameters().contains(PhpPsiUtil.getParentByCondition(arguments, Function.INSTANCEOF));
    List<String> texts = new ArrayList<>();
    List<String> fallbacks = new ArrayList<>();
    for (PhpParameterInfo parameter : info.getNewParameters()) {
      int index = parameter.getOldIndex();
      // A variadic old parameter takes every argument from its old index on, so the call keeps all
      // the values it collected.
      if (index >= 0 && index < oldParameters.length && oldParameters[index].isVariadic()) {
        for (int i = index; i < old.length; i++) {
          texts.add(old[i].getText());
          fallbacks.add(null);
        }
        continue;
      }
      // The argument index set by the dialog replaces the old index only when the call has more
      // arguments than there were old parameters.
      if (old.length > oldParameters.length && parameter.getArgumentIndex() >= 0 && parameter.getArgumentIndex() < old.length) {
        index = parameter.getArgumentIndex();
      }
      // An index beyond the call's arguments means the call left that argument out; null marks it
      // for trimming or filling below.
      if (index >= 0) texts.add(index < old.length ? old[index].getText() : null);
      else texts.add(inPropagatedCaller ? "$" + parameter.getName() : StringUtil.nullize(parameter.getDefaultValue().trim()));
      fallbacks.add(StringUtil.defaultIfEmpty(parameter.getInitializer(), "null"));
    }
    while (!texts.isEmpty() && texts.get(texts.size() - 1) == null) texts.remove(texts.size() - 1);
    for (int i = 0; i < texts.size(); i++) {
      if (texts.get(i) == null) texts.set(i, fallbacks.get(i));
    }
    arguments.replace(PhpPsiElementFactory.createArgumentList(arguments.getProject(), String.join(", ", texts)));
  }

  /**
   * A call of a function the new parameters are propagated to: their default values where the function got them.
   */
  private static void addNewArguments(PhpChangeInfo info, Function caller, ParameterList arguments) {
    Parameter anchor = PhpChangeSignatureProcessor.findParameterToInsertAfter(caller);
    // Arguments go right after the anchor parameter's place, or first when there is no anchor or
    // it is not among the caller's parameters.
    int at = anchor == null ? 0 : Arrays.asList(caller.getParameters()).indexOf(anchor) + 1;
    List<String> texts = Arrays.stream(arguments.getParameters()).map(PsiElement::getText).collect(Collectors.toList());
    List<String> values = Arrays.stream(info.getNewParameters()).filter(PhpParameterInfo::isNew)
      .map(parameter -> StringUtil.defaultIfEmpty(parameter.getDefaultValue().trim(), "null")).toList();
    // The insertion point is clamped, so a call with fewer arguments gets the values appended at
    // its end; e.g. with the anchor at 2, a call g(1) inserts at 1.
    texts.addAll(Math.min(at, texts.size()), values);
    arguments.replace(PhpPsiElementFactory.createArgumentList(arguments.getProject(), String.join(", ", texts)));
  }

  /**
   * Gives the declaration the new name, parameters, return type and access, and its doc comment the parameters' order.
   */
  public static void processFunctionDeclaration(@NotNull PhpChangeInfo info, @NotNull Function function) {
    Project project = function.getProject();
    ASTNode name = function.getNameNode();
    // The name node is swapped for the name node of a parsed constant reference that carries the
    // new name.
    if (info.isNameChanged() && name != null) {
      name.getTreeParent().replaceChild(name, PhpPsiElementFactory.createConstantReference(project, info.getNewName()).getNameNode());
    }
    Parameter[] declared = function.getParameters();
    Map<String, String> renames = new HashMap<>();
    Map<Variable, String> uses = new LinkedHashMap<>();
    for (PhpParameterInfo parameter : info.getNewParameters()) {
      int index = parameter.getOldIndex();
      // Only kept parameters whose name changed are renamed; new, removed and unchanged ones are
      // skipped.
      if (index < 0 || index >= declared.length || declared[index].getName().equals(parameter.getName())) continue;
      renames.put(declared[index].getName(), parameter.getName());
      // A closure's body reads the variable of its use list, which comes before it.
      Set<PsiElement> renamed = new HashSet<>(List.of(declared[index]));
      // The set grows as matches are found, so later variables that resolve to a matched variable
      // rather than to the parameter itself are caught too.
      for (Variable variable : PsiTreeUtil.findChildrenOfType(function, Variable.class)) {
        if (renamed.contains(variable.resolve())) {
          uses.put(variable, parameter.getName());
          renamed.add(variable);
        }
      }
    }
    // Replacing only after all lookups means each resolve runs on the unchanged body.
    uses.forEach((variable, newName) -> variable.replace(PhpPsiElementFactory.createVariable(project, newName, true)));
    PhpDocComment docComment = function.getDocComment();
    if (docComment != null && !renames.isEmpty()) {
      // A single regex pass renames every tag at once, so swapped names such as $a and $b don't
      // rename each other twice. The tag text up to the name is kept, and the replacement is
      // quoted because it contains $.
      setDocText(docComment, PARAM_TAG.matcher(docComment.getText()).replaceAll(tag -> Matcher.quoteReplacement(
        tag.group().substring(0, tag.start(1) - tag.start()) + renames.getOrDefault(tag.group(1), tag.group(1)))));
    }
    String parameters = Arrays.stream(info.getNewParameters()).map(PhpFunctionCodeGenerator::generateParameter).collect(Collectors.joining(", "));
    // The parameter list is rebuilt from the new infos, and later steps read the declared
    // parameters in this new order.
    PhpPsiUtil.getChildOfType(function, PhpElementTypes.PARAMETER_LIST).replace(PhpPsiElementFactory.createParameterList(project, parameters));
    if (info.isReturnTypeChanged()) {
      PhpReturnType oldType = function.getReturnType();
      if (oldType != null) {
        PsiElement colon = PhpPsiUtil.getPrevSiblingIgnoreWhitespace(oldType, true);
        // The colon before the old type goes with it when one is found; otherwise only the type is
        // deleted.
        function.deleteChildRange(PhpPsiUtil.isOfType(colon, PhpTokenTypes.opCOLON) ? colon : oldType, oldType);
      }
      if (!info.getNewReturnType().trim().isEmpty()) PhpChangeSignatureProcessor.addReturnType(function, info.getNewReturnType().trim());
    }
    if (info.isVisibilityChanged() && function instanceof Method) {
      Method method = (Method)function;
      PhpModifier modifier = method.getModifier();
      // E.g. "protected" becomes Access.PROTECTED; the abstractness and static state of the old
      // modifier are kept.
      PhpModifier.Access access = PhpModifier.Access.valueOf(StringUtil.toUpperCase(info.getNewVisibility()));
      PhpPsiUtil.getChildOfType(method, PhpElementTypes.MODIFIER_LIST)
        .replace(PhpPsiElementFactory.createModifierList(project, PhpModifier.instance(access, modifier.getAbstractness(), modifier.getState())));
    }
    PhpClass phpClass = function instanceof Method ? ((Method)function).getContainingClass() : null;
    if (info.isInitializeParameters() && phpClass != null && PhpRefactoringUtil.isElementConstructor(function)) {
      List<Parameter> added = new ArrayList<>();
      for (int i = 0; i < info.getNewParameters().length; i++) {
        // Positions in the new infos match the rebuilt parameter list, so each new info picks its
        // freshly declared parameter.
        if (info.getNewParameters()[i].isNew()) added.add(function.getParameters()[i]);
      }
      PhpRefactoringUtil.initializeFieldsByParameters(phpClass, added, PhpModifier.Access.PRIVATE);
    }
    // Tags are reordered and the tags of removed parameters are dropped, but no tags are added
    // here.
    fixPhpDoc(function, false);
  }

  /**
   * Puts the @param tags of the function's doc comment in the order of its parameters and drops those of parameters it
   * no longer has; with addMissing, a parameter without a tag gets one.
   */
  public static void fixPhpDoc(@NotNull Function function, boolean addMissing) {
    PhpDocComment docComment = function.getDocComment();
    if (docComment == null) return;
    // The -1 limit keeps trailing empty pieces, so joining with newlines restores the text.
    List<String> lines = new ArrayList<>(Arrays.asList(docComment.getText().split("\n", -1)));
    List<String> tags = new ArrayList<>();
    int first = -1;
    for (int i = 0; i < lines.size(); i++) {
      if (PARAM_TAG.matcher(lines.get(i)).find()) {
        if (first < 0) first = i;
        // Tag lines are taken out, with the index stepping back so the following line isn't
        // skipped; a tag's continuation lines don't match and stay in place.
        tags.add(lines.remove(i--));
      }
    }
    List<String> ordered = new ArrayList<>();
    for (Parameter parameter : function.getParameters()) {
      // The first tag naming the parameter is used; further tags for the same name are dropped.
      String tag = tags.stream().filter(line -> {
        Matcher matcher = PARAM_TAG.matcher(line);
        return matcher.find() && matcher.group(1).equals(parameter.getName());
      }).findFirst().orElse(null);
      if (tag == null && addMissing) {
        String type = PhpRefactoringUtil.getParameterTypeDeclarationString(parameter);
        // A missing tag gets the declared type, or mixed when there is none.
        tag = " * @param " + (type.isEmpty() ? "mixed" : type) + " $" + parameter.getName();
      }
      if (tag != null) ordered.add(tag);
    }
    if (first < 0) first = Math.max(1, lines.size() - 1);
    lines.addAll(first, ordered);
    setDocText(docComment, String.join("\n", lines));
  }

  private static void setDocText(PhpDocComment docComment, String text) {
    // An unchanged text leaves the comment untouched; otherwise the text is parsed with a function
    // after it, so that the parser yields a doc comment.
    if (!text.equals(docComment.getText())) {
      docComment.replace(PhpPsiElementFactory.createFromText(docComment.getProject(), PhpDocComment.class, text + "\nfunction f() {}"));
    }
  }

  /**
   * A call of a function the new parameters are propagated to.
   */
  private static final class CallerCallUsage extends UsageInfo {
    /**
     * The caller whose call this is; addNewArguments places the new arguments by its parameters.
     */
    private final Function myCaller;

    CallerCallUsage(PsiElement element, Function caller) {
      super(element);
      myCaller = caller;
    }
  }
}

/*
 * Infers PHP expression types from argument-based override mappings that an index collects from
 * meta files. getType(PsiElement) does not resolve anything itself: it encodes the callee or field
 * signature and the literal-ish argument values into a deferred signature tagged with this
 * provider's key. Later, getBySignature and complete decode that signature against one
 * project-wide mappings map cached by getStaticMethodTypesMap. The mapped argument values, the
 * pattern template, the indexed parameter or the element type then give the result. The nested
 * completion contributor offers the keys of the same mapping table inside string arguments.
 */
package com.jetbrains.php.lang.psi.resolve.types;

import com.google.common.base.Predicates;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.cache.impl.id.IdIndex;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterListOwner;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.stubs.indexes.PhpMetaTypeInferenceMappingIndex;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpParameterBasedTypeProvider implements PhpTypeProvider4 {

  private static final Logger LOG = Logger.getInstance(PhpParameterBasedTypeProvider.class);
  /**
   * Cache key under which the merged mapping map is stored on the project, so all lookups share
   * one computed map until the index changes.
   */
  private static final Key<CachedValue<Map<String, PhpMetaTypeMappingsTable>>> STATIC_FACTORY_TYPE_MAP = new Key<>("STATIC_FACTORY_TYPE_MAP");
  public static final String PHPSTORM_META_PHP = ".phpstorm.meta.php";
  /**
   * Reserved keys inside a mapping table: PATTERN_KEY holds a template with argument placeholders,
   * TYPE_KEY holds the index of the argument whose type is returned, and ELEMENT_TYPE_KEY the
   * index whose element type is returned.
   */
  public static final String PATTERN_KEY = "π";
  public static final String TYPE_KEY = "π†";
  public static final String ELEMENT_TYPE_KEY = "πe†";
  public static final char SEPARATOR = '.';
  /**
   * Separates the subject signature from the encoded arguments in a deferred signature; the
   * completion contributor maps it back to SEPARATOR for display.
   */
  public static final char ESCAPED_SEPARATOR = '≥';
  /**
   * In a PATTERN_KEY template, ONE_ARG_PATTERN is replaced by the first argument and "$" followed
   * by an index by the argument at that index.
   */
  public static final String ONE_ARG_PATTERN = "@";
  public static final String ARG_PATTERN = "$";
  /**
   * Joins the encoded arguments; an argument with no usable signature contributes an empty string,
   * so positions are preserved.
   */
  public static final String PARAM_SEPARATATOR = "~";
  /**
   * Replaces "|" inside one argument's type list so the whole deferred signature stays a single
   * type entry; addParamType splits it back.
   */
  private static final String ESCAPED_TYPES_SEPARATOR = "±";

  /**
   * The character that follows '#' in every signature this provider emits; getType(String,
   * Project) skips those two leading characters with substring(2).
   */
  @Override
  public char getKey() {
    return 'π';
  }

  /**
   * Builds a deferred signature for a function or method call, an array access or a field
   * reference, or returns null when there is nothing to encode. For a method call with signature S
   * and arguments 'a' and 'b', the result is "#" plus the key, then S, ESCAPED_SEPARATOR and
   * "a~b". A subject with several "|" alternatives yields one entry per alternative.
   */
  @Override
  public @Nullable PhpType getType(PsiElement e) {
    String subject = null;
    PsiElement[] parameters = null;
    if (e instanceof FunctionReference) {
      // A method reference without a name cannot be looked up in the mappings, so no type is
      // offered.
      if (e instanceof MethodReference) {
        String name = ((MethodReference)e).getName();
        if (name == null) {
          return null;
        }
      }
      subject = ((FunctionReference)e).getSignature();
      parameters = ((FunctionReference)e).getParameters();
    }
    else if (e instanceof ArrayAccessExpression) {
      final PhpPsiElement value = ((ArrayAccessExpression)e).getValue_2();
      if (value instanceof PhpReference) {
        subject = ((PhpReference)value).getSignature();
        final List<String> types = StringUtil.split(subject, "|");
        // If the accessed value is already an array-like type, its element type answers the access
        // directly, and the mappings are not consulted.
        if (types.stream().anyMatch(PhpType::isPluralType)) {
          final PhpType type = new PhpType();
          types.forEach(type::add);
          return type.elementType();
        }
        // The index expression becomes the only argument, so mappings keyed by array offsets are
        // matched at position 0.
        final ArrayIndex index = ((ArrayAccessExpression)e).getIndex();
        if (index != null) {
          parameters = new PsiElement[]{index.getValue()};
        }
      }
    }
    else if (e instanceof FieldReference) {
      subject = ((FieldReference)e).getSignature();
      // Field references carry no arguments; the empty array turns into the empty-argument marker
      // below.
      parameters = PsiElement.EMPTY_ARRAY;
    }

    // Covers unsupported element kinds, an array access on a non-reference value, and references
    // without a signature.
    if (parameters == null || StringUtil.isEmpty(subject)) {
      return null;
    }

    final List<String> params = new ArrayList<>();
    for (PsiElement parameter : parameters) {
      params.add(getParameterSignature(parameter));
    }
    // The empty-argument marker is checked by getKeys and by getType(String, Project) to produce
    // an empty argument list.
    String param = params.isEmpty() ? "ø" : StringUtil.join(params, PARAM_SEPARATATOR);

    // Variable arguments can carry several types separated by "|". Parts that are already this
    // provider's signatures are dropped, and the rest are rejoined with ESCAPED_TYPES_SEPARATOR;
    // if every part was dropped, no type is produced.
    if (param.contains("|")) {
      param = StringUtil.split(param, "|").stream()
        .filter(s -> !s.contains("#" + PATTERN_KEY))
        .collect(Collectors.joining(ESCAPED_TYPES_SEPARATOR));
      if (StringUtil.isEmpty(param)) {
        return null;
      }
    }

    // Oversized subjects or arguments produce no type rather than very long signatures.
    if (subject.length() > 200 || param.length() > 300) return null;
    final PhpType result = new PhpType();
    String finalParam = param;
    // Subject alternatives that are themselves this provider's signatures are skipped, so a
    // deferred signature never wraps another one.
    StringUtil.split(subject, "|")
      .stream()
      .filter(s -> !s.contains("#" + PATTERN_KEY))
      .map((s) -> "#" + getKey() + s + ESCAPED_SEPARATOR + finalParam)
      .forEach(result::add);

    return result;
  }

  /**
   * Encodes one argument as text: string contents, class FQN for "new" and "::class", number text,
   * a reference signature, or variable types. Anything else gives an empty string.
   */
  static private String getParameterSignature(PsiElement parameter) {
    if (parameter instanceof StringLiteralExpression) {
      return ((StringLiteralExpression)parameter).getContents();
    }
    // When a "new" expression or a "::class" constant has no class reference, the else-if chain is
    // skipped and the method falls through to the empty string.
    if (parameter instanceof NewExpression) {
      final ClassReference reference = ((NewExpression)parameter).getClassReference();
      if (reference != null) return reference.getFQN();
    }
    else if (parameter instanceof PhpExpression && PhpPsiUtil.isOfType(parameter, PhpElementTypes.NUMBER)) {
      return PhpPsiUtil.getLiteralText(parameter);
    }
    else if (parameter instanceof ClassConstantReference &&
             StringUtil.equals("class", ((ClassConstantReference)parameter).getNameCS())) {
      final ClassReference reference = (ClassReference)((ClassConstantReference)parameter).getClassReference();
      if (reference != null) return reference.getFQN();
    }
    else if (parameter instanceof ConstantReference || parameter instanceof ClassConstantReference) {
      return ((PhpReference)parameter).getSignature();
    }
    else if (parameter instanceof Variable) {
      // Variables contribute their own signature plus their inferred primitive types, so a
      // literal-like value flowing through a variable can still match a mapping.
      return getSignature(((Variable)parameter));
    }
    else if (parameter instanceof PhpReference) {
      return ((PhpReference)parameter).getSignature();
    }
    return "";
  }

  /**
   * Keeps only primitive and plural primitive inferred types. For example, inferred types int and
   * \Foo give "int". That list is appended after "|" to a non-empty signature, or used alone when
   * the signature is empty.
   */
  private static String getSignature(Variable parameter) {
    final String types = PhpTypeInfo.inferTypeIgnoreInitialBackEdges(parameter).getTypes().stream()
      .filter((type) -> PhpType.isPrimitiveType(type) || PhpType.isPluralPrimitiveType(type))
      .collect(Collectors.joining("|"));
    final String signature = parameter.getSignature();
    return signature.isEmpty() ? types : signature + "|" + types;
  }

  /**
   * Returns true when no map key starts with the method marker "#M" and ends with a dot followed
   * by the given name.
   */
  static boolean hasMethodCandidates(Map<String, PhpMetaTypeMappingsTable> methods, String name) {
    final String finalName = "." + name;
    return methods.keySet().stream().noneMatch(s -> s.startsWith("#M") && s.endsWith(finalName));
  }

  /**
   * True when none of the "|" alternatives of the subject is a key of the mapping map.
   */
  private static boolean hasNoFunctionOverride(Map<String, PhpMetaTypeMappingsTable> methods, String subject) {
    return StringUtil.split(subject, "|").stream().noneMatch(methods::containsKey);
  }

  /**
   * Decodes a deferred signature into named elements, and returns an empty set when there is no
   * separator or the target has no mapping table. Fallbacks run in order: mapped argument values;
   * for a constant or class-constant argument, its literal value; the PATTERN_KEY template; the
   * TYPE_KEY argument; the ELEMENT_TYPE_KEY element type; and finally the first argument itself.
   */
  @Override
  public Collection<? extends PhpNamedElement> getBySignature(String expression, Set<String> visited, int depth, Project project) {
    // Splitting at the first separator keeps any later separator inside the argument key.
    final int separator = expression.indexOf(ESCAPED_SEPARATOR);
    if (separator >= 0) {
      final String refSignature = expression.substring(0, separator);
      // Resolves the callee first because the mapping table is looked up through the resolved
      // element and its hierarchy, not only by signature text.
      final PhpNamedElement target = getTarget(refSignature, visited, depth, project);

      final PhpMetaTypeMappingsTable types = getTargets(refSignature, project, target);
      PhpIndex index = PhpIndex.getInstance(project);
      if (types != null) {
        final String key = expression.substring(separator + 1);
        // Splits the encoded arguments back into a positional list, or derives a field-name key
        // for argument-less method targets.
        final List<String> keys = getKeys(refSignature, target, key);


        // StringUtil.nullize turns an empty join into null, which signals that no argument matched
        // a mapping.
        String type = StringUtil.nullize(getTypesFromMappedArguments(types, keys).collect(Collectors.joining("|")));
        // A constant or class-constant argument is resolved through the index, and its quoted
        // value presentation is used as the lookup key instead of the signature.
        if (type == null && (key.startsWith("#D") || key.startsWith("#K"))) {
          final Collection<? extends PhpNamedElement> signature = index.getBySignature(key);
          for (PhpNamedElement element : signature) {
            if (element instanceof Constant) {
              type = types.get(StringUtil.unquoteString(StringUtil.defaultIfEmpty(((Constant)element).getValuePresentation(), "")));
            }
            if (element instanceof Field) {
              type = types.get(StringUtil.unquoteString(StringUtil.defaultIfEmpty(((Field)element).getDefaultValuePresentation(), "")));
            }
          }
        }
        if (type == null) {
          type = types.get(PATTERN_KEY);
          if (type != null) {
            // Template substitution, for example template "@Repository" with arguments ["User"]
            // gives "UserRepository".
            for (int i = 0; i < keys.size(); i++) {
              type = StringUtil.replace(type, "$" + i, keys.get(i));
            }
            type = StringUtil.replace(type, ONE_ARG_PATTERN, ContainerUtil.getOrElse(keys, 0, ""));
          }
          else {
            type = types.get(TYPE_KEY);
            if (type != null) {
              // A non-numeric value parses to Integer.MAX_VALUE, so ContainerUtil.getOrElse falls
              // back to the empty string. For example, "1" with arguments ["a", "\Foo"] gives
              // "\Foo".
              final int parameterIndex = StringUtil.parseInt(type, Integer.MAX_VALUE);
              type = ContainerUtil.getOrElse(keys, parameterIndex, "");
            }
            else {
              type = types.get(ELEMENT_TYPE_KEY);
              if (type != null) {
                // This branch takes the element type of the whole encoded argument text, not of
                // one indexed argument.
                type = new PhpType().add(key).elementType().toString();
              }
            }
          }
        }


        // With no mapping hit at all, the first argument is returned as the type, which suits
        // arguments that are class names.
        if (type == null) {
          type = ContainerUtil.getOrElse(keys, 0, "");
        }

        // Parts containing "#" are still unresolved signatures and go through signature lookup;
        // other parts are treated as fully qualified names.
        return StringUtil.split(type, "|").stream()
          .flatMap(s -> {
            if (s.contains("#")) {
              return index.getBySignature(s).stream();
            }
            return index.getAnyByFQN(s).stream();
          })
          .collect(Collectors.toList());
      }
    }
    return Collections.emptySet();
  }

  /**
   * The empty-argument marker gives no keys; otherwise the text is split on PARAM_SEPARATATOR
   * keeping empty parts, so positions still line up with argument indices.
   */
  private @NotNull List<String> getKeys(String refSignature, PhpNamedElement target, String key) {
    final List<String> keys = "ø".equals(key) ? Collections.emptyList() : StringUtil.split(key, PARAM_SEPARATATOR, true, false);
    // A method target whose reference signature has the field key as its second character, and
    // which has no arguments, gets the text after the last dot as its only key.
    if (keys.isEmpty() && target instanceof Method && refSignature.length() > 1 && PhpTypeSignatureKey.FIELD.is(refSignature.charAt(1))) {
      final int dotIndex = refSignature.lastIndexOf(".");
      assert dotIndex >= 0;
      final String fieldName = refSignature.substring(dotIndex + 1);
      return Collections.singletonList(fieldName);
    }
    return keys;
  }

  /**
   * Looks each argument up at its own position and keeps only the hits, in argument order.
   */
  private static Stream<String> getTypesFromMappedArguments(PhpMetaTypeMappingsTable mappings, List<String> arguments) {
    return IntStream.range(0, arguments.size()).mapToObj(i -> mappings.get(arguments.get(i), i)).filter(Predicates.not(Objects::isNull));
  }

  /**
   * Finds the mapping table for a resolved target. Methods try their own signature and then their
   * super methods; functions use their signature; classes try the reference signature, then the
   * class hierarchy. Variables and fields use the class named by their resolved type.
   */
  private @Nullable static PhpMetaTypeMappingsTable getTargets(String refSignature, Project project, PhpNamedElement target) {
    final Map<String, PhpMetaTypeMappingsTable> methods = getStaticMethodTypesMap(project);
    if (methods == null) return null;
    final Ref<PhpMetaTypeMappingsTable> types = new Ref<>();
    if (target instanceof Method) {
      fillMemberType(methods, types, (Method)target);
      if (types.isNull()) {
        // Only searched when the method itself has no entry, so an override on the method takes
        // precedence over its parents.
        PhpClassHierarchyUtils.processSuperMethods((Method)target, (member, subClass, baseClass) -> fillMemberType(methods, types, (Method)member));
      }
    }
    else if (target instanceof Function) {
      types.set(methods.get(PhpTypeSignatureKey.getSignature((Function)target)));
    }
    else if (target instanceof PhpClass) {
      final PhpMetaTypeMappingsTable value = methods.get(refSignature);
      if (value != null) {
        types.set(value);
      }
      else {
        types.set(getClassTargetWithinHierarchy(methods, (PhpClass)target));
      }
    }
    else if (target instanceof Variable || target instanceof Field) {
      // The class is found by prefixing the resolved type with "#C"; a type that resolves to no
      // class leaves the result null.
      final PhpClass aClass = (PhpClass)ContainerUtil.getFirstItem(PhpIndex.getInstance(project).getBySignature("#C" + target.getType().toStringResolved()));
      if (aClass != null) {
        types.set(getClassTargetWithinHierarchy(methods, aClass));
      }
    }
    return types.get();
  }

  /**
   * Stores the method's table in the holder. The returned value reports whether the table is still
   * missing, which the hierarchy walk uses to decide whether to keep going.
   */
  private static boolean fillMemberType(Map<String, PhpMetaTypeMappingsTable> methods,
                                        Ref<PhpMetaTypeMappingsTable> types,
                                        Method method) {
    types.set(methods.get(PhpTypeSignatureKey.getSignature(method)));
    return types.isNull();
  }

  /**
   * Resolves the first element found across the "|" alternatives, passing the visited set and an
   * increased depth to bound recursive resolution.
   */
  private static PhpNamedElement getTarget(String refSignature, Set<String> visited, int depth, Project project) {
    final Optional<? extends PhpNamedElement> targets = StringUtil.split(refSignature, "|")
      .stream()
      .flatMap(s -> PhpIndex.getInstance(project)
        .getBySignature(s, visited, depth + 1)
        .stream()).findFirst();
    return targets.orElse(null);
  }

  /**
   * Walks the supertypes reported by processSupers and stops at the first one that has an entry
   * keyed by "#C" plus its FQN.
   */
  private static PhpMetaTypeMappingsTable getClassTargetWithinHierarchy(Map<String, PhpMetaTypeMappingsTable> methods,
                                                                        PhpClass aClass) {
    final Ref<PhpMetaTypeMappingsTable> types = new Ref<>();
    PhpClassHierarchyUtils.processSupers(aClass, true, false, (superClass) -> {
      types.set(methods.get("#C" + ((PhpClass)superClass).getFQN()));
      return types.isNull();
    });
    return types.get();
  }

  /**
   * Returns the project-wide map from signature to mapping table, computed from the meta-type
   * index. The map is cached on the project and recomputed when the index's modification tracker
   * changes.
   */
  public @Nullable static Map<String, PhpMetaTypeMappingsTable> getStaticMethodTypesMap(Project project) {
    return CachedValuesManager.getManager(project).getCachedValue(project, STATIC_FACTORY_TYPE_MAP, () -> {
      LOG.debug("COMPUTING MethodTypesMap");
      final Map<String, PhpMetaTypeMappingsTable> newMeta = PhpMetaTypeInferenceMappingIndex.getMap(project);

      final Map<String, PhpMetaTypeMappingsTable> result = new THashMap<>();

      for (Map.Entry<String, PhpMetaTypeMappingsTable> entry : newMeta.entrySet()) {
        PhpMetaTypeMappingsTable current = result.get(entry.getKey());
        if (current != null) {
          current.putAll(entry.getValue());
          continue;
        }
        current = entry.getValue();
        result.put(entry.getKey(), current);
      }
      LOG.debug("DONE COMPUTING MethodTypesMap => " + result.size());
      // Returned unmodifiable because the same cached instance is shared by every caller.
      return new CachedValueProvider.Result<>(Collections.unmodifiableMap(result), PhpMetaTypeInferenceMappingIndex.getModificationTracker(project));
    }, false);
  }

  /**
   * Only PHP files can be meta files; the virtual-file check decides the rest.
   */
  public static boolean isMeta(@NotNull PsiElement element) {
    final PsiFile psiFile = element.getContainingFile();
    return psiFile instanceof PhpFile && isMeta(psiFile.getVirtualFile());
  }

  /**
   * A file counts as meta when its own name, or its parent directory's name, equals the meta file
   * name, ignoring case.
   */
  public static boolean isMeta(@Nullable VirtualFile file) {
    if (file == null) return false;
    if (PhpLangUtil.equalsIgnoreCase(file.getNameSequence(), PHPSTORM_META_PHP)) return true;
    final VirtualFile parent = file.getParent();
    return parent != null && PhpLangUtil.equalsIgnoreCase(parent.getNameSequence(), PHPSTORM_META_PHP);
  }

  private static @NotNull Collection<PsiFile> getMetaFiles(Project project, Collection<VirtualFile> filesByName) {
    final SmartList<PsiFile> files = new SmartList<>();
    for (VirtualFile file : filesByName) {
      if (file.isDirectory()) {
        Arrays.stream(file.getChildren())
          .map((f -> PsiManager.getInstance(project).findFile(f)))
          .filter(PhpParameterBasedTypeProvider::containsAnyTypeProviderName)
          .forEach(files::add);
        continue;
      }
      PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
      if (containsAnyTypeProviderName(psiFile)) {
        files.add(psiFile);
      }
    }
    return files;
  }

  private static boolean containsAnyTypeProviderName(@Nullable PsiFile file) {
    if (file == null || !file.isValid()) return false;
    return IdIndex.hasIdentifierInFile(file, "STATIC_METHOD_TYPES") ||
           (IdIndex.hasIdentifierInFile(file, "override") &&
            PhpPBMetaBuilderNew.PROCESSORS_NAMES.stream().anyMatch(name -> IdIndex.hasIdentifierInFile(file, name)));
  }

  /**
   * Resolves the deferred signature through the mapping tables and then globalizes the resulting
   * type for the project.
   */
  @Override
  public @Nullable PhpType complete(String expression, Project project) {
    final PhpType type = getType(expression, project);
    return type != null ? type.global(project) : null;
  }

  /**
   * Returns null when the expression has no separator, when the subject has no overrides, or when
   * no table matches.
   */
  private static @Nullable PhpType getType(String expression, Project project) {
    final int separatorIndex = expression.indexOf(ESCAPED_SEPARATOR);
    if (separatorIndex < 0) return null;

    // Starts at index 2 to skip the "#" and the provider key that getType(PsiElement) prepended.
    final String subject = expression.substring(2, separatorIndex);
    final String param = expression.substring(separatorIndex + 1);

    final Map<String, PhpMetaTypeMappingsTable> methods = getStaticMethodTypesMap(project);

    // Early exit through hasNoOverrides; for "#F" subjects it returns true when no alternative has
    // a table.
    if (hasNoOverrides(subject, methods)) return null;

    final List<String> params = "ø".equals(param)
                                ? Collections.emptyList()
                                : StringUtil.split(param, PARAM_SEPARATATOR, true, false);


    // Uses the table of the first subject alternative that has one.
    PhpMetaTypeMappingsTable map = methods == null ? null : StringUtil.split(subject, "|")
      .stream()
      .map(methods::get)
      .filter(m -> m != null)
      .findFirst()
      .orElse(null);

    if (map != null) {

      // A direct argument match wins, and all matched types are combined into one type.
      final List<String> typesFormMappedArguments = getTypesFromMappedArguments(map, params).collect(Collectors.toList());
      if (!typesFormMappedArguments.isEmpty()) {
        final PhpType type = new PhpType();
        typesFormMappedArguments.forEach(type::add);
        return type;
      }
      // Placeholder substitution as in getBySignature; the result may still contain
      // ESCAPED_TYPES_SEPARATOR, which addParamType splits into separate types.
      String target = map.get(PATTERN_KEY);
      if (target != null) {
        for (int i = 0; i < params.size(); i++) {
          target = StringUtil.replace(target, "$" + i, params.get(i));
        }

        target = StringUtil.replace(target, ONE_ARG_PATTERN, ContainerUtil.getOrElse(params, 0, ""));

        return addParamType(target);
      }
      target = map.get(TYPE_KEY);
      if (target != null) {
        // The parsed value picks the argument. An invalid index yields the empty string and
        // therefore an empty type.
        final int idx = StringUtil.parseInt(target, Integer.MAX_VALUE);
        final String mappedParam = ContainerUtil.getOrElse(params, idx, "");
        final PhpType paramTypeGlobal = addParamType(mappedParam).global(project).filterUnknown();
        // When the argument has no known type, the declared type of the callee's parameter at the
        // same index is used.
        if (paramTypeGlobal.isEmpty()) {
          return getParameterTypeByIndex(project, subject, idx);
        }
        // Only signatures and fully qualified names are trusted as types; a plain string argument
        // leaves the result null.
        if (mappedParam.startsWith("#") || PhpLangUtil.isFqn(mappedParam)) {
          return paramTypeGlobal;
        }
        return null;
      }
      // Same as the TYPE_KEY branch, but it returns the element type of the chosen argument and
      // falls through to null for plain strings.
      target = map.get(ELEMENT_TYPE_KEY);
      if (target != null) {
        final int idx = StringUtil.parseInt(target, Integer.MAX_VALUE);
        final String mappedParam = ContainerUtil.getOrElse(params, idx, "");
        final PhpType paramTypeGlobal = addParamType(mappedParam).global(project).filterUnknown().elementType();

        if (paramTypeGlobal.isEmpty()) {
          return getParameterTypeByIndex(project, subject, idx);
        }
        if (mappedParam.startsWith("#") || PhpLangUtil.isFqn(mappedParam)) {
          return paramTypeGlobal;
        }
      }
    }
    return null;
  }

  /**
   * Splits one encoded argument on ESCAPED_TYPES_SEPARATOR, restoring the "|" alternatives that
   * getType(PsiElement) merged.
   */
  private static @NotNull PhpType addParamType(String mappedParam) {
    final PhpType type = new PhpType();
    StringUtil.split(mappedParam, ESCAPED_TYPES_SEPARATOR).forEach(type::add);
    return type;
  }

  /**
   * Combines the declared types of parameter idx across all functions the subject resolves to;
   * out-of-range or negative indices add nothing.
   */
  private static PhpType getParameterTypeByIndex(Project project, String subject, int idx) {
    final PhpType type = new PhpType();
    for (PhpNamedElement element : PhpIndex.getInstance(project).getBySignature(subject)) {
      if (element instanceof Function) {
        final Parameter[] parameters = ((Function)element).getParameters();
        if (parameters.length > idx && idx >= 0) {
          type.add(parameters[idx].getType());
        }
      }
    }
    return type;
  }

  /**
   * Returns true to make getType(String, Project) stop before it parses the arguments. It checks
   * method subjects by name and function subjects by exact key.
   */
  private static boolean hasNoOverrides(String subject, Map<String, PhpMetaTypeMappingsTable> methods) {
    if (subject.startsWith("#M")) {
      final String firstType = ContainerUtil.getFirstItem(StringUtil.split(subject, "|"));
      if (firstType != null) {
        final int i = firstType.indexOf(".");
        if (i >= 0) {
          final String methodName = firstType.substring(i);
          if (methods != null) {
            if (!hasMethodCandidates(methods, methodName)) {
              return true;
            }
          }
        }
      }
    }
    else if (subject.startsWith("#F")) {
      // A function subject with no table for any alternative cannot be overridden.
      if (methods != null && hasNoFunctionOverride(methods, subject)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Offers mapping keys as completion items when basic completion runs inside a string literal
   * argument or array index.
   */
  static class MyCompletionContributor extends CompletionContributor {
    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
      final ProcessingContext context = new ProcessingContext();
      PsiElement position = parameters.getPosition();

      // The ProcessingContext is passed only to satisfy the pattern API; the match needs the
      // position's parent to be a string literal.
      if (parameters.getCompletionType() == CompletionType.BASIC &&
          PlatformPatterns.psiElement().withParent(StringLiteralExpression.class).accepts(position, context)) {

        final PhpMetaTypeMappingsTable metaMappings = getMetaMappings(position);
        final PsiElement expression = PhpPsiUtil.getParentByCondition(position, false, PhpExpression.INSTANCEOF);
        // A negative index from getParameterIndex is clamped to 0, which also covers
        // single-argument array offsets.
        final int parameterIndex = expression != null ? Math.max(PhpCodeInsightUtil.getParameterIndex(expression), 0) : 0;
        for (String s : metaMappings.getKeys()) {
          // Keys without an entry at this argument position are skipped, so only keys valid for
          // the current argument are offered.
          if (metaMappings.get(s, parameterIndex) == null) continue;

          // The stored key uses ESCAPED_SEPARATOR, which is shown as '.'; the mapped type is shown
          // grayed as type text.
          result.addElement(LookupElementBuilder
                              .create(s.replace(ESCAPED_SEPARATOR, '.'))
                              .withTypeText(metaMappings.get(s), true));
        }
      }
      super.fillCompletionVariants(parameters, result);
    }

    /**
     * Finds the mapping table for the call or array access that encloses the completion position,
     * or returns the shared EMPTY table when there is none.
     */
    private static @NotNull PhpMetaTypeMappingsTable getMetaMappings(@NotNull PsiElement position) {
      // Array access is checked first, so a string offset inside a call's argument uses the
      // array's own mappings.
      final ArrayIndex index = PsiTreeUtil.getStubOrPsiParentOfType(position, ArrayIndex.class);
      if (index != null) {
        final ArrayAccessExpression accessExpression = ObjectUtils.tryCast(index.getParent(), ArrayAccessExpression.class);
        final PhpPsiElement value = accessExpression != null ? accessExpression.getValue_2() : null;
        if (value instanceof PhpReference) {
          PhpNamedElement target = getTarget(((PhpReference)value).getSignature(), null, 0, position.getProject());
          final PhpMetaTypeMappingsTable map = getTargets(((PhpReference)value).getSignature(), position.getProject(), target);
          return ObjectUtils.notNull(map, PhpMetaTypeMappingsTable.EMPTY);
        }
      }

      final ParameterListOwner parent = PsiTreeUtil.getStubOrPsiParentOfType(position, ParameterListOwner.class);

      if (parent instanceof FunctionReference) {
        PhpNamedElement target = getTarget(((FunctionReference)parent).getSignature(), null, 0, position.getProject());
        final PhpMetaTypeMappingsTable map = getTargets(((FunctionReference)parent).getSignature(), position.getProject(), target);
        return ObjectUtils.notNull(map, PhpMetaTypeMappingsTable.EMPTY);
      }
      // Positions outside a function call or array index yield the shared empty table, so no items
      // are added.
      return PhpMetaTypeMappingsTable.EMPTY;
    }
  }
}

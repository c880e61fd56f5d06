/*
 * Computes which exception types PHP code can throw, and where, from the control flow of each
 * scope. For each file, a control-flow processor walks every scope backwards from its exit point
 * and records each throw, function call and constructor call as a signature: the statement's
 * range, codes into a per-scope table of exception strings, and the catch clauses that guard it.
 * Entries that still need index lookups are kept as deferred "kind?signature" strings, and the
 * per-file map is stored through a gist and cached on the file. Queries load a scope's list,
 * resolve deferred entries through PhpIndex, follow callees that lack @throws tags up to the
 * configured call-tree depth under a recursion guard, and drop exceptions that a surrounding catch
 * already handles.
 */
package com.jetbrains.php.lang.inspections.exception;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableMap;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.RecursionGuard;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.ParameterizedCachedValue;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.ArrayFactory;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.NullableFunction;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.gist.GistManager;
import com.intellij.util.gist.PsiFileGist;
import com.intellij.util.io.DataExternalizer;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCatchConditionInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConstructorCallInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpThrowInstruction;
import com.jetbrains.php.completion.PhpCompletionContributor;
import com.jetbrains.php.config.PhpAnalysisConfiguration;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeSignatureKey;

import gnu.trove.THashMap;
import gnu.trove.THashSet;
import gnu.trove.TIntHashSet;
import gnu.trove.TIntObjectHashMap;
import gnu.trove.TObjectIntHashMap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpExceptionAnalysisService {
  private static final Logger LOG = Logger.getInstance(PhpExceptionAnalysisService.class);
  /**
   * Cache slot on the PsiFile that holds the gist data. loadSignatures makes the file itself the
   * dependency, so the decoded map is reused until that file changes.
   */
  private static final Key<ParameterizedCachedValue<Map<String, SignatureList>, PsiFile>> GIST_KEY =
    Key.create("PhpExceptionAnalysisService.GIST_KEY");

  /**
   * Serializes the per-file map of scope name to SignatureList for the gist. The order of fields
   * must match read exactly: entry count; then for each entry its name, the exception string
   * table, and the signatures, each with its range, its thrown codes and its (range, code) catch
   * pairs.
   */
  private static final DataExternalizer<Map<String, SignatureList>> EXTERNALIZER = new DataExternalizer<>() {
    @Override
    public void save(@NotNull DataOutput out, Map<String, SignatureList> value) throws IOException {
      out.writeInt(value.size());
      for (Map.Entry<String, SignatureList> entry : value.entrySet()) {
        out.writeUTF(entry.getKey());

        SignatureList list = entry.getValue();

        String[] exceptions = list.exceptions;
        out.writeInt(exceptions.length);
        for (String exception : exceptions) {
          // A string whose encoded form is too long for writeUTF is replaced by an empty string
          // rather than skipped. This keeps the table length unchanged, so the integer codes in
          // the signatures still point at the right slots.
          try {
            out.writeUTF(exception);
          }
          catch (UTFDataFormatException e) {
            out.writeUTF("");

            LOG.error("Signature is too long to analyze", e, new Attachment("signature.txt", exception));
          }
        }

        Signature[] signatures = list.signatures;
        out.writeInt(signatures.length);
        for (Signature signature : signatures) {
          writeTextRange(out, signature.thrownRange);

          int[] thrownExceptions = signature.thrownExceptions;
          out.writeInt(thrownExceptions.length);
          for (int thrownException : thrownExceptions) {
            out.writeInt(thrownException);
          }

          RangeCode[] coughExceptions = signature.coughExceptions;
          out.writeInt(coughExceptions.length);
          for (RangeCode coughException : coughExceptions) {
            writeTextRange(out, coughException.range);
            out.writeInt(coughException.code);
          }
        }
      }
    }

    private void writeTextRange(@NotNull DataOutput out, @NotNull TextRange thrownRange) throws IOException {
      out.writeInt(thrownRange.getStartOffset());
      out.writeInt(thrownRange.getEndOffset());
    }

    @Override
    public Map<String, SignatureList> read(@NotNull DataInput in) throws IOException {
      // The builder rejects duplicate names. save writes from a Map, so each name appears once and
      // the round trip holds.
      ImmutableMap.Builder<String, SignatureList> builder = ImmutableMap.builder();

      int valueSize = in.readInt();
      for (int i = 0; i < valueSize; i++) {
        String name = in.readUTF();

        int exceptionsLength = in.readInt();
        String[] exceptions = ArrayUtil.newStringArray(exceptionsLength);
        for (int j = 0; j < exceptionsLength; j++) {
          exceptions[j] = in.readUTF();
        }

        int signaturesSize = in.readInt();
        // With a count of zero, the array factories hand back their shared empty arrays instead of
        // allocating new ones.
        Signature[] signatures = Signature.ARRAY_FACTORY.create(signaturesSize);
        for (int j = 0; j < signaturesSize; j++) {
          TextRange thrownRange = readTextRange(in);

          int thrownExceptionsLength = in.readInt();
          int[] thrownExceptions = ArrayUtil.newIntArray(thrownExceptionsLength);
          for (int k = 0; k < thrownExceptionsLength; k++) {
            thrownExceptions[k] = in.readInt();
          }

          int coughExceptionsSize = in.readInt();
          RangeCode[] coughExceptions = RangeCode.ARRAY_FACTORY.create(coughExceptionsSize);
          for (int k = 0; k < coughExceptionsSize; k++) {
            coughExceptions[k] = new RangeCode(readTextRange(in), in.readInt());
          }

          signatures[j] = new Signature(thrownRange, thrownExceptions, coughExceptions);
        }

        builder.put(name, new SignatureList(exceptions, signatures));
      }

      return builder.build();
    }

    private @NotNull TextRange readTextRange(@NotNull DataInput in) throws IOException {
      return TextRange.create(in.readInt(), in.readInt());
    }
  };
  /**
   * Builds the gist value for one file. The file scope is stored under its plain name. Top-level
   * namespaces and functions are stored under their FQN, and so is each own method of a top-level
   * class, except PhpDocMethod entries. Any file that is not a PhpFile yields an empty map, so
   * later lookups fall back to SignatureList.EMPTY.
   */
  private static final NullableFunction<PsiFile, Map<String, SignatureList>> PROVIDER = (file) -> {
    Map<String, SignatureList> map = new THashMap<>();
    if (file instanceof PhpFile) {
      map.put(file.getName(), LocalControlFlowProcessor.calculateSignatures((PhpFile)file));

      for (PhpNamedElement element : ((PhpFile)file).getTopLevelDefs().values()) {
        if (element instanceof PhpNamespace || element instanceof Function) {
          map.put(element.getFQN(), LocalControlFlowProcessor.calculateSignatures((PhpScopeHolder)element));
        }
        else if (element instanceof PhpClass) {
          for (Method method : ((PhpClass)element).getOwnMethods()) {
            if (!(method instanceof PhpDocMethod)) {
              map.put(method.getFQN(), LocalControlFlowProcessor.calculateSignatures(method));
            }
          }
        }
      }
    }

    return map;
  };
  /**
   * Stored data is tied to the version number given here, so any change to the externalizer's
   * layout needs a new version before old data can be read safely.
   */
  private static final PsiFileGist<Map<String, SignatureList>> GIST =
    GistManager.getInstance().newPsiFileGist("PhpExceptionAnalysisService.GIST", 2, EXTERNALIZER, PROVIDER);

  /**
   * Tracks the scopes whose analysis is currently running. It stops a callee that calls back into
   * a scope already being analysed from looping.
   */
  private static final RecursionGuard<PhpScopeHolder> GUARD = RecursionManager.createGuard("PhpExceptionAnalysisService.GUARD");

  /**
   * Holds one cache key per call-tree level. A scope analysed at level 0 can follow more calls
   * than the same scope reached at level 2, so results from different levels must not share one
   * cache slot.
   */
  private static final TIntObjectHashMap<Key<CachedValue<Set<PhpThrownExceptionItem>>>> KEY_MAP;

  static {
    final int depthLimit = 3;
    TIntObjectHashMap<Key<CachedValue<Set<PhpThrownExceptionItem>>>> map = new TIntObjectHashMap<>(depthLimit);
    // The bound is inclusive, so keys exist for levels 0 to 3, four in all. The constructor
    // argument is only a capacity hint.
    for (int i = 0; i <= depthLimit; i++) {
      map.put(i, Key.create("PhpExceptionAnalysisService.KEY.LEVEL" + i));
    }

    KEY_MAP = map;
  }

  /**
   * Collects plain (range, FQN) pairs straight from level 0. Unlike getThrownExceptions, it
   * neither caches the result nor checks the recursion guard first.
   */
  public static @NotNull Set<Pair<TextRange, String>> getThrownExceptionsWithRanges(@NotNull PhpScopeHolder scope,
                                                                                    @Nullable TextRange thrownRange,
                                                                                    @Nullable TextRange coughRange,
                                                                                    boolean strictThrownRangeComparison) {
    Set<Pair<TextRange, String>> exceptions = new THashSet<>();
    BiConsumer<TextRange, String> collector = (range, exception) -> exceptions.add(Pair.create(range, exception));

    collectThrownExceptions(collector, scope, 0, thrownRange, coughRange, strictThrownRangeComparison);

    return exceptions;
  }

  public static @NotNull Set<PhpThrownExceptionItem> getThrownExceptions(@NotNull PhpScopeHolder scope,
                                                                         @Nullable TextRange thrownRange, @Nullable TextRange coughRange,
                                                                   boolean strictThrownRangeComparison) {
    return getThrownExceptions(scope, 0, thrownRange, coughRange, strictThrownRangeComparison);
  }

  private static @NotNull Set<PhpThrownExceptionItem> getThrownExceptions(@NotNull PhpScopeHolder scopeHolder, int level,
                                                                          @Nullable TextRange thrownRange, @Nullable TextRange coughRange,
                                                                          boolean strictThrownRangeComparison) {
    // Doc-only methods have no control flow, and a scope already on the guard stack is in the
    // middle of its own analysis. Both give an empty result instead of re-entering.
    if ((scopeHolder instanceof PhpDocMethod) || GUARD.currentStack().contains(scopeHolder)) return Collections.emptySet();

    // Only the unfiltered query (both ranges null) is cached. The strictness flag is passed as
    // false there because it only matters when a thrown range is given. The cache is dropped on
    // any PSI change or when the configured analysis depth changes.
    if (thrownRange == null && coughRange == null) {
      return CachedValuesManager.getManager(scopeHolder.getProject()).getCachedValue(scopeHolder, KEY_MAP.get(level), () -> {
        final Set<PhpThrownExceptionItem> exceptions = getPreventingRecursion(scopeHolder, level, null, null, false);
        return CachedValueProvider.Result
          .create(exceptions, PsiModificationTracker.MODIFICATION_COUNT,
                  PhpAnalysisConfiguration.getInstance(scopeHolder.getProject())
                    .getTreeAnalysisDepthModificationTracker());
      }, false);
    }

    return getPreventingRecursion(scopeHolder, level, thrownRange, coughRange, strictThrownRangeComparison);
  }

  private static @NotNull Set<PhpThrownExceptionItem> getPreventingRecursion(@NotNull PhpScopeHolder scope, int level,
                                                                             @Nullable TextRange thrownRange,
                                                                             @Nullable TextRange coughRange,
                                                                             boolean strictThrownRangeComparison) {
    return GUARD.doPreventingRecursion(scope, false, () -> {
      Set<PhpThrownExceptionItem> exceptions = new THashSet<>();
      BiConsumer<TextRange, String> collector = (range, exception) -> exceptions.add(new PhpThrownExceptionItem(exception, range));

      collectThrownExceptions(collector, scope, level, thrownRange, coughRange, strictThrownRangeComparison);

      // An empty result is returned as the shared immutable empty set, so callers must not add to
      // it.
      return !exceptions.isEmpty() ? exceptions : Collections.emptySet();
    });
  }

  /**
   * Core resolution loop. The signatures come from the gist, while deferred entries are resolved
   * against the live index on every call. The level counts how many calls deep this scope was
   * reached, compared with the project's configured call-tree depth.
   */
  private static void collectThrownExceptions(BiConsumer<TextRange, String> collector, @NotNull PhpScopeHolder scope, int level,
                                              @Nullable TextRange thrownRange, @Nullable TextRange coughRange,
                                              boolean strictThrownRangeComparison) {
    int depth = PhpAnalysisConfiguration.getInstance(scope.getProject()).getCallTreeAnalysisDepth();
    SignatureList list = loadSignatures(scope);

    Project project = scope.getProject();
    PhpIndex index = PhpIndex.getInstance(project);
    for (Signature signature : list.signatures) {
      // A null thrownRange keeps every signature. In strict mode a signature's range must equal
      // thrownRange exactly. Otherwise it only has to lie inside it, so passing a try-block range
      // selects every throw and call within that block.
      if (thrownRange == null || ((!strictThrownRangeComparison || thrownRange.equals(signature.thrownRange)) &&
                                  (strictThrownRangeComparison || thrownRange.contains(signature.thrownRange)))) {
        for (int thrownExceptionCode : signature.thrownExceptions) {
          String thrownException = list.exceptions[thrownExceptionCode];
          // deferred entries are encoded as "<kind>?<signature>" and resolved here
          if (thrownException.length() >= 5 && thrownException.charAt(2) == LocalControlFlowProcessor.SEPARATOR) {
            String kind = thrownException.substring(0, 2);
            String reference = thrownException.substring(3);

            // Throw entries are always resolved. Call entries are followed only while level is
            // below the configured depth. With depth 2, levels 0 and 1 follow callees, while level
            // 2 still reports its own throws but ignores its calls.
            if (level < depth || !LocalControlFlowProcessor.CALL.equals(kind)) {
              for (PhpNamedElement element : getBySignature(reference, index)) {
                if (element instanceof PhpClass) {
                  addIfNotCough(collector, element.getFQN(), signature, index, coughRange, list);
                }

                if (element instanceof Function) {
                  // A deferred throw whose value comes from a function call contributes that
                  // function's return types, made global, as the thrown types.
                  if (LocalControlFlowProcessor.THROW.equals(kind)) {
                    for (String type : element.getType().global(project).getTypes()) {
                      addIfNotCough(collector, type, signature, index, coughRange, list);
                    }
                  }
                  else if (LocalControlFlowProcessor.CALL.equals(kind)) {
                    List<PhpDocTag> tags = PhpDocUtil.collectTagsConsideringInheritance((Function)element, "@throws");

                    Collection<String> docExceptions =
                      StreamEx.of(tags).map(PhpTypedElement::getType).flatCollection(PhpType::getTypes).toSet();
                    // Declared @throws tags, inherited ones included, take precedence. Only a
                    // callee with no such tags is analysed through its own body, one level deeper
                    // and with no range filter, so its cached result is reused.
                    if (!docExceptions.isEmpty()) {
                      for (String type : docExceptions) {
                        for (String globalType : global(type, element)) {
                          addIfNotCough(collector, globalType, signature, index, coughRange, list);
                        }
                      }
                    }
                    else {
                      PhpScopeHolder newScope = (PhpScopeHolder)element;
                      for (PhpThrownExceptionItem e : getThrownExceptions(
                        newScope, level + 1, null, null, strictThrownRangeComparison)) {
                        for (String type : e.getException().getTypes()) {
                          addIfNotCough(collector, type, signature, index, coughRange, list);
                        }
                      }
                    }
                  }
                }
              }
            }
          }
          else {
            addIfNotCough(collector, thrownException, signature, index, coughRange, list);
          }
        }
      }
    }
  }

  /**
   * A reference may hold several alternative signatures joined by '|'. Each part is looked up and
   * the results are merged into a set, so the same element is not returned twice. A '|' at index 0
   * does not trigger the split.
   */
  private static @NotNull Collection<? extends PhpNamedElement> getBySignature(@NotNull String reference, @NotNull PhpIndex index) {
    if (reference.indexOf('|') > 0) {
      Collection<PhpNamedElement> result = new THashSet<>();
      for (String signature : reference.split("\\|")) {
        result.addAll(index.getBySignature(signature));
      }

      return result;
    }
    else {
      return index.getBySignature(reference);
    }
  }

  private static @NotNull Set<String> global(@NotNull String type, @NotNull PsiElement context) {
    return new PhpType().add(type).globalLocationAware(context).getTypes();
  }

  /**
   * An exception is dropped when any catch guarding this signature names a type that
   * PhpType.findSuper accepts as a super of it. When coughRange is given, only catches whose range
   * lies inside it count.
   */
  private static void addIfNotCough(@NotNull BiConsumer<TextRange, String> collector, @NotNull String exception,
                                    @NotNull Signature signature, @NotNull PhpIndex index, @Nullable TextRange coughRange,
                                    @NotNull SignatureList list) {
    for (RangeCode coughException : signature.coughExceptions) {
      if ((coughRange == null || coughRange.contains(coughException.range)) &&
          PhpType.findSuper(list.exceptions[coughException.code], exception, index)) {
        return;
      }
    }

    collector.accept(signature.thrownRange, exception);
  }

  private static SignatureList loadSignatures(@NotNull PhpScopeHolder scope) {
    CachedValuesManager manager = CachedValuesManager.getManager(scope.getProject());
    PsiFile containingFile = scope.getContainingFile();
    
    // The file itself is passed as the cached value's parameter, so the provider reads the gist
    // for exactly that file.
    Map<String, SignatureList> data = manager.getParameterizedCachedValue(containingFile, GIST_KEY, (file) -> {
      return CachedValueProvider.Result.create(GIST.getFileData(file), file);
    }, false, containingFile);

    // The lookup key must match the one PROVIDER used: the FQN for named scopes, and the bare name
    // otherwise, which for a file scope is the file name.
    return data.getOrDefault(scope instanceof PhpNamedElement ? ((PhpNamedElement)scope).getFQN() : scope.getName(), SignatureList.EMPTY);
  }

  /**
   * True only when the skip-constant-params option is on and every constructor argument is a
   * string literal, class constant or constant. allMatch is true on an empty stream, so a
   * constructor call with no arguments is also skipped while the option is on.
   */
  public static boolean shouldSkipConstructorWithConstantArguments(NewExpression newExpression) {
    return PhpAnalysisConfiguration.getInstance(newExpression.getProject()).getSkipConstantParams() && 
           Arrays.stream(newExpression.getParameters()).allMatch(it -> (it instanceof StringLiteralExpression ||
                                                                                   it instanceof ClassConstantReference ||
                                                                                   it instanceof ConstantReference));
  }

  /**
   * One potential throw site: the range of the throw statement or call, codes into the owning
   * SignatureList's exception table, and the catch clauses that apply at that point.
   */
  private static final class Signature {
    private static final Signature[] EMPTY_ARRAY = new Signature[0];
    private static final ArrayFactory<Signature> ARRAY_FACTORY = count -> count == 0 ? EMPTY_ARRAY : new Signature[count];
    private final TextRange thrownRange;
    private final int[] thrownExceptions;
    private final RangeCode[] coughExceptions;

    private Signature(@NotNull TextRange thrownRange, int @NotNull [] thrownExceptions, RangeCode @NotNull [] coughExceptions) {
      this.thrownRange = thrownRange;
      this.thrownExceptions = thrownExceptions;
      this.coughExceptions = coughExceptions;
    }
  }

  /**
   * A scope's exception string table together with its throw sites. Every code held by a Signature
   * or RangeCode is an index into exceptions.
   */
  private static final class SignatureList {
    private static final SignatureList EMPTY = new SignatureList(ArrayUtilRt.EMPTY_STRING_ARRAY, Signature.EMPTY_ARRAY);
    private final String[] exceptions;
    private final Signature[] signatures;

    private SignatureList(String @NotNull [] exceptions, Signature @NotNull [] signatures) {
      this.exceptions = exceptions;
      this.signatures = signatures;
    }
  }

  /**
   * A caught exception type: the code of its FQN in the exception table, and the range used to
   * match a coughRange.
   */
  private static final class RangeCode {
    private static final RangeCode[] EMPTY_ARRAY = new RangeCode[0];
    private static final ArrayFactory<RangeCode> ARRAY_FACTORY = count -> count == 0 ? EMPTY_ARRAY : new RangeCode[count];
    private final TextRange range;
    private final int code;

    private RangeCode(@NotNull TextRange range, int code) {
      this.range = range;
      this.code = code;
    }
  }

  /**
   * Runs once per scope while the gist is built. It fills the string table and signature list and
   * is then discarded. THROW marks a thrown value whose type is still unresolved, and CALL marks a
   * callee whose own exceptions must be looked up later.
   */
  private static class LocalControlFlowProcessor extends PhpInstructionProcessor {
    private static final String THROW = "#T";
    private static final String CALL = "#C";

    private static final char SEPARATOR = '?';

    private final TObjectIntHashMap<String> exceptions = new TObjectIntHashMap<>();
    private final List<Signature> signatures = new ArrayList<>();

    private static @NotNull SignatureList calculateSignatures(@NotNull PhpScopeHolder scope) {
      LocalControlFlowProcessor processor = new LocalControlFlowProcessor();
      // Walking predecessors from the exit point visits the instructions that can reach the end of
      // the scope. Each callback returns true so the walk continues.
      PhpControlFlowUtil.processPredecessorsIgnoreInitialBackEdges(scope.getControlFlow().getExitPoint(), false, processor);

      return new SignatureList(toArray(processor.exceptions),
                               ContainerUtil.toArray(processor.signatures, Signature.ARRAY_FACTORY));
    }

    /**
     * Inverts the interning map. Since getCode hands out codes 0, 1, 2 and so on in insertion
     * order, every code is a valid, distinct slot in the array.
     */
    private static String @NotNull [] toArray(@NotNull TObjectIntHashMap<String> exceptions) {
      String[] array = ArrayUtil.newStringArray(exceptions.size());
      exceptions.forEachEntry((exception, index) -> {
        array[index] = exception;
        return true;
      });

      return array;
    }

    @Override
    public boolean processThrowInstruction(PhpThrowInstruction instruction) {
      // The range stored is that of the whole throw statement, not just its argument.
      TextRange thrownRange = instruction.getStatement().getTextRange();

      PsiElement argument = instruction.getArgument();
      // For `throw new Foo()` the class FQN is stored resolved. If the FQN cannot be determined,
      // no signature is recorded for the statement.
      if (argument instanceof NewExpression) {
        ClassReference thrownException = ((NewExpression)argument).getClassReference();
        if (thrownException != null) {
          String fqn = thrownException.getFQN();
          if (fqn != null) {
            int[] thrownExceptions = new int[]{getCode(fqn)};
            signatures.add(new Signature(thrownRange, thrownExceptions, getCoughExceptions(instruction.getCatchTargets())));
          }
        }
      }
      else if (argument instanceof FunctionReference || argument instanceof Variable) {
        // Only local type inference is used here, and null types are removed. When nothing
        // remains, each part of the reference's signature is stored as a deferred THROW entry, to
        // be resolved through the index at query time.
        Set<String> types = ((PhpReference)argument).resolveLocalType().getTypes().stream()
          .filter(Predicates.not(PhpType::isNull))
          .collect(Collectors.toSet());

        if (types.isEmpty()) {
          List<String> exceptions = StringUtil.split(((PhpReference)argument).getSignature(), "|");

          int[] thrownExceptions = new int[exceptions.size()];
          for (int i = 0; i < exceptions.size(); i++) {
            thrownExceptions[i] = getCode(THROW + SEPARATOR + exceptions.get(i));
          }

          signatures.add(new Signature(thrownRange, thrownExceptions, getCoughExceptions(instruction.getCatchTargets())));
        }
        else {
          TIntHashSet thrownExceptions = new TIntHashSet();
          for (String exception : types) {
            // A variable with several types that resolves to a catch-clause variable drops the
            // generic \Exception. This keeps a rethrown caught exception from also being reported
            // as a plain \Exception.
            if (argument instanceof Variable && types.size() > 1 && "\\Exception".equals(exception) &&
                ((Variable)argument).resolveLocal().stream().anyMatch(v -> v.getParent() instanceof Catch)) {
              continue;
            }

            // Types that are still unresolved are stored deferred, and resolved types are stored
            // as they are. The set removes duplicate codes.
            if (PhpType.isUnresolved(exception)) {
              thrownExceptions.add(getCode(THROW + SEPARATOR + exception));
            }
            else {
              thrownExceptions.add(getCode(exception));
            }
          }

          if (!thrownExceptions.isEmpty()) {
            signatures.add(new Signature(thrownRange, thrownExceptions.toArray(), getCoughExceptions(instruction.getCatchTargets())));
          }
        }
      }
      else if (argument instanceof PhpExpression) {
        // Any other expression uses its full inferred type. An empty type records no signature.
        Set<String> types = ((PhpExpression)argument).getType().getTypes();
        if (!types.isEmpty()) {
          TIntHashSet thrownExceptions = new TIntHashSet();
          for (String exception : types) {
            if (PhpType.isUnresolved(exception)) {
              thrownExceptions.add(getCode(THROW + SEPARATOR + exception));
            }
            else {
              thrownExceptions.add(getCode(exception));
            }
          }

          signatures.add(new Signature(thrownRange, thrownExceptions.toArray(), getCoughExceptions(instruction.getCatchTargets())));
        }
      }

      return true;
    }

    @Override
    public boolean processPhpCallInstruction(PhpCallInstruction instruction) {
      FunctionReference functionReference = instruction.getFunctionReference();

      TextRange thrownRange = functionReference.getTextRange();
      // Each alternative in the call's signature becomes a deferred CALL entry. Any custom
      // exceptions follow, already as resolved FQNs. For example, a two-part signature plus
      // \JsonException gives three codes.
      List<String> exceptions = StringUtil.split(functionReference.getSignature(), "|");
      int size = exceptions.size();
      List<String> customException = getCustomExceptions(functionReference);
      int[] thrownExceptions = new int[size + customException.size()];

      for (int i = 0; i < size; i++) {
        thrownExceptions[i] = getCode(CALL + SEPARATOR + exceptions.get(i));
      }
      for (int i = size; i < thrownExceptions.length; i++) {
        thrownExceptions[i] = getCode(customException.get(i - size));
      }

      RangeCode[] coughExceptions = getCoughExceptions(instruction.getCatchTargets());
      signatures.add(new Signature(thrownRange, thrownExceptions, coughExceptions));

      return true;
    }

    /**
     * Method calls are excluded, so only global json_decode and json_encode are checked. The flag
     * may be passed alone or combined with |. For example, in json_encode($v, JSON_PRETTY_PRINT |
     * JSON_THROW_ON_ERROR), the binary expression is unwrapped and one operand matches, which adds
     * \JsonException.
     */
    private static List<String> getCustomExceptions(@NotNull FunctionReference functionReference) {
      if (!(functionReference instanceof MethodReference)) {
        final int jsonThrowOnErrorParameterIndex = getJsonThrowOnErrorParameterIndex(functionReference.getName());
        if (jsonThrowOnErrorParameterIndex < 0) {
          return ContainerUtil.emptyList();
        }

        PsiElement parameter = functionReference.getParameter(jsonThrowOnErrorParameterIndex);
        if (parameter == null) {
          return ContainerUtil.emptyList();
        }

        final Collection<PsiElement> unwrappedOperands;
        if (parameter instanceof BinaryExpression) {
          unwrappedOperands = PhpCompletionContributor.unwrapOperands((BinaryExpression)parameter);
        }
        else {
          unwrappedOperands = Collections.singletonList(PhpPsiUtil.unparenthesize(parameter));
        }

        if (unwrappedOperands.stream().anyMatch(LocalControlFlowProcessor::isJsonThrowOnErrorArgument)) {
          return Collections.singletonList("\\JsonException");
        }
      }

      return ContainerUtil.emptyList();
    }

    private static boolean isJsonThrowOnErrorArgument(PsiElement argument) {
      return argument instanceof ConstantReference &&
             PhpLangUtil.equalsClassNames("JSON_THROW_ON_ERROR", ((ConstantReference)argument).getName());
    }

    /**
     * These are the zero-based positions of the flags argument: index 3 for json_decode and index
     * 1 for json_encode. -1 means the function takes no such flag.
     */
    private static int getJsonThrowOnErrorParameterIndex(String functionName) {
      if (PhpLangUtil.equalsClassNames("json_decode", functionName)) {
        return 3;
      }
      else if (PhpLangUtil.equalsClassNames("json_encode", functionName)) {
        return 1;
      }
      else return -1;
    }

    @Override
    public boolean processConstructorCallInstruction(PhpConstructorCallInstruction instruction) {
      NewExpression newExpression = instruction.getNewExpression();

      // Returning true skips this constructor while letting the walk go on.
      if (shouldSkipConstructorWithConstantArguments(newExpression)) return true;

      ClassReference classReference = newExpression.getClassReference();

      if (classReference != null) {
        TextRange thrownRange = newExpression.getTextRange();

        // The constructor is recorded as a deferred CALL to the class's __construct method, so its
        // @throws tags or body are checked at query time like any other call.
        String signature = PhpTypeSignatureKey.METHOD.sign(classReference.getSignature() + "." + "__construct");
        int[] thrownExceptions = {getCode(CALL + SEPARATOR + signature)};

        RangeCode[] coughExceptions = getCoughExceptions(instruction.getCatchTargets());
        signatures.add(new Signature(thrownRange, thrownExceptions, coughExceptions));
      }

      return true;
    }

    /**
     * Each catch target leads to catch-condition instructions. Every named type with a known FQN
     * becomes one RangeCode. The range is the catch variable's when present, and otherwise the
     * class reference's own range, used when the catch declares no variable.
     */
    private RangeCode[] getCoughExceptions(@NotNull Collection<PhpHostInstruction> catchTargets) {
      Collection<RangeCode> coughExceptions = new SmartList<>();

      for (PhpHostInstruction catchTarget : catchTargets) {
        for (PhpInstruction successor : catchTarget.getSuccessors()) {
          if (successor instanceof PhpCatchConditionInstruction) {
            PhpCatchConditionInstruction catchCondition = (PhpCatchConditionInstruction)successor;
            Variable variable = catchCondition.getException();
            TextRange coughRange = variable != null ? variable.getTextRange() : null;
            for (ClassReference coughException : catchCondition.getExceptionTypes()) {
              String fqn = coughException.getFQN();
              if (fqn != null) {
                coughExceptions.add(new RangeCode(coughRange != null ? coughRange : coughException.getTextRange(), getCode(fqn)));
              }
            }
          }
        }
      }

      return ContainerUtil.toArray(coughExceptions, RangeCode.ARRAY_FACTORY);
    }

    /**
     * Interns exception strings per scope. The first occurrence gets the next free index, and
     * repeats reuse it. For example, interning "A", "B", "A" gives codes 0, 1, 0.
     */
    private int getCode(@NotNull String exception) {
      if (exceptions.containsKey(exception)) {
        return exceptions.get(exception);
      }

      int i = exceptions.size();
      exceptions.put(exception, i);

      return i;
    }
  }

  /**
   * A query result: the thrown type, wrapped as a PhpType holding a single FQN, and the range of
   * the statement that throws it.
   */
  public static class PhpThrownExceptionItem extends Pair<PhpType, TextRange> {
    public PhpThrownExceptionItem(@NotNull String exceptionFQN, @NotNull TextRange range) {
      super(new PhpType().add(exceptionFQN), range);
    }

    public @NotNull PhpType getException() {
      return first;
    }

    public @NotNull TextRange getThrownRange() {
      return second;
    }
  }
}

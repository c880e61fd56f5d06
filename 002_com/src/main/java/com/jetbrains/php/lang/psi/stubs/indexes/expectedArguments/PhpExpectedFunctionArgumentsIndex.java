/*
 * Builds a file-based index that maps string keys to the argument values a function is expected to
 * receive. For meta files it runs two control-flow passes, first collecting registered argument
 * sets and then recording expected arguments that use them. For other PHP files it reads the
 * default values of top-level functions' parameters, keyed by function FQN. Each value is split
 * into bitwise-OR operands, each operand becomes a scalar, constant or class-constant argument,
 * and a key's list is deduplicated before being stored as a count followed by kind-specific
 * records.
 */
package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpParameterBasedTypeProvider;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.stubs.indexes.PhpConstantNameIndex;

import gnu.trove.THashMap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpExpectedFunctionArgumentsIndex
  extends FileBasedIndexExtension<String, Collection<PhpExpectedFunctionArgument>> {
  /**
   * Identifier under which this index is registered and by which its data is looked up.
   */
  @NonNls public static final ID<String, Collection<PhpExpectedFunctionArgument>> KEY =
    ID.create("php.expected.function.arguments");

  @Override
  public @NotNull
  ID<String, Collection<PhpExpectedFunctionArgument>> getName() {
    return KEY;
  }

  @Override
  public @NotNull
  DataIndexer<String, Collection<PhpExpectedFunctionArgument>, FileContent> getIndexer() {
    return new DataIndexer<>() {
      @Override
      public @NotNull
      Map<String, Collection<PhpExpectedFunctionArgument>> map(@NotNull final FileContent inputData) {
        // Collects raw per-key lists; duplicates are allowed here and removed only when the result
        // is built below.
        final Map<String, Collection<PhpExpectedFunctionArgument>> map = new THashMap<>();
        final PsiFile file = inputData.getPsiFile();
        if (file instanceof PhpFile) {
          // Meta files are recognised from the virtual file rather than the PSI and are read only
          // for their registered expectations, not for parameter defaults.
          if (PhpParameterBasedTypeProvider.isMeta(inputData.getFile())) {
            collectRegisteredExpectedArgumentsFromMeta((PhpFile)file, map);
          }
          else {
            collectExpectedArgumentsFromParametersDefaultValues((PhpFile)file, map);
          }
        }
        // Deduplicates each key's list with distinct(), which relies on the arguments' equals and
        // keeps first-occurrence order.
        return StreamEx.of(map.entrySet()).<String, Collection<PhpExpectedFunctionArgument>>mapToEntry(Map.Entry::getKey, entry -> entry.getValue().stream().distinct().collect(Collectors.toList())).toMap();
      }
    };
  }

  private static void collectExpectedArgumentsFromParametersDefaultValues(PhpFile file, Map<String, Collection<PhpExpectedFunctionArgument>> map) {
    for (PhpNamedElement element : file.getTopLevelDefs().values()) {
      if (element instanceof Function) {
        final Parameter[] parameters = ((Function)element).getParameters();
        for (int i = 0; i < parameters.length; i++) {
          final Parameter parameter = parameters[i];
          final PsiElement defaultValue = parameter.getDefaultValue();
          if (defaultValue != null) {
            // Keeps only operands whose meaning does not depend on the file's namespace context;
            // for a default `\A | B`, where B is written relative, only \A survives. Because
            // filtering happens first, the flag bit is computed from the surviving operands only.
            final Collection<PsiElement> filteredArguments = ContainerUtil.filter(unwrapOperands(defaultValue), argument -> canBeResolvedAbsolutely(argument));
            if (!filteredArguments.isEmpty()) {
              // Default-value arguments carry the parameter position, order 0 and no argument set;
              // a default `\X::A | \X::B` on the second parameter yields two class-constant
              // arguments with index 1, both flagged.
              map.computeIfAbsent(element.getFQN(), key-> new SmartList<>()).addAll(getExpectedFunctionArguments(filteredArguments, i, 0, null));
            }
          }
        }
      }
    }
  }

  /**
   * Accepts constant references written absolutely, class constants whose class part is an
   * absolutely written ClassReference, and number or string literals; every other expression
   * returns false.
   */
  private static boolean canBeResolvedAbsolutely(PsiElement e) {
    if (e instanceof ConstantReference) {
      return ((ConstantReference)e).isAbsolute();
    }
    else if (e instanceof ClassConstantReference) {
      PhpExpression reference = ((ClassConstantReference)e).getClassReference();
      return reference instanceof ClassReference && ((ClassReference)reference).isAbsolute();
    }

    return PhpPsiUtil.isOfType(e, PhpElementTypes.NUMBER, PhpElementTypes.STRING);
  }

  /**
   * The second pass needs the sets gathered by the first, so the two passes must stay in this
   * order.
   */
  private static void collectRegisteredExpectedArgumentsFromMeta(final PhpFile file,
                                                                 final Map<String, Collection<PhpExpectedFunctionArgument>> map) {
    final PhpMetaRegisteredArgumentsSetCollector registeredArgumentsSetCollector = new PhpMetaRegisteredArgumentsSetCollector();
    PhpControlFlowUtil.processFile(file, registeredArgumentsSetCollector);
    PhpControlFlowUtil.processFile(file,
                                   new PhpExpectedFunctionArgumentsCollector(map, registeredArgumentsSetCollector.getRegisteredArguments()));
  }

  @Override
  public @NotNull
  DataExternalizer<Collection<PhpExpectedFunctionArgument>> getValueExternalizer() {
    return VALUE_EXTERNALIZER;
  }

  @Override
  public @NotNull
  KeyDescriptor<String> getKeyDescriptor() {
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @Override
  public int getVersion() {
    // Must be raised whenever the record layout in read/write or the meaning of Kind ordinals
    // changes, so stale stored data is rebuilt.
    return 7;
  }

  @Override
  public @NotNull
  FileBasedIndex.InputFilter getInputFilter() {
    return PhpConstantNameIndex.PHP_INPUT_FILTER;
  }

  @Override
  public boolean dependsOnFileContent() {
    return true;
  }

  /**
   * Mirrors write field by field: kind ordinal, argument index, order, flag, set name, then
   * kind-specific strings. The empty set name is turned back into null. Java evaluates constructor
   * arguments left to right, so class FQN is read before constant name and scalar value before
   * type, matching the write order.
   */
  @NotNull
  private static PhpExpectedFunctionArgument read(@NotNull DataInput in) throws IOException {
    final Kind kind = Kind.values()[in.readInt()];
    int argumentIndex = in.readInt();
    int order = in.readInt();
    boolean isFlag = in.readBoolean();
    final String argumentSet = StringUtil.nullize(in.readUTF());
    switch (kind) {
      case CONSTANT:
        return new PhpExpectedFunctionConstantArgument(in.readUTF(), argumentIndex, order, argumentSet, isFlag);
      case CLASS_CONSTANT:
        return new PhpExpectedFunctionClassConstantArgument(in.readUTF(), in.readUTF(), argumentIndex, order, argumentSet, isFlag);
      default:
        return new PhpExpectedFunctionScalarArgument(in.readUTF(), argumentIndex, order, argumentSet, isFlag, in.readUTF());
    }
  }

  /**
   * A null argument set is stored as an empty string, so null and an empty name cannot be told
   * apart after reading.
   */
  private static void write(DataOutput out, PhpExpectedFunctionArgument argument) throws IOException {
    PhpExpectedFunctionArgumentsIndex.Kind kind = getKind(argument);
    out.writeInt(kind.ordinal());
    out.writeInt(argument.getArgumentIndex());
    out.writeInt(argument.getOrder());
    out.writeBoolean(argument.isFlag());
    out.writeUTF(StringUtil.notNullize(argument.getArgumentSet()));
    if (argument instanceof PhpExpectedFunctionClassConstantArgument) {
      out.writeUTF(((PhpExpectedFunctionClassConstantArgument)argument).getClassFqn());
      out.writeUTF(((PhpExpectedFunctionClassConstantArgument)argument).getConstantName());
    }
    else if (argument instanceof PhpExpectedFunctionScalarArgument) {
      // Scalars store their value followed by their type string; read consumes them in that order.
      out.writeUTF(argument.getValue());
      out.writeUTF(((PhpExpectedFunctionScalarArgument)argument).getType());
    }
    else {
      // Plain constants store only their value, which read passes back as the constant's first
      // constructor argument.
      out.writeUTF(argument.getValue());
    }
  }

  /**
   * Any argument that is neither scalar nor plain constant is classed as CLASS_CONSTANT.
   */
  @NotNull
  public static Kind getKind(@NotNull PhpExpectedFunctionArgument argument) {
    if (argument instanceof PhpExpectedFunctionScalarArgument) {
      return Kind.SCALAR;
    }
    else if (argument instanceof PhpExpectedFunctionConstantArgument) {
      return Kind.CONSTANT;
    }
    return Kind.CLASS_CONSTANT;
  }

  /**
   * Unlike the default-value scan, this entry point applies no absoluteness filter to the
   * operands.
   */
  @NotNull
  public static Collection<PhpExpectedFunctionArgument> getExpectedFunctionArguments(@NotNull PsiElement parameter,
                                                                   int argumentIndex,
                                                                   int order,
                                                                   @Nullable String argumentsSetName) {
    return getExpectedFunctionArguments(unwrapOperands(parameter), argumentIndex, order, argumentsSetName);
  }

  @NotNull
  private static Collection<PhpExpectedFunctionArgument> getExpectedFunctionArguments(@NotNull Collection<PsiElement> parameters,
                                                                                      int argumentIndex,
                                                                                      int order,
                                                                                      @Nullable
                                                                                        String argumentsSetName) {
    // Several OR-ed operands mark every resulting argument as a flag; for `A | B | C` all three
    // are flagged, while a single operand is not.
    final boolean isFlag = parameters.size() > 1;
    final List<PhpExpectedFunctionArgument> result = new SmartList<>();
    for (PsiElement parameter : parameters) {
      // A class constant becomes a class-constant argument only when its class part is a
      // ClassReference and both the FQN and the name are known; otherwise it falls through to the
      // checks below.
      if (parameter instanceof ClassConstantReference) {
        final ClassConstantReference classConstantReference = (ClassConstantReference)parameter;
        final PhpExpression classReference = classConstantReference.getClassReference();
        if (classReference instanceof ClassReference) {
          final String classFqn = PhpCodeInsightUtil.getImmediateFQN((ClassReference)classReference);
          final String constantName = classConstantReference.getName();
          if (classFqn != null && constantName != null) {
            result.add(new PhpExpectedFunctionClassConstantArgument(classFqn, constantName, argumentIndex, order, argumentsSetName,
                                                                    isFlag));
            continue;
          }
        }
      }
      if (parameter instanceof ConstantReference) {
        final String fqn = PhpCodeInsightUtil.getImmediateFQN((ConstantReference)parameter);
        if (fqn != null) {
          result.add(new PhpExpectedFunctionConstantArgument(fqn, argumentIndex, order, argumentsSetName, isFlag));
          continue;
        }
      }
      // Fallback for everything else: the raw source text becomes the value, with the element's
      // type string or an empty string.
      PhpType type = parameter instanceof PhpTypedElement ? ((PhpTypedElement)parameter).getType() : null;
      result.add(new PhpExpectedFunctionScalarArgument(parameter.getText(), argumentIndex, order, argumentsSetName, isFlag,
                                                       type != null ? type.toString() : ""));
    }
    return result;
  }

  @NotNull
  public static Collection<PsiElement> unwrapOperands(PsiElement parameter) {
    final List<PsiElement> parts = new SmartList<>();
    // Recurses only into bitwise-OR expressions, flattening nested ones left to right; `A | B | C`
    // parsed as `(A | B) | C` gives [A, B, C]. Any other expression, including other operators, is
    // kept as one element.
    if (parameter instanceof final BinaryExpression binaryExpression && binaryExpression.getOperationType() == PhpTokenTypes.opBIT_OR) {
      for (PsiElement child : PhpPsiUtil.getChildren(parameter, PhpExpression.INSTANCEOF)) {
        parts.addAll(unwrapOperands(child));
      }
    }
    else {
      parts.add(parameter);
    }
    return parts;
  }

  /**
   * Ordinals of these constants are written to the index, so reordering or inserting constants
   * changes the meaning of stored data.
   */
  public enum Kind {
    SCALAR, CONSTANT, CLASS_CONSTANT
  }

  public static final DataExternalizer<Collection<PhpExpectedFunctionArgument>> VALUE_EXTERNALIZER =
    new DataExternalizer<>() {
      @Override
      public void save(@NotNull DataOutput out, Collection<PhpExpectedFunctionArgument> value) throws IOException {
        // Writes the element count first so read knows how many records follow.
        out.writeInt(value.size());
        for (PhpExpectedFunctionArgument element : value) {
          write(out, element);
        }
      }

      @Override
      public Collection<PhpExpectedFunctionArgument> read(@NotNull DataInput in) throws IOException {
        final int size = in.readInt();
        final List<PhpExpectedFunctionArgument> arguments =
          size == 1 ? new SmartList<>() : new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
          arguments.add(PhpExpectedFunctionArgumentsIndex.read(in));
        }
        return arguments;
      }
    };

  /**
   * True only when the call's name matches functionName under class-name comparison and the call
   * sits exactly in the \PHPSTORM_META\ namespace.
   */
  public static boolean metaFunctionWithName(FunctionReference call, String functionName) {
    return PhpLangUtil.equalsClassNames(call.getName(), functionName) && "\\PHPSTORM_META\\".equals(call.getNamespaceName());
  }
}

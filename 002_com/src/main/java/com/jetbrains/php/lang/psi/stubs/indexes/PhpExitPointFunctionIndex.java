/*
 * Builds a per-file index of calls to the meta function named exitPoint, recording for each call
 * the function or method passed as its first argument. PhpFlatCollectionIndexBase runs
 * collectValues on each PHP file accepted by PhpMetaTypeInferenceMappingIndex.FILTER.
 * collectValues walks the file's control flow with PhpMetaExitPointFunctionCollector, which turns
 * each matching call instruction into a PhpExitPointFunctionData through
 * createExitPointFunctionData. The resulting list is stored under the single key TRUE and
 * serialized by MY_EXTERNALIZER.
 */
package com.jetbrains.php.lang.psi.stubs.indexes;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionArgument;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionArgumentsIndex;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionConstantArgument;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class PhpExitPointFunctionIndex extends PhpFlatCollectionIndexBase<Collection<PhpExitPointFunctionData>> {
  @NonNls public static final ID<Boolean, Collection<PhpExitPointFunctionData>> KEY = ID.create("php.exit.point.function.index");
  public static final String EXIT_POINT_FUNCTION_NAME = "exitPoint";
  /**
   * Expected arguments that are constants with exactly this value are dropped by
   * anyExpectedArgument, so wildcard positions are never stored.
   */
  private static final String ARGUMENT = "ANY_ARGUMENT";

  private static final DataExternalizer<Collection<PhpExitPointFunctionData>> MY_EXTERNALIZER =
    new DataExternalizer<Collection<PhpExitPointFunctionData>>() {
      @Override
      public void save(@NotNull DataOutput out, Collection<PhpExitPointFunctionData> value) throws IOException {
        // Layout is a count, then per entry a presence flag, an optional class name, the function
        // name, the namespace and the expected arguments; read must consume the fields in exactly
        // this order.
        out.writeInt(value.size());
        for (PhpExitPointFunctionData data : value) {
          String className = data.getClassName();
          // writeUTF cannot take null, so the flag records whether a class name follows and lets
          // plain functions round-trip with a null class name.
          out.writeBoolean(className != null);
          if (className != null) {
            out.writeUTF(className);
          }
          out.writeUTF(data.getFunctionName());
          out.writeUTF(data.getNamespaceFQN());
          PhpExpectedFunctionArgumentsIndex.VALUE_EXTERNALIZER.save(out, data.getExpectedFunctionArguments());
        }
      }

      @Override
      public Collection<PhpExitPointFunctionData> read(@NotNull DataInput in) throws IOException {
        int size = in.readInt();
        List<PhpExitPointFunctionData> res = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
          boolean isClass = in.readBoolean();
          // A false flag means no class name was written, so the next UTF string is already the
          // function name.
          String fqn = isClass ? in.readUTF() : null;
          String methodName = in.readUTF();
          String namespace = in.readUTF();
          // Expected arguments reuse the externalizer of PhpExpectedFunctionArgumentsIndex, so
          // both indexes share one argument format.
          Collection<PhpExpectedFunctionArgument> expectedArguments = PhpExpectedFunctionArgumentsIndex.VALUE_EXTERNALIZER.read(in);
          res.add(new PhpExitPointFunctionData(fqn, methodName, namespace, expectedArguments));
        }

        return res;
      }
    };

  @Override
  protected Collection<PhpExitPointFunctionData> collectValues(@NotNull PhpFile file) {
    PhpMetaExitPointFunctionCollector registeredArgumentsSetCollector = new PhpMetaExitPointFunctionCollector();
    PhpControlFlowUtil.processFile(file, registeredArgumentsSetCollector);

    // Holds one entry per matching call, in the order the control-flow walk reports them, and is
    // empty when the file has none.
    return registeredArgumentsSetCollector.myRegisteredArguments;
  }

  @Override
  @NotNull
  public ID<Boolean, Collection<PhpExitPointFunctionData>> getName() {
    return KEY;
  }

  @NotNull
  public DataExternalizer<Collection<PhpExitPointFunctionData>> getValueExternalizer() {
    return MY_EXTERNALIZER;
  }

  @NotNull
  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    return PhpMetaTypeInferenceMappingIndex.FILTER;
  }

  /**
   * Returns null when the call is not exitPoint, when its first argument is not a function
   * reference, or when that reference has no name. For exitPoint(Foo::stop()) the result has class
   * "Foo", method "stop" and Foo's immediate namespace.
   */
  public static PhpExitPointFunctionData createExitPointFunctionData(FunctionReference reference) {
    if (!PhpExpectedFunctionArgumentsIndex.metaFunctionWithName(reference, EXIT_POINT_FUNCTION_NAME)) {
      return null;
    }
    FunctionReference parameter = ObjectUtils.tryCast(reference.getParameter(0), FunctionReference.class);
    if (parameter == null) {
      return null;
    }
    // A class name is kept only when the method's class reference is a ClassReference; any other
    // receiver leaves className null, as for a plain function.
    ClassReference classReference = parameter instanceof MethodReference ? ObjectUtils.tryCast(((MethodReference)parameter).getClassReference(), ClassReference.class) : null;
    String methodName = parameter.getName();
    // The namespace comes from the class reference when there is one, otherwise from the function
    // reference itself.
    String namespaceFQN = classReference != null ? classReference.getImmediateNamespaceName() : parameter.getImmediateNamespaceName();
    if (methodName == null) {
      return null;
    }

    String className = classReference != null ? classReference.getName() : null;
    return new PhpExitPointFunctionData(className, methodName, namespaceFQN, getExpectedArguments(parameter));
  }

  private static List<PhpExpectedFunctionArgument> getExpectedArguments(FunctionReference functionReference) {
    List<PhpExpectedFunctionArgument> arguments = new ArrayList<>();
    PsiElement[] parameters = functionReference.getParameters();
    for (int i = 0, length = parameters.length; i < length; i++) {
      Collection<PhpExpectedFunctionArgument> expectedFunctionArguments =
        PhpExpectedFunctionArgumentsIndex.getExpectedFunctionArguments(parameters[i], i, i, null);
      // Wildcard constants are filtered out here, so only concrete expected arguments reach the
      // stored data.
      expectedFunctionArguments.stream().filter(expectedArgument -> !anyExpectedArgument(expectedArgument)).forEach(arguments::add);
    }

    return arguments;
  }

  @Override
  public int getVersion()
  {
    // Raising this number makes the platform rebuild the index, which is needed whenever the
    // stored format changes.
    return 1;
  }

  private static boolean anyExpectedArgument(PhpExpectedFunctionArgument argument) {
    return argument instanceof PhpExpectedFunctionConstantArgument && argument.getValue().equals(ARGUMENT);
  }

  static class PhpMetaExitPointFunctionCollector extends PhpInstructionProcessor {
    private final Collection<PhpExitPointFunctionData> myRegisteredArguments = new ArrayList<>();

    @Override
    public boolean processPhpCallInstruction(PhpCallInstruction instruction) {
      // Every call instruction is tried; createExitPointFunctionData rejects those that are not
      // exitPoint calls.
      PhpExitPointFunctionData data = createExitPointFunctionData(instruction.getFunctionReference());
      if (data == null) {
        // Returning true in both branches keeps the walk going, so one non-matching call never
        // stops collection.
        return true;
      }
      myRegisteredArguments.add(data);
      return true;
    }
  }
}

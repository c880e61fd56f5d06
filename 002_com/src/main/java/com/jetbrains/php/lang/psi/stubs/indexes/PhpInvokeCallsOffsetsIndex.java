/*
 * Indexes the text offsets of call sites whose function reference has an empty name. The collector
 * walks each PHP file's control flow recursively and adds an offset for every such call. The
 * offsets are stored as one int list per file, under the base class's key TRUE, and serialized by
 * IntArrayExternalizer.
 */
package com.jetbrains.php.lang.psi.stubs.indexes;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.FunctionReference;

import gnu.trove.TIntArrayList;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class PhpInvokeCallsOffsetsIndex extends PhpFlatCollectionIndexBase<TIntArrayList> {
  @NonNls
  public static final ID<Boolean, TIntArrayList> KEY = ID.create("php.invoke.calls.offsets");

  @NotNull
  @Override
  public ID<Boolean, TIntArrayList> getName() {
    return KEY;
  }

  @Override
  protected TIntArrayList collectValues(@NotNull PhpFile file) {
    MyInvokeCallsCollector collector = new MyInvokeCallsCollector();
    PhpControlFlowUtil.processFile(file, collector);
    return collector.myList;
  }

  private static class MyInvokeCallsCollector extends PhpControlFlowUtil.PhpRecursiveInstructionProcessor {
    private final TIntArrayList myList = new TIntArrayList();

    @Override
    public boolean processPhpCallInstruction(PhpCallInstruction instruction) {
      FunctionReference reference = instruction.getFunctionReference();
      // StringUtil.isEmpty counts both null and "" as empty, so unnamed references of either kind
      // are recorded.
      if (StringUtil.isEmpty(reference.getName())) {
        myList.add(reference.getTextOffset());
      }
      // Delegating to super keeps the recursive processor's own handling and its return value, so
      // the walk continues past this call.
      return super.processPhpCallInstruction(instruction);
    }
  }

  @NotNull
  public DataExternalizer<TIntArrayList> getValueExternalizer() {
    return IntArrayExternalizer.INSTANCE;
  }

  @Override
  public int getVersion() {
    return 1;
  }

  public static class IntArrayExternalizer implements DataExternalizer<TIntArrayList> {
    static final IntArrayExternalizer INSTANCE = new IntArrayExternalizer();

    @Override
    public void save(@NotNull DataOutput out, TIntArrayList value) throws IOException {
      // Format is the element count followed by each int in list order; read relies on the count
      // to know how many ints follow.
      out.writeInt(value.size());
      for (int i = 0; i < value.size(); i++) {
        out.writeInt(value.get(i));
      }
    }

    @Override
    public TIntArrayList read(@NotNull DataInput in) throws IOException {
      int size = in.readInt();
      // The list is presized from the stored count, which avoids growing it while the ints are
      // added.
      TIntArrayList array = new TIntArrayList(size);
      for (int i = 0; i < size; i++) {
        array.add(in.readInt());
      }
      return array;
    }
  }
}

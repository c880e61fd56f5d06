package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.RWAccess;
import org.jetbrains.annotations.NotNull;

/**
 * An instruction that reads or writes a variable, field, constant or array element.
 */
public interface PhpAccessInstruction extends PhpInstruction {
  /**
   * The element read or written.
   */
  @NotNull
  PhpPsiElement getAnchor();

  @NotNull
  Access getAccess();

  /**
   * How an instruction reaches what it names: reads or writes it, by value or by reference, or only asks whether it is set.
   */
  class Access {
    public static final Access READ_ACCESS = new Access(true, false, false, false);
    public static final Access READ_REF_ACCESS = new Access(false, true, false, false);
    public static final Access WRITE_ACCESS = new Access(false, false, true, false);
    public static final Access WRITE_REF_ACCESS = new Access(false, false, false, true);
    /**
     * A read that doesn't need the value set, as by compact().
     */
    public static final Access LIGHT_READ_ACCESS = new Access(true, false, false, false);
    public static final Access ISSET_ACCESS = new Access(false, false, false, false);
    public static final Access UNSET_ACCESS = new Access(false, false, false, false);

    private final boolean myRead;
    private final boolean myReadRef;
    private final boolean myWrite;
    private final boolean myWriteRef;

    protected Access(boolean read, boolean readRef, boolean write, boolean writeRef) {
      myRead = read;
      myReadRef = readRef;
      myWrite = write;
      myWriteRef = writeRef;
    }

    public boolean isRead() {
      return myRead;
    }

    public boolean isReadRef() {
      return myReadRef;
    }

    public boolean isWrite() {
      return myWrite;
    }

    public boolean isWriteRef() {
      return myWriteRef;
    }

    /**
     * Whether it reads the value only to hand it on, as compact() does.
     */
    public boolean isLightRead() {
      return this == LIGHT_READ_ACCESS;
    }

    public boolean isUnset() {
      return this == UNSET_ACCESS;
    }
  }

  /**
   * The access of an argument: by reference when the call takes it so, else a read.
   */
  class ReadOrReadRefAccess extends Access {
    private final RWAccess myArgument;

    public ReadOrReadRefAccess(RWAccess argument) {
      super(true, false, false, false);
      myArgument = argument;
    }

    @Override
    public boolean isRead() {
      return !isReadRef();
    }

    @Override
    public boolean isReadRef() {
      return PhpWorkaroundUtil.isReadReference(myArgument);
    }
  }
}

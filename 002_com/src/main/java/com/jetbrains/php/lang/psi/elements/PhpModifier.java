/*
 * Holds a member's modifiers as a fixed triple of access, abstractness and state, and keeps a
 * single instance for each combination. instance() works out a slot in a shared table and creates
 * the object the first time that slot is asked for. The copy methods change one part by going back
 * through instance(), and the other methods only read the stored parts. Since the constructor is
 * private and only instance() calls it, equal modifiers are the same object and can be compared
 * with ==.
 */
package com.jetbrains.php.lang.psi.elements;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;

/**
 * The modifiers of a class member: its access, whether it is abstract or final, and whether it is static.
 */
public final class PhpModifier {
  public enum Access {
    PUBLIC, PROTECTED, PRIVATE;

    public boolean isPublic() {
      return this == PUBLIC;
    }

    public boolean isProtected() {
      return this == PROTECTED;
    }

    public boolean isPrivate() {
      return this == PRIVATE;
    }

    /**
     * How widely the member is seen: public above protected above private.
     */
    public int getLevel() {
      // Reverses the ordinal: with three constants, PUBLIC (0) gives 2, PROTECTED gives 1 and
      // PRIVATE gives 0, so reordering the constants changes every level.
      return values().length - 1 - ordinal();
    }

    /**
     * Whether it lets more be seen than the other: public is weaker than protected, which is weaker than private.
     */
    public boolean isWeakerThan(Access other) {
      // For example, PUBLIC.isWeakerThan(PRIVATE) compares 2 > 0 and is true; equal accesses are
      // never weaker than each other.
      return getLevel() > other.getLevel();
    }

    /**
     * The keyword, e.g. "private".
     */
    @Override
    public String toString() {
      return name().toLowerCase(Locale.ROOT);
    }
  }

  public enum Abstractness {
    ABSTRACT, IMPLEMENTED, FINAL
  }

  public enum State {
    STATIC, DYNAMIC, PARENT;

    public boolean isStatic() {
      return this == STATIC;
    }

    public boolean isDynamic() {
      return this == DYNAMIC;
    }
  }

  /**
   * One slot for each combination, 3 × 3 × 3 = 27, filled lazily by instance(). It must stay above
   * the constants below, because static initializers run in textual order and instance() would
   * otherwise find INSTANCES null.
   */
  private static final PhpModifier[] INSTANCES = new PhpModifier[Access.values().length * Abstractness.values().length * State.values().length];

  public static final PhpModifier PUBLIC_ABSTRACT_DYNAMIC = instance(Access.PUBLIC, Abstractness.ABSTRACT, State.DYNAMIC);
  public static final PhpModifier PUBLIC_FINAL_DYNAMIC = instance(Access.PUBLIC, Abstractness.FINAL, State.DYNAMIC);
  public static final PhpModifier PUBLIC_IMPLEMENTED_DYNAMIC = instance(Access.PUBLIC, Abstractness.IMPLEMENTED, State.DYNAMIC);
  public static final PhpModifier PUBLIC_IMPLEMENTED_STATIC = instance(Access.PUBLIC, Abstractness.IMPLEMENTED, State.STATIC);

  private final Access myAccess;
  private final Abstractness myAbstractness;
  private final State myState;

  private PhpModifier(Access access, Abstractness abstractness, State state) {
    myAccess = access;
    myAbstractness = abstractness;
    myState = state;
  }

  /**
   * The one modifier of the access, abstractness and state.
   */
  @NotNull
  public static synchronized PhpModifier instance(@NotNull Access access, @NotNull Abstractness abstractness, @NotNull State state) {
    // Mixed-radix index, so each triple gets its own slot from 0 to 26. For example, PROTECTED
    // (1), FINAL (2), STATIC (0) gives (1*3+2)*3+0 = 15.
    int index = (access.ordinal() * Abstractness.values().length + abstractness.ordinal()) * State.values().length + state.ordinal();
    // Because the method is synchronized, two threads cannot both see null here and create two
    // instances for one slot.
    if (INSTANCES[index] == null) INSTANCES[index] = new PhpModifier(access, abstractness, state);
    return INSTANCES[index];
  }

  @NotNull
  public PhpModifier copy(@NotNull Access access) {
    // Returns the single instance that differs only in access; this object stays unchanged, as
    // with the other copy methods.
    return instance(access, myAbstractness, myState);
  }

  @NotNull
  public PhpModifier copy(@NotNull Abstractness abstractness) {
    return instance(myAccess, abstractness, myState);
  }

  @NotNull
  public PhpModifier copy(@NotNull State state) {
    return instance(myAccess, myAbstractness, state);
  }

  @NotNull
  public Access getAccess() {
    return myAccess;
  }

  @NotNull
  public Abstractness getAbstractness() {
    return myAbstractness;
  }

  @NotNull
  public State getState() {
    return myState;
  }

  public boolean isPublic() {
    return myAccess.isPublic();
  }

  public boolean isProtected() {
    return myAccess.isProtected();
  }

  public boolean isPrivate() {
    return myAccess.isPrivate();
  }

  /**
   * Abstractness is a single enum value, so a modifier is never both abstract and final.
   */
  public boolean isAbstract() {
    return myAbstractness == Abstractness.ABSTRACT;
  }

  public boolean isFinal() {
    return myAbstractness == Abstractness.FINAL;
  }

  public boolean isStatic() {
    return myState == State.STATIC;
  }

  /**
   * The modifiers as PHP writes them, e.g. "final public static".
   */
  @Override
  public String toString() {
    // IMPLEMENTED has no keyword and adds nothing. For example, ABSTRACT, PROTECTED, DYNAMIC gives
    // "abstract protected", and IMPLEMENTED, PRIVATE, DYNAMIC gives "private".
    String abstractness = myAbstractness == Abstractness.IMPLEMENTED ? "" : myAbstractness.name().toLowerCase(Locale.ROOT) + " ";
    // The access is printed through Access.toString in lower case; only STATIC adds a word, while
    // DYNAMIC and PARENT add none.
    return abstractness + myAccess + (isStatic() ? " static" : "");
  }
}

/*
 * Holds flags for the syntax around a class reference. Only the static flag is fixed in the
 * constructor; every other flag starts false until its setter changes it, and nothing stops
 * several flags being true at once.
 */
package com.jetbrains.php.completion;

/**
 * Where a class reference stands: after instanceof, extends, implements or new, or in a trait use.
 */
public class ClassUsageContext {
  private final boolean myStatic;
  private boolean myInInstanceof;
  private boolean myInExtends;
  private boolean myInImplements;
  private boolean myInNew;
  private boolean myInClassUse;

  /**
   * The only flag set at construction and the only one with no setter, so it cannot change
   * afterwards.
   */
  public ClassUsageContext(boolean isStatic) {
    myStatic = isStatic;
  }

  public boolean isStatic() {
    return myStatic;
  }

  public boolean isInInstanceof() {
    return myInInstanceof;
  }

  public boolean isInExtends() {
    return myInExtends;
  }

  public boolean isInImplements() {
    return myInImplements;
  }

  public boolean isInNew() {
    return myInNew;
  }

  public boolean isInClassUse() {
    return myInClassUse;
  }

  public void setInInstanceof(boolean inInstanceof) {
    myInInstanceof = inInstanceof;
  }

  public void setInExtends(boolean inExtends) {
    myInExtends = inExtends;
  }

  public void setInImplements(boolean inImplements) {
    myInImplements = inImplements;
  }

  public void setInNew(boolean inNew) {
    myInNew = inNew;
  }

  public void setInClassUse(boolean inClassUse) {
    myInClassUse = inClassUse;
  }
}

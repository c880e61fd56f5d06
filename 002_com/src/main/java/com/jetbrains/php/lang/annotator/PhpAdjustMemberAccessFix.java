/*
 * An intention that changes the visibility of the class member that a PHP member reference
 * resolves to. The constructor stores a smart pointer to the reference, the member's short name
 * for the label, and one of three visibility intentions chosen by the requested access. invoke
 * later re-reads the pointer, resolves it and passes the member to that intention. Methods and all
 * other members go to different overloads. The platform does not wrap invoke in a write action.
 */
package com.jetbrains.php.lang.annotator;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.intentions.changeVisibility.PhpChangeVisibilityIntentionBase;
import com.jetbrains.php.lang.intentions.changeVisibility.PhpMakePrivateIntention;
import com.jetbrains.php.lang.intentions.changeVisibility.PhpMakeProtectedIntention;
import com.jetbrains.php.lang.intentions.changeVisibility.PhpMakePublicIntention;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpModifier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpAdjustMemberAccessFix implements IntentionAction {
  private final String myName;
  /**
   * A smart pointer keeps tracking the reference across PSI edits made between creating the fix
   * and running it. It yields null once the reference is gone.
   */
  private final SmartPsiElementPointer<MemberReference> myReference;
  private final PhpModifier.Access myAccess;

  private final PhpChangeVisibilityIntentionBase myDelegate;

  public PhpAdjustMemberAccessFix(@NotNull final MemberReference reference,
                                  @NotNull final PhpModifier.Access access) {
    myReference = SmartPointerManager.createPointer(reference);
    myAccess = access;
    // A null FQN is turned into a string before shortening, so construction does not fail on
    // unresolved names.
    myName = PhpLangUtil.toShortName(StringUtil.notNullize(reference.getFQN()));
    myDelegate = getDelegate(access);
  }

  private static PhpChangeVisibilityIntentionBase getDelegate(@NotNull final PhpModifier.Access access) {
    // Every access other than PUBLIC and PROTECTED falls through to the private intention.
    switch (access) {
      case PUBLIC: return new PhpMakePublicIntention();
      case PROTECTED: return new PhpMakeProtectedIntention();
      default: return new PhpMakePrivateIntention();
    }
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getText() {
    // The access is rendered with the enum's toString, so the label's wording follows that string
    // form.
    return String.format("Make '%s' %s", myName, myAccess.toString());
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return "Change member access";
  }

  @Override
  public boolean isAvailable(@NotNull final Project project, final Editor editor, final PsiFile file) {
    // The fix is always offered; the real checks happen in invoke, which returns silently when
    // nothing applies.
    return true;
  }

  @Override
  public void invoke(@NotNull final Project project, final Editor editor, final PsiFile file) throws IncorrectOperationException {
    final MemberReference element = myReference.getElement();
    if (element == null) {
      return;
    }

    // tryCast gives null both when resolve finds nothing and when the target is not a class
    // member.
    final PhpClassMember member = ObjectUtils.tryCast(element.resolve(), PhpClassMember.class);
    if (member == null) {
      return;
    }

    // Methods use the editor-aware overload; any other member is cast to Field and passed to the
    // field overload.
    if (member instanceof Method) {
      myDelegate.changeAccess(project, editor, (Method)member);
    }
    else {
      //noinspection Contract
      myDelegate.changeAccess((Field)member);
    }
  }

  @Override
  public boolean startInWriteAction() {
    // The intention is not run inside a write action by the platform.
    return false;
  }
}

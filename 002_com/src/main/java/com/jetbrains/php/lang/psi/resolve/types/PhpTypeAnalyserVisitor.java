/*
 * Computes the PHP type of one PSI element by visiting it: each visit method adds candidate types
 * into a single accumulating PhpType, which the caller reads through getType() afterwards.
 * Operators, casts and literals map straight to fixed primitive types, and plain references prefer
 * their locally resolved type, falling back to their signature string. Variables, array accesses
 * and field references first try a type implied by their syntactic context. They then walk the
 * control-flow graph backwards from their access instruction with an analyzer processor. Because
 * the result lives in one mutable field, several branches read what earlier steps of the same
 * visit already added: the binary-expression fallback, the field constructor shortcut and the
 * ternary reset.
 */
package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessFieldByVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessFieldInObjectContextInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpArrayAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpEntryPointInstruction;
import com.jetbrains.php.codeInsight.typeInference.PhpArrayAccessTypeAnalyzer;
import com.jetbrains.php.codeInsight.typeInference.PhpFieldReferenceByVariableTypeAnalyzer;
import com.jetbrains.php.codeInsight.typeInference.PhpFieldReferenceInObjectContextTypeAnalyzer;
import com.jetbrains.php.codeInsight.typeInference.PhpTypeAnalyzerProcessor;
import com.jetbrains.php.codeInsight.typeInference.PhpVariableDeclaredTypeAnalyzerProcessor;
import com.jetbrains.php.codeInsight.typeInference.PhpVariableInferredTypeAnalyzerProcessor;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ArrayCreationExpression;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.ControlStatement;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Global;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.MultiassignmentExpression;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.SelfAssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.PhpClassImpl;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpTypeAnalyserVisitor extends PhpElementVisitor implements PhpElementTypes {
  /**
   * Gates the constructor-assignment pass in visitPhpField; while it is true, assignments made in
   * the containing class's constructor contribute to a field's type.
   */
  public static final boolean INFER_FROM_CONSTRUCTOR = true;

  @NotNull
  private PhpType type = new PhpType();

  /**
   * Set only by visitPhpVariable when a doc type was found, so a caller polling shouldStop() can
   * skip any further inference it would otherwise run.
   */
  private boolean myShouldStop;


  public void addType(@Nullable final PsiElement element) {
    type.add(element);
  }

  public void addType(@Nullable final String signature) {
    type.add(signature);
  }

  /**
   * Empty types are skipped rather than merged, so callers may pass a possibly empty result
   * without checking it first.
   */
  public void addType(@NotNull final PhpType phpType) {
    if (!phpType.isEmpty()) {
      type.add(phpType);
    }
  }

  /**
   * Adds the inferred type of the passed expression.
   *
   * @param expression Expression to check type of
   * @return True if a type was found for the passed expression, was added and is not an array type, false otherwise
   */
  private boolean addTypeFromExpression(@NotNull final PhpExpression expression) {
    // A null result means no contextual rule in inferType matched, and nothing is added.
    PhpType declaredType = inferType(expression);
    if (declaredType != null) {
      addType(declaredType);
      // A found array type still returns false so the caller goes on to control-flow analysis,
      // which can add more precise information than the bare array.
      return !PhpType.isArray(declaredType);
    }

    return false;
  }

  public boolean shouldStop() {
    return myShouldStop;
  }

  @NotNull
  private static PhpType inferThis(@NotNull final Variable variable) {
    final PhpType type = new PhpType();

    // Only doc-comment variables are kept from the local resolve results; other resolve targets do
    // not contribute here.
    final List<? extends PhpNamedElement> dds = ContainerUtil.filter(variable.resolveLocal(),
                                                                     (element) -> element instanceof PhpDocVariable);
    dds.forEach((d) -> type.add((PhpNamedElement) d));

    final PhpClass phpClass = PhpClassImpl.getContainingClass(variable);
    type.add(phpClass);

    // Visits a condition subtree and, for every `$this instanceof SomeClass` it finds, adds that
    // class's FQN; the super call keeps the recursion going into nested binary expressions.
    final PhpRecursiveElementVisitor elementVisitor = new PhpRecursiveElementVisitor() {
      @Override
      public void visitPhpBinaryExpression(BinaryExpression expression) {
        if (expression.getOperationType() == PhpTokenTypes.kwINSTANCEOF) {
          final PsiElement left = expression.getLeftOperand();
          final PsiElement right = expression.getRightOperand();
          if (left instanceof Variable && left.getText().equals("$this") && right instanceof ClassReference) {
            type.add(((ClassReference)right).getFQN());
          }
        }
        super.visitPhpBinaryExpression(expression);
      }
    };
    // The enclosing ternary's condition is scanned, so `$this instanceof A ? $this->foo() : null`
    // gives $this the type A inside the true branch as well.
    TernaryExpression expression = PhpPsiUtil.getParentByCondition(variable, true, TernaryExpression.INSTANCEOF, Statement.INSTANCEOF);
    if (expression != null) elementVisitor.apply(expression.getCondition());
    // At most three enclosing control statements are examined, searching no higher than the
    // enclosing function. With $this nested in four ifs, only the three innermost conditions are
    // scanned.
    int i = 0;
    for (ControlStatement parent =
           PhpPsiUtil.getParentByCondition(variable, true, ControlStatement.INSTANCEOF, Function.INSTANCEOF); parent != null && i < 3; parent =
           PhpPsiUtil.getParentByCondition(parent, true, ControlStatement.INSTANCEOF, Function.INSTANCEOF), i++) {
      elementVisitor.apply(parent.getCondition());
    }

    return type;
  }

  @Nullable
  private static PhpType inferType(@NotNull final PhpPsiElement curAnchor) {
    if (curAnchor instanceof Variable) {
      final Variable variable = (Variable)curAnchor;

      PsiElement parent = variable.getParent();
      // For `catch (A | B $e)`, $e becomes Exception|A|B; the generic Exception entry is always
      // added first.
      if (parent instanceof Catch) {
        final PhpType phpType = new PhpType().add(PhpType.EXCEPTION);
        ((Catch)parent).getExceptionTypes().forEach(phpType::add);
        return phpType;
      }

      if (parent instanceof Global) {
        return new PhpType().add(variable.getSignature());
      }
    }

    PsiElement parent = curAnchor.getParent();
    // An element of an array literal is judged by what encloses the literal, so in `[$a, $b] =
    // $pair` the element $a reaches the multi-assignment branch below.
    if (PhpPsiUtil.isOfType(parent, PhpElementTypes.ARRAY_VALUE)) {
      PsiElement grandParent = parent.getParent();

      if (grandParent instanceof ArrayCreationExpression) {
        parent = grandParent.getParent();
      }
    }

    if (parent instanceof MultiassignmentExpression) {
      final PhpPsiElement valueExpression = ((MultiassignmentExpression)parent).getValue();

      // The assigned value is unwrapped from its expression node, and the element type of its type
      // is taken. If $pair is string[], each target of `[$a, $b] = $pair` gets string.
      if (PhpPsiUtil.isOfType(valueExpression, EXPRESSION)) {
        PhpPsiElement value = valueExpression.getFirstPsiChild();
        if (value instanceof PhpTypedElement) {
          return ((PhpTypedElement)value).getType().elementType();
        }
      }
    }
    else if (parent instanceof SelfAssignmentExpression) {
      final SelfAssignmentExpression selfAssignmentExpression = (SelfAssignmentExpression)parent;
      final PhpPsiElement variable = selfAssignmentExpression.getVariable();
      // Only the target of the self-assignment is typed this way; an anchor on the right-hand side
      // falls through to null.
      if (variable == curAnchor) {
        //noinspection ConstantConditions
        final PsiElement operation = selfAssignmentExpression.getOperation();
        // Concatenation yields a string whatever the right-hand value is, so `$s .= 5` still types
        // $s as string.
        if (operation != null && PhpPsiUtil.isOfType(operation, PhpTokenTypes.opCONCAT_ASGN)) return PhpType.STRING;

        final PhpPsiElement value = selfAssignmentExpression.getValue();
        if (value instanceof PhpTypedElement) {
          return ((PhpTypedElement)value).getType();
        }
      }
    }
    else if (parent instanceof AssignmentExpression) {
      final AssignmentExpression assignmentExpression = (AssignmentExpression)parent;
      // As with self-assignment, only the assignment target takes the value's type.
      if (assignmentExpression.getVariable() == curAnchor) {
        final PhpPsiElement value = assignmentExpression.getValue();
        if (value instanceof PhpTypedElement) {
          return ((PhpTypedElement)value).getType();
        }
      }
    }
    else if (parent instanceof ArrayAccessExpression) {
      final ArrayAccessExpression arrayAccessExpression = (ArrayAccessExpression)parent;
      final ArrayIndex arrayIndex = arrayAccessExpression.getIndex();

      // An index with no expression inside, as in `$a[] = 1`, shows the base is used as an array.
      if (arrayIndex != null && arrayIndex.getFirstPsiChild() == null) {
        return PhpType.ARRAY;
      }
    }

    return null;
  }

  @NotNull
  public PhpType getType() {
    return type;
  }

  /**
   * Shared path for class, method, constant, class-constant and function references: a non-empty
   * local type wins; otherwise the unresolved signature is recorded for later resolution.
   */
  protected void visitPhpReference(PhpReference ref) {
    final PhpType localType = ref.resolveLocalType();

    if (!localType.isEmpty()) {
      addType(localType);
    }
    else {
      addSignature(ref);
    }
  }

  private void addSignature(final PhpReference ref) {
    final String signature = ref.getSignature();

    // VERY IMPORTANT rule for sanity: each PhpPsiElement.getType() may not return MULTIPLE REFERENCES: a|b
    // instead it MUST BE a STRING TYPE with STEREOTYPE (ONLY!): "|a|b|" == "a|b"
    if (signature.indexOf('|') < 0) {
      addType(signature);
    }
    else {
      // A composite signature is split so that each alternative is added as its own entry, as the
      // rule above requires.
      final java.util.List<String> split = StringUtil.split(signature, "|");

      for (String s : split) {
        addType(s);
      }
    }
  }

  // return int or float
  @NotNull
  private static PhpType getNumericTypes(PsiElement e) {
    final PhpTypedElement element = ObjectUtils.tryCast(e, PhpTypedElement.class);
    final PhpType type = element != null ? element.getType().filterOut(s -> !PhpType.FLOAT_INT.getTypes().contains(s)) : PhpType.EMPTY;

    return type;
  }

  /**
   * Used for increment, decrement and unary sign: numeric operand types are kept, and when none
   * are known the result defaults to int. For example, `$s++` on a string-typed $s gives int.
   */
  private void addNumericTypesOrInt(@Nullable PhpPsiElement value) {
    final PhpType numericTypes = getNumericTypes(value);
    if (!numericTypes.isEmpty()) {
      addType(numericTypes);
    }
    else {
      addType(PhpType.INT);
    }
  }

  @Override
  public void visitPhpUnaryExpression(final UnaryExpression expression) {
    // The operator token type, read once and compared against in every branch below.
    final IElementType o = expression.getOperation().getNode().getElementType();

    // Postfix form, such as `$i++` or `$i--`.
    if (PhpPsiUtil.isOfType(expression, PhpElementTypes.POSTFIX_EXPRESSION)) {
      //param is number (int/float) or string
      addNumericTypesOrInt(expression.getValue());
    }
    else if (PhpPsiUtil.isOfType(expression, PhpElementTypes.INFIX_EXPRESSION)) {
      if ((o == PhpTokenTypes.opPLUS) || (o == PhpTokenTypes.opMINUS) ||
          (o == PhpTokenTypes.opINCREMENT) || (o == PhpTokenTypes.opDECREMENT)) {
        //param is number (int/float)
        addNumericTypesOrInt(expression.getValue());
      }
      else {
        addType(PhpType.BOOLEAN);
      }
    }
    else {
      // Each recognised cast maps to exactly one primitive type; a cast token in the set but
      // matched by none of these branches adds nothing.
      if (PhpTokenTypes.tsCAST_OPS.contains(o)) {
        if (o == PhpTokenTypes.opINTEGER_CAST) {
          addType(PhpType.INT);
        }
        else if (o == PhpTokenTypes.opFLOAT_CAST) {
          addType(PhpType.FLOAT);
        }
        else if (o == PhpTokenTypes.opBOOLEAN_CAST) {
          addType(PhpType.BOOLEAN);
        }
        else if (o == PhpTokenTypes.opSTRING_CAST) {
          addType(PhpType.STRING);
        }
        else if (o == PhpTokenTypes.opARRAY_CAST) {
          addType(PhpType.ARRAY);
        }
        else if (o == PhpTokenTypes.opOBJECT_CAST) {
          addType(PhpType.OBJECT);
        }
        else if (o == PhpTokenTypes.opUNSET_CAST) {
          addType(PhpType.UNSET);
        }
      }
      else if (o == PhpTokenTypes.opNOT) {
        addType(PhpType.BOOLEAN);
      }
      else {
        // Any other unary operator passes its operand's type through unchanged.
        addType(expression.getValue());
      }
    }
  }

  @Override
  public void visitPhpVariable(final Variable variable) {
    // The doc type is added even when empty, which is a no-op, and the early return below only
    // happens when it holds something.
    final PhpType docType = variable.getDocType();
    addType(docType);
    if (!docType.isEmpty()) {
      //PhpDoc is more important than inferred types and super methods, so if we found something there, don't go further
      myShouldStop = true;
      return;
    }
    // The declared-type processor is handed to the shared inference routine, which also serves
    // callers passing a different processor.
    addInferredType(variable, new PhpVariableDeclaredTypeAnalyzerProcessor(variable));
  }

  /**
   * Runs the inference steps in order: $this handling, then a backward control-flow walk with the
   * given processor, then context rules from inferType, then full inferred-type analysis. Each
   * step can end the method early once its result is considered final.
   */
  public void addInferredType(Variable variable, PhpTypeAnalyzerProcessor variableDeclaredTypeAnalyzer) {
    if (PhpLangUtil.isThisReference(variable)) {
      final PhpType thisType = inferThis(variable);
      addType(thisType);
      return;
    }

    final CharSequence variableName = variable.getNameCS();

    // Variables without a name cannot be matched against control-flow accesses, so nothing is
    // inferred for them.
    if (StringUtil.isEmpty(variableName)) {
      return;
    }


    final PhpAccessVariableInstruction instruction = PhpControlFlowUtil.getAccessInstruction(variable,
                                                                                             PhpAccessVariableInstruction.class);
    if (instruction != null) {
      // Walks predecessor instructions of this read or write and lets the processor collect types
      // from earlier declarations and assignments of the same variable.
      PhpControlFlowUtil.processPredecessorsIgnoreInitialBackEdges(instruction, false, variableDeclaredTypeAnalyzer);
      final PhpType type = variableDeclaredTypeAnalyzer.getType();

      addType(type);
      // A primitive type that cannot be extended is final, so the context and scope-wide inference
      // below are skipped.
      if (type.isNotExtendablePrimitiveType()) return;
    }


    final PsiElement parent = variable.getParent();
    // A foreach key or value variable keeps only the control-flow result above; neither contextual
    // nor scope-wide inference runs for it.
    if (parent instanceof ForeachStatement &&
        ((((ForeachStatement)parent).getKey() == variable) || (((ForeachStatement)parent).getValue() == variable))) {
      return;
    }

    // A non-array contextual type, such as one from a catch clause or assignment, is taken as
    // sufficient.
    boolean finish = addTypeFromExpression(variable);
    if (finish) return;

    final PhpScopeHolder scopeHolder = PhpPsiUtil.getScopeHolder(variable);
    // Scope-wide inference needs both the enclosing scope and the access instruction; without
    // either, only the types gathered so far remain.
    if (scopeHolder == null || instruction == null) return;


    addType(inferVariableType(variable, variableName, instruction, scopeHolder));
  }

  /**
   * Protected so that a subclass can replace the scope-wide inference step; the default delegates
   * to PhpVariableInferredTypeAnalyzerProcessor with the same arguments.
   */
  @NotNull
  protected PhpType inferVariableType(Variable variable,
                                      CharSequence variableName,
                                      PhpAccessVariableInstruction instruction,
                                      PhpScopeHolder scopeHolder) {
    final PhpType type = PhpVariableInferredTypeAnalyzerProcessor.inferType(variable, variableName, scopeHolder, instruction);
    return type;
  }

  @Override
  public void visitPhpAssignmentExpression(AssignmentExpression expr) {
    // An assignment expression evaluates to its assigned value, so the value element's type is
    // added.
    addType(expr.getValue());
  }

  @Override
  public void visitPhpSelfAssignmentExpression(SelfAssignmentExpression expression) {
    // `.=` always produces a string. Other compound assignments reuse the plain-assignment rule,
    // which compiles because a self-assignment is an AssignmentExpression.
    final PsiElement operation = expression.getOperation();
    if (PhpPsiUtil.isOfType(operation, PhpTokenTypes.opCONCAT_ASGN)) {
      addType(PhpType.STRING);
    }
    else {
      visitPhpAssignmentExpression(expression);
    }
  }

  @Override
  public void visitPhpMultiassignmentExpression(final MultiassignmentExpression multiassignmentExpression) {
    // A list or destructuring assignment evaluates to the whole right-hand value, not to its
    // elements.
    visitPhpAssignmentExpression(multiassignmentExpression);
  }

  @Override
  public void visitPhpConstant(Constant constant) {
    // The name comparison ignores case, so `const FOO = foo;` is also skipped and adds nothing.
    final PsiElement value = constant.getValue();

    // avoid endless recursion on a constant referring to itself
    if (value != null && !(value instanceof ConstantReference &&
                           StringUtil.equalsIgnoreCase(((ConstantReference)value).getName(), constant.getName()))) {
      addType(value);
    }
  }

  @Override
  public void visitPhpArrayCreationExpression(final ArrayCreationExpression expression) {
    // Array literals carry their own computed type, including element types, which is taken as it
    // is.
    addType(expression.getType());
  }

  @Override
  public void visitPhpArrayAccessExpression(final ArrayAccessExpression expression) {
    final PsiElement reference = expression.getValue();
    if (reference instanceof Variable) {
      final CharSequence variableName = ((Variable)reference).getNameCS();
      if (!StringUtil.isEmpty(variableName)) {
        final ArrayIndex index = expression.getIndex();
        if (index != null) {
          // The index expression is reduced to a key, such as the literal 'id' in `$row['id']`, so
          // the analyzer matches only writes to that same key.
          final CharSequence key = PhpCodeInsightUtil.getKey(index);
          boolean finish = addTypeFromExpression(expression);
          if (finish) return;

          final PhpArrayAccessInstruction instruction = PhpControlFlowUtil.getAccessInstruction(expression,
                                                                                                PhpArrayAccessInstruction.class);
          if (instruction != null) {
            final PhpArrayAccessTypeAnalyzer processor = new PhpArrayAccessTypeAnalyzer(variableName, key);
            PhpControlFlowUtil.processPredecessorsIgnoreBackEdges(instruction, false, processor);
            final PhpType phpType = processor.getType();

            if (!phpType.isEmpty()) {
              addType(phpType);
              // Only an exact match for the key stops here; a partial result is kept, and the
              // element-type stage below still adds to it.
              if (processor.foundExactArrayIndexType()) {
                return;
              }
            }
            else {
              // No earlier write was found and the access is itself being assigned to, as in
              // `$a['k'] = ...`, so the element's type is left open as mixed.
              final AssignmentExpression assignmentExpression = ObjectUtils.tryCast(expression.getParent(), AssignmentExpression.class);
              if (assignmentExpression != null && assignmentExpression.getVariable() == expression) {
                addType(PhpType.MIXED);
              }
            }
          }
        }
      }
    }



    // The index is read again because this stage also runs for bases that are not plain variables,
    // such as method calls.
    final PsiElement index = expression.getIndex();

    // May be subclass of ArrayAccessType => public ArrayAccessType[] ABC(){}
    // $this->ABC()[1]->a
    if (index != null) {
      final PsiElement value = expression.getValue();

      if (value instanceof PhpTypedElement) {
        final PhpType elementType = ((PhpTypedElement)value).getType().elementType();
        final Collection<String> types = elementType.getTypes();

        for (String s : types) {
          // Late-bound entries `$this` and `static` are replaced by the class reference of the
          // member being accessed. For `$obj->items()[0]` where items() returns static[], the
          // element gets the type of $obj rather than the word static.
          if (!"$this".equals(s) && !"static".equals(s) || !(reference instanceof MemberReference)) {
            addType(s);
          }
          else {
            addType(((MemberReference)reference).getClassReference());
          }
        }
      }
    }
    else {
      // An access with no index, such as `$a[]`, is typed as array.
      addType(PhpType.ARRAY);
    }
  }

  @Override
  public void visitPhpExpression(PhpExpression expression) {
  }

  @Override
  public void visitPhpParenthesizedExpression(ParenthesizedExpression expression) {
    // Parentheses do not change a value, so the inner expression's type is used.
    addType(expression.unparenthesize());
  }

  @Override
  public void visitPhpBinaryExpression(BinaryExpression expression) {
    final IElementType o = expression.getOperationType();

    if (o == PhpTokenTypes.opCONCAT) {
      addType(PhpType.STRING);
    }
    else if (PhpTokenTypes.tsLOGICAL_OPS.contains(o) || PhpTokenTypes.tsCOMPARE_OPS.contains(o) || o == PhpTokenTypes.kwINSTANCEOF) {
      // The spaceship operator sits in the comparison set but yields -1, 0 or 1, so it is typed
      // int instead of boolean.
      if (o == PhpTokenTypes.opSPACESHIP) {
        addType(PhpType.INT);
      }
      else {
        addType(PhpType.BOOLEAN);
      }
    }
    else if (o == PhpTokenTypes.opREM || PhpTokenTypes.tsBIT_OPS.contains(o)) {
      addType(PhpType.INT);
    }
    else if (PhpTokenTypes.tsCOMPARE_OPS.contains(o)) {
      addType(PhpType.BOOLEAN);
    }
    else if (PhpTokenTypes.tsMATH_OPS.contains(o)) {
      final PsiElement rightOperand = expression.getRightOperand();
      final PsiElement leftOperand = expression.getLeftOperand();
      // Only numeric literal operands are checked, so `$a * 2.5` is float while `$a * $b` is not
      // forced to float here even when $b is a float variable.
      if (PhpPsiUtil.isOfType(rightOperand, PhpElementTypes.NUMBER) && PhpType.intersects(PhpType.FLOAT, ((PhpTypedElement)rightOperand).getType()) ||
          PhpPsiUtil.isOfType(leftOperand, PhpElementTypes.NUMBER) && PhpType.intersects(PhpType.FLOAT, ((PhpTypedElement)leftOperand).getType())) {
        addType(PhpType.FLOAT);
        return;
      }
    }
    // Multiplication and division without a float literal may give either an int or a float, so
    // both are added, as in `$a / 2` giving int|float.
    if (o == PhpTokenTypes.opDIV || o == PhpTokenTypes.opMUL) {
      addType(PhpType.INT);
      addType(PhpType.FLOAT);
    }

    // The fallback only runs when nothing has been collected in this visitor yet. For example, `$a
    // + $b` with two int operands reaches it and yields int.
    if (type.isEmpty()) {
      final PhpTypedElement leftOperand = ObjectUtils.tryCast(expression.getLeftOperand(), PhpTypedElement.class);
      if (leftOperand != null) {
        final PhpType leftOperandType = leftOperand.getType();
        // `$x ?? 'd'` never yields the left side's null, so null is removed from the left type
        // before merging: string|null with 'd' gives string.
        if (o == PhpTokenTypes.opCOALESCE) {
          addType(leftOperandType.filterNull());
        }
        else {
          addType(leftOperandType);
        }
      }

      final PhpTypedElement rightOperand = ObjectUtils.tryCast(expression.getRightOperand(), PhpTypedElement.class);
      if (rightOperand != null) {
        addType(rightOperand.getType());
      }
    }
  }

  @Override
  public void visitPhpTernaryExpression(TernaryExpression expression) {
    // The accumulated type is discarded here, so a ternary's result is only the union of its two
    // branches, regardless of anything added earlier on this visitor.
    type = new PhpType();

    addType(expression.getTrueVariant());
    addType(expression.getFalseVariant());
  }

  @Override
  public void visitPhpParameter(final Parameter parameter) {
    addType(parameter.getLocalType());
  }

  @Override
  public void visitPhpNewExpression(final NewExpression value) {
    // A `new` expression with a class reference takes that reference's resolved type, or mixed
    // when it resolves to nothing locally.
    final ClassReference reference = value.getClassReference();

    if (reference != null) {
      final PhpType resolvedType = reference.resolveLocalType();

      if (!resolvedType.isEmpty()) {
        addType(resolvedType);
      }
      else {
        addType(PhpType.MIXED);
      }
    }
    else {
      final PhpPsiElement child = value.getFirstPsiChild();
      if (child instanceof PhpClass) {
        // Anonymous classes have no class reference; their class declaration is the first child
        // and becomes the type.
        addType(child); // for Anonymous classes
      }
    }
  }

  @Override
  public void visitPhpFunction(Function function) {
    addType(function.getLocalType(false));
  }

  @Override
  public void visitPhpMethod(Method method) {
    addType(method.getLocalType(false));
  }

  @Override
  public void visitPhpField(Field field) {
    // Collects the declared type of non-constant fields plus the doc type, then types from
    // constructor assignments. The default value is considered only if the constructor does not
    // already settle the field.
    PhpType declarationType = new PhpType();

    if (!field.isConstant()) {
      declarationType.add(field.getDeclaredType());
    }
    declarationType.add(field.getDocType());

    addType(declarationType);

    final PhpClass phpClass = field.getContainingClass();
    if (phpClass != null && INFER_FROM_CONSTRUCTOR) {
      // Every constructor assignment to a field with this name is run through the field-reference
      // inference, so `$this->f = new A();` in the constructor adds A.
      MultiMap<String, AssignmentExpression> accessMap = PhpClassImpl.getConstructorAssignmentsPerField(phpClass);

      for (AssignmentExpression expression : accessMap.get(field.getName())) {
        FieldReference fieldReference = ObjectUtils.tryCast(expression.getVariable(), FieldReference.class);

        if (fieldReference != null) {
          addInferredType(fieldReference);
        }
      }

      // The default value is skipped only when a type is already known and every path through the
      // constructor writes the field, so the initialiser can never be what callers observe.
      if (!type.isEmpty() && fieldAssignmentAlwaysReachable(field)) {
        return;
      }
    }


    final PsiElement value = field.getDefaultValue();
    if (value instanceof PhpTypedElement) {
      final PhpType valueType = ((PhpTypedElement)value).getType();
      // A bare array default is dropped when the declared type is already plural. For `@var Foo[]`
      // with default [], the result stays Foo[] instead of gaining a plain array.
      if (!valueType.equals(PhpType.ARRAY) || !declarationType.getTypes().stream().anyMatch(PhpType::isPluralType)) {
        addType(value);
      }
    }
  }

  /**
   * True only when the field is private, its class has its own constructor, and every backward
   * path from the constructor's exit meets a write to the field before the entry point. For
   * example, `if ($x) $this->f = 1;` leaves one path without a write, so the result is false.
   */
  public static boolean fieldAssignmentAlwaysReachable(@NotNull Field field) {
    if (!field.getModifier().isPrivate()) {
      //can be accessed outside class
      return false;
    }
    final PhpClass phpClass = field.getContainingClass();
    if (phpClass == null) {
      return false;
    }
    final Method constructor = phpClass.getOwnConstructor();
    if (constructor == null) {
      return false;
    }
    final Ref<Boolean> canBeUndefined = new Ref<>(Boolean.FALSE);
    PhpControlFlowUtil.processPredecessorsIgnoreInitialBackEdges(constructor.getControlFlow().getExitPoint(),
                                                                 false,
                                                                 new PhpInstructionProcessor() {
                                                                   @Override
                                                                   public boolean processAccessFieldByVariableInstruction(PhpAccessFieldByVariableInstruction instruction) {
                                                                     final FieldReference anchor = (FieldReference)instruction.getAnchor();
                                                                     // Only writes that resolve to this very field count
                                                                     // as defining it.
                                                                     if (isReferenceTo(anchor, field) && instruction.getAccess().isWrite()) {
                                                                       AssignmentExpression condition =
                                                                         PhpPsiUtil.getParentByCondition(anchor, AssignmentExpression.INSTANCEOF);
                                                                       //noinspection ConstantConditions
                                                                       if (condition != null && condition.getVariable() == anchor) {
                                                                         Collection<FieldReference> fieldReferencesInAssignmentValue =
                                                                           PsiTreeUtil
                                                                             .findChildrenOfAnyType(condition.getValue(), false, FieldReference.class);

                                                                         if (ContainerUtil.exists(fieldReferencesInAssignmentValue,
                                                                                                  (reference) -> isReferenceTo(reference,
                                                                                                                               field))) {
                                                                           //skip assignment from field to same field
                                                                           return true;
                                                                         }
                                                                       }
                                                                       // A defining write was found on this path, so the
                                                                       // path is not followed further toward the entry.
                                                                       return false; //stop processing instruction
                                                                     }
                                                                     return super.processAccessFieldByVariableInstruction(instruction);
                                                                   }

                                                                   @Override
                                                                   public boolean processEntryPointInstruction(PhpEntryPointInstruction instruction) {
                                                                     // Reaching the entry point means at least one path
                                                                     // to the exit has no defining write.
                                                                     canBeUndefined.set(true);
                                                                     return super.processEntryPointInstruction(instruction);
                                                                   }
                                                                 });
    return canBeUndefined.get() == Boolean.FALSE;
  }

  private static boolean isReferenceTo(FieldReference anchor, @NotNull Field field) {
    // Compares resolve targets, so a reference through another object of the same class also
    // counts when it resolves to this field.
    return anchor.resolveLocal().contains(field);
  }

  @Override
  public void visitPhpClassReference(ClassReference ref) {
    // Class, method, class-constant, constant and function references share the
    // local-type-or-signature logic.
    visitPhpReference(ref);
  }

  @Override
  public void visitPhpReturnType(PhpReturnType returnType) {
    // A declared return type contributes its type as written.
    addType(returnType.getType());
  }

  @Override
  public void visitPhpMethodReference(MethodReference ref) {
    visitPhpReference(ref);
  }

  @Override
  public void visitPhpClassConstantReference(ClassConstantReference ref) {
    visitPhpReference(ref);
  }

  @Override
  public void visitPhpFieldReference(FieldReference fieldReference) {
    // When context or control-flow inference succeeded, the resolved fields' doc and declared
    // types are added next to it. When nothing resolves, the signature is recorded instead.
    // Otherwise the generic reference path runs.
    if (addInferredType(fieldReference)) {
      final Collection<? extends PhpNamedElement> elements = fieldReference.resolveLocal();
      if (elements.isEmpty()) {
        addSignature(fieldReference);
      }
      for (PhpNamedElement element : elements) {
        addType(element.getDocType());
        addType(element.getDeclaredType());
      }
      return;
    }

    visitPhpReference(fieldReference);
  }

  /**
   * Returns true only when a non-array contextual type was found or the by-variable analysis
   * produced a type. The class-reference branch may add types but still returns false, so
   * visitPhpFieldReference then also runs the generic reference path.
   */
  public boolean addInferredType(FieldReference fieldReference) {
    final CharSequence fieldName = fieldReference.getNameCS();

    if (!StringUtil.isEmpty(fieldName)) {
      boolean finish = addTypeFromExpression(fieldReference);
      if (finish) return true;


      final PhpExpression reference = fieldReference.getClassReference();

      if (reference instanceof ClassReference) {
        // For a self-style class reference, writes are tracked in object context by field name
        // alone.
        if (PhpLangUtil.isSelfReference((ClassReference)reference)) {
          final PhpAccessFieldInObjectContextInstruction instruction =
            PhpControlFlowUtil.getAccessInstruction(fieldReference, PhpAccessFieldInObjectContextInstruction.class);
          if (instruction != null) {
            final PhpTypeAnalyzerProcessor processor = new PhpFieldReferenceInObjectContextTypeAnalyzer(fieldName);
            PhpControlFlowUtil.processPredecessorsIgnoreBackEdges(instruction, false, processor);
            final PhpType phpType = processor.getType();

            if (!phpType.isEmpty()) {
              addType(phpType);
            }
          }
        }
      }
      else if (reference != null) {
        // Receivers that are not variables, such as a call result in `foo()->bar`, pass a null
        // variable name to the analyzer.
        final CharSequence variableName = reference instanceof Variable ? ((Variable)reference).getNameCS() : null;
        final PhpAccessFieldByVariableInstruction instruction =
          PhpControlFlowUtil.getAccessInstruction(fieldReference, PhpAccessFieldByVariableInstruction.class);
        if (instruction != null) {
          final PhpTypeAnalyzerProcessor processor = new PhpFieldReferenceByVariableTypeAnalyzer(instruction, fieldName, variableName);
          PhpControlFlowUtil.processPredecessorsIgnoreBackEdges(instruction, false, processor);
          final PhpType phpType = processor.getType();

          if (!phpType.isEmpty()) {
            addType(phpType);
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  public void visitPhpConstantReference(ConstantReference ref) {
    visitPhpReference(ref);
  }

  @Override
  public void visitPhpFunctionCall(FunctionReference ref) {
    visitPhpReference(ref);
  }
}

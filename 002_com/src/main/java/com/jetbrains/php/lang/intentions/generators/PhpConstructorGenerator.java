/*
 * Builds a constructor as text and parses it into a method of the class. Callers add parameters
 * with withParameters first, then call createConstructor, which joins the parameters into the
 * signature and, when the superclass has a constructor, forwards them to it. A template that does
 * not parse ends in PhpInvalidTemplateException rather than a null result.
 */
package com.jetbrains.php.lang.intentions.generators;

import com.intellij.openapi.util.Pair;
import com.jetbrains.php.lang.PhpCodeUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.inspections.phpdoc.PhpDocCommentGenerator;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Makes a constructor for a class that takes the given parameters and hands them to the parent constructor, if any.
 */
public class PhpConstructorGenerator {
  private final PhpClass myClass;
  /**
   * Parameters in the order given, across every withParameters call; duplicates are kept.
   */
  private final List<Parameter> myParameters = new ArrayList<>();

  public PhpConstructorGenerator(PhpClass phpClass) {
    myClass = phpClass;
  }

  /**
   * Appends rather than replaces, so two calls give both lists, and returns this for chaining.
   */
  public PhpConstructorGenerator withParameters(List<Parameter> parameters) {
    myParameters.addAll(parameters);
    return this;
  }

  /**
   * The constructor's doc comment and the constructor.
   */
  public Pair<PhpDocComment, Method> createConstructor() throws PhpInvalidTemplateException {
    String parameters = myParameters.stream().map(PhpCodeUtil::paramToString).collect(Collectors.joining(", "));
    // Only the names are passed on: parameters $a and $b give the call parent::__construct($a,
    // $b).
    String arguments = myParameters.stream().map(parameter -> "$" + parameter.getName()).collect(Collectors.joining(", "));
    PhpClass superClass = myClass.getSuperClass();
    // With no superclass, or one without a constructor, the body is just a line break.
    String body = superClass != null && superClass.getConstructor() != null ? "\nparent::__construct(" + arguments + ");\n" : "\n";
    Method constructor = PhpCodeUtil.createMethodFromTemplate(myClass, myClass.getProject(),
                                                              "public function __construct(" + parameters + ") {" + body + "}");
    // The parse yields null when the text does not make a method; the class's FQN names it in the
    // message.
    if (constructor == null) throw new PhpInvalidTemplateException("no constructor made for " + myClass.getFQN());
    return Pair.create(PhpDocCommentGenerator.constructDocComment(myClass.getProject(), constructor, false), constructor);
  }
}

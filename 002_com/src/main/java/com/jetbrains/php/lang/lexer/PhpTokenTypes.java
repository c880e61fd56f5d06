/*
 * Declares the token types of the PHP lexer as interface constants, plus TokenSets that group them
 * so that code can test a token's kind by set membership. Most types come from token(), which
 * creates a new type tied to PhpLanguage with a readable debug name; three are shared with other
 * code instead. Interface fields are implicitly public static final and are initialized once, in
 * textual order, when the interface is first initialized. A class that implements the interface,
 * or a static import, can use the names unqualified.
 */
package com.jetbrains.php.lang.lexer;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;

/**
 * The tokens of PHP code.
 */
public interface PhpTokenTypes {
  /**
   * These two are the platform's own types, not new PHP ones, so platform code that compares
   * against TokenType.WHITE_SPACE or TokenType.BAD_CHARACTER by identity also recognizes them in
   * PHP files.
   */
  IElementType WHITE_SPACE = TokenType.WHITE_SPACE;
  IElementType BAD_CHARACTER = TokenType.BAD_CHARACTER;
  /**
   * Text outside the PHP tags.
   */
  IElementType HTML = token("HTML");
  IElementType PHP_OPENING_TAG = token("php opening tag");
  IElementType PHP_CLOSING_TAG = token("php closing tag");
  IElementType C_STYLE_COMMENT = token("C style comment");
  IElementType LINE_COMMENT = token("line comment");
  /**
   * The very instance from PhpDocElementTypes, so a doc comment token matches there as well as
   * here; tsCOMMENTS includes it.
   */
  IElementType DOC_COMMENT = PhpDocElementTypes.DOC_COMMENT;

  IElementType IDENTIFIER = token("identifier");
  IElementType VARIABLE = token("variable");
  IElementType DOLLAR = token("$");
  /**
   * The ${ that starts an expression in a double-quoted string.
   */
  IElementType DOLLAR_LBRACE = token("${");
  /**
   * The four integer forms and floats; all five make up tsNUMBERS.
   */
  IElementType DECIMAL_INTEGER = token("decimal integer");
  IElementType HEX_INTEGER = token("hex integer");
  IElementType BINARY_INTEGER = token("binary integer");
  IElementType OCTAL_INTEGER = token("octal integer");
  IElementType FLOAT_LITERAL = token("float");
  /**
   * These two form tsSTRINGS; the quote and heredoc tokens are in no set here.
   */
  IElementType STRING_LITERAL = token("string");
  IElementType STRING_LITERAL_SINGLE_QUOTE = token("single quoted string");
  /**
   * The opening quotes of a string, where a lexer makes its quotes tokens of their own.
   */
  IElementType chLDOUBLE_QUOTE = token("opening \"");
  IElementType chLSINGLE_QUOTE = token("opening '");
  IElementType chRDOUBLE_QUOTE = token("closing \"");
  /**
   * The <<<TAG that starts a heredoc.
   */
  IElementType HEREDOC_START = token("heredoc start");
  IElementType HEREDOC_END = token("heredoc end");

  /**
   * Every kw constant below is in tsKEYWORDS, so a new keyword has to be added to that set as well
   * as declared.
   */
  IElementType kwABSTACT = token("abstract");
  IElementType kwARRAY = token("array");
  IElementType kwAS = token("as");
  IElementType kwBREAK = token("break");
  IElementType kwCALLABLE = token("callable");
  IElementType kwCASE = token("case");
  IElementType kwCATCH = token("catch");
  IElementType kwCLASS = token("class");
  IElementType kwCONST = token("const");
  IElementType kwCONTINUE = token("continue");
  IElementType kwDEFAULT = token("default");
  IElementType kwDO = token("do");
  IElementType kwECHO = token("echo");
  IElementType kwELSE = token("else");
  IElementType kwELSEIF = token("elseif");
  IElementType kwEXTENDS = token("extends");
  IElementType kwFINAL = token("final");
  IElementType kwFINALLY = token("finally");
  IElementType kwFN = token("fn");
  IElementType kwFOR = token("for");
  IElementType kwFOREACH = token("foreach");
  IElementType kwFUNCTION = token("function");
  IElementType kwGLOBAL = token("global");
  IElementType kwGOTO = token("goto");
  IElementType kwIF = token("if");
  IElementType kwIMPLEMENTS = token("implements");
  IElementType kwINSTANCEOF = token("instanceof");
  IElementType kwINTERFACE = token("interface");
  IElementType kwLIST = token("list");
  IElementType kwNAMESPACE = token("namespace");
  IElementType kwNEW = token("new");
  IElementType kwCLONE = token("clone");
  IElementType kwPRIVATE = token("private");
  IElementType kwPROTECTED = token("protected");
  IElementType kwPUBLIC = token("public");
  IElementType kwRETURN = token("return");
  IElementType kwSTATIC = token("static");
  IElementType kwSWITCH = token("switch");
  IElementType kwTHROW = token("throw");
  IElementType kwTRAIT = token("trait");
  IElementType kwTRY = token("try");
  IElementType kwUNSET = token("unset");
  IElementType kwUSE = token("use");
  IElementType kwVAR = token("var");
  IElementType kwWHILE = token("while");
  IElementType kwYIELD = token("yield");
  IElementType kwISSET = token("isset");
  IElementType kwEMPTY = token("empty");
  IElementType kwPRINT = token("print");
  IElementType kwINCLUDE = token("include");
  IElementType kwINCLUDE_ONCE = token("include_once");
  IElementType kwREQUIRE = token("require");
  IElementType kwREQUIRE_ONCE = token("require_once");
  IElementType kwEXIT = token("exit");
  IElementType kwDIE = token("die");

  IElementType chLPAREN = token("(");
  IElementType chRPAREN = token(")");
  IElementType chLBRACE = token("{");
  IElementType chRBRACE = token("}");
  IElementType chLBRACKET = token("[");
  IElementType chRBRACKET = token("]");
  IElementType opSEMICOLON = token(";");
  /**
   * The intention that splits a field out of a multi-field declaration removes this separator
   * along with the field.
   */
  IElementType opCOMMA = token(",");
  /**
   * The namespace separator \.
   */
  IElementType BACKSLASH = token("\\");
  IElementType ARROW = token("->");
  IElementType SCOPE_RESOLUTION = token("::");
  IElementType opHASH_ARRAY = token("=>");
  IElementType opQUEST = token("?");
  IElementType opCOLON = token(":");
  IElementType opVARIADIC = token("...");

  /**
   * Plain assignment is kept out of tsASSIGNMENT_OPS; only tsASGN_OPS holds it together with the
   * compound ones.
   */
  IElementType opASGN = token("=");
  /**
   * All thirteen compound assignments below are in tsASSIGNMENT_OPS.
   */
  IElementType opPLUS_ASGN = token("+=");
  IElementType opMINUS_ASGN = token("-=");
  IElementType opMUL_ASGN = token("*=");
  IElementType opDIV_ASGN = token("/=");
  IElementType opREM_ASGN = token("%=");
  IElementType opCONCAT_ASGN = token(".=");
  IElementType opCOALESCE_ASGN = token("??=");
  IElementType opEXP_ASGN = token("**=");
  IElementType opBIT_AND_ASGN = token("&=");
  IElementType opBIT_OR_ASGN = token("|=");
  IElementType opBIT_XOR_ASGN = token("^=");
  IElementType opSHIFT_LEFT_ASGN = token("<<=");
  IElementType opSHIFT_RIGHT_ASGN = token(">>=");
  /**
   * tsMATH_OPS takes only + - * / %; opCONCAT, opEXP and opCOALESCE belong to none of the sets
   * declared here.
   */
  IElementType opPLUS = token("+");
  IElementType opMINUS = token("-");
  IElementType opMUL = token("*");
  IElementType opDIV = token("/");
  IElementType opREM = token("%");
  IElementType opCONCAT = token(".");
  IElementType opINCREMENT = token("++");
  IElementType opDECREMENT = token("--");
  /**
   * All nine comparisons, <=> included, make up tsCOMPARE_OPS.
   */
  IElementType opEQUAL = token("==");
  IElementType opNOT_EQUAL = token("!=");
  IElementType opIDENTICAL = token("===");
  IElementType opNOT_IDENTICAL = token("!==");
  IElementType opLESS = token("<");
  IElementType opGREATER = token(">");
  IElementType opLESS_OR_EQUAL = token("<=");
  IElementType opGREATER_OR_EQUAL = token(">=");
  IElementType opSPACESHIP = token("<=>");
  /**
   * tsAND_OPS pairs && with and, and tsOR_OPS pairs || with or, so a set check treats the symbol
   * and word forms alike even though PHP gives them different precedence.
   */
  IElementType opAND = token("&&");
  IElementType opOR = token("||");
  /**
   * The word operators are also in tsKEYWORDS, so they test as keywords and as logical operators.
   */
  IElementType opLIT_AND = token("and");
  IElementType opLIT_OR = token("or");
  IElementType opLIT_XOR = token("xor");
  /**
   * Though it takes one operand, ! is in tsLOGICAL_OPS.
   */
  IElementType opNOT = token("!");
  IElementType opBIT_AND = token("&");
  IElementType opBIT_OR = token("|");
  IElementType opBIT_XOR = token("^");
  /**
   * Though it takes one operand, ~ is in tsBIT_OPS.
   */
  IElementType opBIT_NOT = token("~");
  IElementType opSHIFT_LEFT = token("<<");
  IElementType opSHIFT_RIGHT = token(">>");
  IElementType opCOALESCE = token("??");
  IElementType opEXP = token("**");
  /**
   * @ before an expression: its errors are not reported.
   */
  IElementType opSILENCE = token("@");

  /**
   * All seven casts make up tsCAST_OPS.
   */
  IElementType opINTEGER_CAST = token("(int)");
  IElementType opFLOAT_CAST = token("(float)");
  IElementType opSTRING_CAST = token("(string)");
  IElementType opARRAY_CAST = token("(array)");
  IElementType opOBJECT_CAST = token("(object)");
  IElementType opBOOLEAN_CAST = token("(bool)");
  IElementType opUNSET_CAST = token("(unset)");

  /**
   * Each set comes after the tokens it holds: Java rejects a field initializer that names a later
   * field by its simple name, and tsASGN_OPS likewise has to follow tsASSIGNMENT_OPS.
   */
  TokenSet tsNUMBERS = TokenSet.create(DECIMAL_INTEGER, HEX_INTEGER, BINARY_INTEGER, OCTAL_INTEGER, FLOAT_LITERAL);
  TokenSet tsSTRINGS = TokenSet.create(STRING_LITERAL, STRING_LITERAL_SINGLE_QUOTE);
  TokenSet tsBRACES = TokenSet.create(chLBRACE, chRBRACE);
  /**
   * A set of one, so callers can test opening tags by membership like any other group.
   */
  TokenSet tsPHP_OPENING_TAGS = TokenSet.create(PHP_OPENING_TAG);
  /**
   * tsMODIFIERS adds static, abstract and final to the three visibilities; tsVARIABLE_MODIFIERS
   * adds static and var but leaves out abstract and final.
   */
  TokenSet tsVISIBILITY_MODIFIERS = TokenSet.create(kwPUBLIC, kwPROTECTED, kwPRIVATE);
  TokenSet tsUNARY_POSTFIX_OPS = TokenSet.create(opINCREMENT, opDECREMENT);
  TokenSet tsMODIFIERS = TokenSet.create(kwPUBLIC, kwPROTECTED, kwPRIVATE, kwSTATIC, kwABSTACT, kwFINAL);
  TokenSet tsVARIABLE_MODIFIERS = TokenSet.create(kwPUBLIC, kwPROTECTED, kwPRIVATE, kwSTATIC, kwVAR);
  TokenSet tsKEYWORDS = TokenSet.create(
    kwABSTACT, kwARRAY, kwAS, kwBREAK, kwCALLABLE, kwCASE, kwCATCH, kwCLASS, kwCONST, kwCONTINUE, kwDEFAULT, kwDO, kwECHO, kwELSE,
    kwELSEIF, kwEXTENDS, kwFINAL, kwFINALLY, kwFN, kwFOR, kwFOREACH, kwFUNCTION, kwGLOBAL, kwGOTO, kwIF, kwIMPLEMENTS, kwINSTANCEOF,
    kwINTERFACE, kwLIST, kwNAMESPACE, kwNEW, kwPRIVATE, kwPROTECTED, kwPUBLIC, kwRETURN, kwSTATIC, kwSWITCH, kwTHROW, kwTRAIT, kwTRY, kwUNSET,
    kwUSE, kwVAR, kwWHILE, opLIT_AND, opLIT_OR, opLIT_XOR, kwCLONE, kwYIELD, kwISSET, kwEMPTY, kwPRINT, kwINCLUDE, kwINCLUDE_ONCE,
    kwREQUIRE, kwREQUIRE_ONCE, kwEXIT, kwDIE);
  TokenSet tsCAST_OPS = TokenSet.create(opINTEGER_CAST, opFLOAT_CAST, opSTRING_CAST, opARRAY_CAST, opOBJECT_CAST, opBOOLEAN_CAST, opUNSET_CAST);
  TokenSet tsAND_OPS = TokenSet.create(opAND, opLIT_AND);
  TokenSet tsOR_OPS = TokenSet.create(opOR, opLIT_OR);
  TokenSet tsLOGICAL_OPS = TokenSet.create(opAND, opLIT_AND, opOR, opLIT_OR, opLIT_XOR, opNOT);
  TokenSet tsCOMPARE_OPS = TokenSet.create(opEQUAL, opNOT_EQUAL, opIDENTICAL, opNOT_IDENTICAL, opLESS, opGREATER, opLESS_OR_EQUAL,
                                           opGREATER_OR_EQUAL, opSPACESHIP);
  TokenSet tsBIT_OPS = TokenSet.create(opBIT_AND, opBIT_OR, opBIT_XOR, opBIT_NOT, opSHIFT_LEFT, opSHIFT_RIGHT);
  TokenSet tsMATH_OPS = TokenSet.create(opPLUS, opMINUS, opMUL, opDIV, opREM);
  TokenSet tsASSIGNMENT_OPS = TokenSet.create(opPLUS_ASGN, opMINUS_ASGN, opMUL_ASGN, opDIV_ASGN, opREM_ASGN, opCONCAT_ASGN, opCOALESCE_ASGN,
                                              opEXP_ASGN, opBIT_AND_ASGN, opBIT_OR_ASGN, opBIT_XOR_ASGN, opSHIFT_LEFT_ASGN, opSHIFT_RIGHT_ASGN);
  /**
   * = and the assignments that compute: +=, .= and the like.
   */
  TokenSet tsASGN_OPS = TokenSet.orSet(TokenSet.create(opASGN), tsASSIGNMENT_OPS);
  /**
   * C-style, line and doc comments; DOC_COMMENT is the shared doc type.
   */
  TokenSet tsCOMMENTS = TokenSet.create(C_STYLE_COMMENT, LINE_COMMENT, DOC_COMMENT);

  /**
   * Each call constructs a new type, so every constant is a distinct instance and a second call
   * with the same debug name would not give the same type; the debug name is what toString shows.
   */
  private static IElementType token(String debugName) {
    return new IElementType(debugName, PhpLanguage.INSTANCE);
  }
}

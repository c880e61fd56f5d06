/*
 * Turns Dockerfile text into a flat PSI file whose children, in order, are declarations and the
 * plain text between them, with no gap or overlap. parseDeclarations runs the lexer once, cuts its
 * tokens into instructions at each command keyword and into words at each blank or comment, and
 * passes each finished instruction to addDeclarations. createFile then uses each declaration's
 * offsets to fill the gaps with text elements.
 */
package com.intellij.docker.dockerFile.parser;

import com.intellij.docker.dockerFile.lexer.DockerLexer;
import com.intellij.docker.dockerFile.lexer.DockerTokenTypeSets;
import com.intellij.docker.dockerFile.parser.psi.DockerPsiDeclaration;
import com.intellij.plugins.docker.dockerFile.parser.psi.DockerFileArgDeclaration;
import com.intellij.plugins.docker.dockerFile.parser.psi.DockerFileEnvRegularDeclaration;
import com.intellij.plugins.docker.dockerFile.parser.psi.DockerFileEnvUnstructuredDeclaration;
import com.intellij.plugins.docker.dockerFile.parser.psi.DockerFileFromStageDeclaration;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.PsiFileImpl;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import static com.intellij.plugins.docker.dockerFile.lexer.DockerTokenTypes.*;

/**
 * Builds a Dockerfile's PSI: its declarations, read from the tokens of {@link DockerLexer}, with the text between them.
 * An instruction's arguments are split into words at blanks; a word's name part is what stands before its first =.
 * <ul>
 *   <li>ARG declares each word's name;</li>
 *   <li>ENV declares each word's name where its first word holds an =, else its first word, valued by the rest;</li>
 *   <li>FROM image AS name declares the stage name.</li>
 * </ul>
 */
public final class DockerFileParser implements ParserDefinition {
  private static final IElementType DECLARATION = new IElementType("DECLARATION");
  private static final IElementType NAME = new IElementType("NAME");
  private static final IElementType TEXT = new IElementType("TEXT");

  @Override
  public PsiFile createFile(Project project, VirtualFile file, String text) {
    PsiFileImpl psiFile = new PsiFileImpl(project, file);
    int offset = 0;
    for (DockerPsiDeclaration element : parseDeclarations(text)) {
      Declaration declaration = (Declaration)element;
      // A gap is added only when it is non-empty, so two adjacent declarations get no empty text
      // element between them.
      if (declaration.myStart > offset) psiFile.add(new PsiElementBase(TEXT, text.substring(offset, declaration.myStart)));
      psiFile.add(declaration);
      offset = declaration.myEnd;
    }
    if (offset < text.length()) psiFile.add(new PsiElementBase(TEXT, text.substring(offset)));
    return psiFile;
  }

  /**
   * Example: ENV PATH=/opt/bin:$PATH HOME="/root dir" gives the words PATH=/opt/bin:$PATH and
   * HOME="/root dir", since the quoted string is one token and its inner blank never splits the
   * word.
   */
  @NotNull
  private static List<DockerPsiDeclaration> parseDeclarations(@NotNull final CharSequence text) {
    List<DockerPsiDeclaration> declarations = new ArrayList<>();
    DockerLexer lexer = new DockerLexer();
    lexer.start(text);
    // Null until the first keyword; words gathered before it are passed with a null command, which
    // matches no branch, and are dropped.
    IElementType command = null;
    List<Word> words = new ArrayList<>();
    boolean afterBlank = true;
    for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
      if (DockerTokenTypeSets.COMMANDS.contains(type)) {
        // A keyword closes the instruction before it; the lexer yields keywords only at the start
        // of a line that does not continue another.
        addDeclarations(text, command, words, declarations);
        command = type;
        words = new ArrayList<>();
        afterBlank = true;
      }
      else if (type == WHITE_SPACE || type == DockerTokenTypeSets.SINGLE_LINE_COMMENT) {
        // A comment splits words just as a blank does, so a comment line inside a continued
        // instruction ends the word before it.
        afterBlank = true;
      }
      else {
        if (afterBlank) words.add(new Word(lexer.getTokenStart()));
        afterBlank = false;
        Word word = words.get(words.size() - 1);
        word.end = lexer.getTokenEnd();
        // Only the first lone = token of a word is kept; an = inside a quoted string belongs to
        // the string token and does not count.
        if (word.equalsAt < 0 && type == REGULAR_SYMBOL && text.charAt(lexer.getTokenStart()) == '=') word.equalsAt = lexer.getTokenStart();
      }
    }
    addDeclarations(text, command, words, declarations);
    return declarations;
  }

  private static void addDeclarations(CharSequence text, IElementType command, List<Word> words, List<DockerPsiDeclaration> declarations) {
    if (command == ARG_KEYWORD) {
      for (Word word : words) {
        // ARG VERSION=1.0 names VERSION and covers the whole word; a word that begins with = has
        // an empty name and is skipped.
        if (word.nameEnd() > word.start) declarations.add(new Arg(text, word.start, word.end, word.nameEnd()));
      }
    }
    else if (command == ENV_KEYWORD && !words.isEmpty() && words.get(0).equalsAt > words.get(0).start) {
      // The pair form applies only when the first word holds an = after at least one character;
      // later words without an = are then skipped.
      for (Word word : words) {
        if (word.equalsAt > word.start) declarations.add(new EnvRegular(text, word.start, word.end, word.equalsAt));
      }
    }
    else if (command == ENV_KEYWORD && !words.isEmpty()) {
      // For env LANG C.UTF-8, LANG is the name and the declaration runs to the end of the last
      // word, C.UTF-8.
      Word name = words.get(0);
      declarations.add(new EnvUnstructured(text, name.start, words.get(words.size() - 1).end, name.end));
    }
    else if (command == FROM_KEYWORD) {
      // Starting at 1 keeps the image word from being taken for AS, and stopping one early leaves
      // AS a following word; only the first AS counts, in any case.
      for (int i = 1; i + 1 < words.size(); i++) {
        Word as = words.get(i);
        if (text.subSequence(as.start, as.end).toString().equalsIgnoreCase("AS")) {
          Word name = words.get(i + 1);
          declarations.add(new FromStage(text, name.start, name.end, name.end));
          break;
        }
      }
    }
  }

  /**
   * A run of tokens with no blank or comment between them; end and equalsAt grow as tokens join.
   */
  private static final class Word {
    final int start;
    int end;
    int equalsAt = -1;

    Word(int start) {
      this.start = start;
    }

    int nameEnd() {
      return equalsAt < 0 ? end : equalsAt;
    }
  }

  /**
   * A declaration covers a range of the text: its name, from the same start to nameEnd, then the rest.
   */
  private abstract static class Declaration extends PsiElementBase implements DockerPsiDeclaration {
    private final int myStart;
    private final int myEnd;

    Declaration(CharSequence text, int start, int end, int nameEnd) {
      super(DECLARATION);
      myStart = start;
      myEnd = end;
      // The NAME child is added first, which getDeclaredName relies on when it returns the first
      // child.
      add(new PsiElementBase(NAME, text.subSequence(start, nameEnd).toString()));
      if (end > nameEnd) add(new PsiElementBase(TEXT, text.subSequence(nameEnd, end).toString()));
    }

    @NotNull
    @Override
    public PsiElement getDeclaredName() {
      return getFirstChild();
    }
  }

  private static final class Arg extends Declaration implements DockerFileArgDeclaration {
    Arg(CharSequence text, int start, int end, int nameEnd) {
      super(text, start, end, nameEnd);
    }
  }

  private static final class EnvRegular extends Declaration implements DockerFileEnvRegularDeclaration {
    EnvRegular(CharSequence text, int start, int end, int nameEnd) {
      super(text, start, end, nameEnd);
    }
  }

  private static final class EnvUnstructured extends Declaration implements DockerFileEnvUnstructuredDeclaration {
    EnvUnstructured(CharSequence text, int start, int end, int nameEnd) {
      super(text, start, end, nameEnd);
    }
  }

  private static final class FromStage extends Declaration implements DockerFileFromStageDeclaration {
    FromStage(CharSequence text, int start, int end, int nameEnd) {
      super(text, start, end, nameEnd);
    }
  }
}

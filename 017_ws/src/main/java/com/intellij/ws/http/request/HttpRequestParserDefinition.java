/*
 * Builds the PSI of an HTTP request file by hand. createFile cuts the text into lines that keep
 * their newlines, closes the current block at each line starting with "###" and adds that line as
 * a separator element, and addBlock turns each block's text into a HttpRequestBlock of leading
 * whitespace and comment lines, at most one HttpRequest, and trailing whitespace.
 */
package com.intellij.ws.http.request;

import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.ws.http.request.psi.HttpRequest;
import com.intellij.ws.http.request.psi.HttpRequestBlock;

/**
 * Splits an HTTP request file into request blocks at "###" lines. In a block, blank lines and lines starting with
 * "#" or "//" before the request stay outside it, and so do the blank lines after it.
 */
public final class HttpRequestParserDefinition implements ParserDefinition {
  private static final IElementType SEPARATOR = new IElementType("REQUEST_SEPARATOR");
  private static final IElementType COMMENT = new IElementType("COMMENT");

  @Override
  public PsiFile createFile(Project project, VirtualFile file, String text) {
    HttpRequestPsiFile psiFile = new HttpRequestPsiFile(project, file);
    StringBuilder block = new StringBuilder();
    // The lookbehind split keeps each "\n" at the end of its line, e.g. "a\nb" gives ["a\n", "b"],
    // so the pieces join back to the exact text.
    for (String line : text.split("(?<=\n)")) {
      if (line.startsWith("###")) {
        addBlock(psiFile, block.toString());
        block.setLength(0);
        psiFile.add(new PsiElementBase(SEPARATOR, line));
      }
      else {
        block.append(line);
      }
    }
    // The text after the last separator, or the whole text when there is none, is the final block.
    addBlock(psiFile, block.toString());
    return psiFile;
  }

  private static void addBlock(HttpRequestPsiFile file, String text) {
    // Two adjacent separators, or a separator on the first line, leave an empty block, which adds
    // nothing.
    if (text.isEmpty()) return;
    HttpRequestBlock block = new HttpRequestBlock();
    String[] lines = text.split("(?<=\n)");
    int first = 0;
    while (first < lines.length && (lines[first].isBlank() || lines[first].startsWith("#") || lines[first].startsWith("//"))) {
      block.add(lines[first].isBlank() ? new PsiWhiteSpace(lines[first]) : new PsiElementBase(COMMENT, lines[first]));
      first++;
    }
    int last = lines.length;
    while (last > first && lines[last - 1].isBlank()) last--;
    // A block of comments and blank lines only ends with last equal to first and gets no request.
    // E.g. ["# c\n", "GET /\n", "\n"] gives first 1, last 2, request "GET /\n" and trailing "\n".
    if (first < last) {
      StringBuilder request = new StringBuilder();
      for (int i = first; i < last; i++) request.append(lines[i]);
      block.add(new HttpRequest(request.toString()));
    }
    StringBuilder trailing = new StringBuilder();
    for (int i = Math.max(last, first); i < lines.length; i++) trailing.append(lines[i]);
    if (trailing.length() > 0) block.add(new PsiWhiteSpace(trailing.toString()));
    file.add(block);
  }
}

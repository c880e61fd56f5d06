// Stand-in for the host IDE's gist manager: a gist's data is calculated once per file text and version, kept as the bytes its externalizer writes and read back from them.
package com.intellij.util.gist;

import com.intellij.psi.PsiFile;
import com.intellij.util.NullableFunction;
import com.intellij.util.io.DataExternalizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps each file's calculated data in memory as the bytes the externalizer writes, weakly keyed
 * by file and recalculated when the text differs; every call reads back a fresh copy.
 */
public final class GistManager {
  private static final GistManager ourInstance = new GistManager();

  public static GistManager getInstance() {
    return ourInstance;
  }

  public <Data> PsiFileGist<Data> newPsiFileGist(String id, int version, DataExternalizer<Data> externalizer,
                                                 NullableFunction<PsiFile, Data> calculator) {
    record Stored(String text, byte[] bytes) {
    }
    Map<PsiFile, Stored> stored = new WeakHashMap<>();
    return file -> {
      try {
        Stored data;
        synchronized (stored) {
          data = stored.get(file);
          if (data == null || !data.text().equals(file.getText())) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            externalizer.save(new DataOutputStream(bytes), calculator.fun(file));
            data = new Stored(file.getText(), bytes.toByteArray());
            stored.put(file, data);
          }
        }
        return externalizer.read(new DataInputStream(new ByteArrayInputStream(data.bytes())));
      }
      catch (IOException e) {
        throw new UncheckedIOException(id + " " + version + ": " + file.getName(), e);
      }
    };
  }
}

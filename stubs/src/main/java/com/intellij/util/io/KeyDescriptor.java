// Stand-in for the host IDE's key descriptor: how an index writes and reads its keys.
package com.intellij.util.io;

public interface KeyDescriptor<T> extends DataExternalizer<T> {
}

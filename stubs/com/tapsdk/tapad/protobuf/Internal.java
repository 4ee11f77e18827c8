// Stand-in for the renamed protobuf-lite runtime's Internal class and its ProtobufList.
package com.tapsdk.tapad.protobuf;

import java.util.ArrayList;
import java.util.List;

public final class Internal {
    private Internal() {
    }

    public interface ProtobufList<E> extends List<E> {
    }

    public static final class ProtobufArrayList<E> extends ArrayList<E> implements ProtobufList<E> {
    }
}

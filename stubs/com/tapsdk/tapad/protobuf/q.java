// Stand-in for the renamed protobuf-lite runtime's Internal class: q.e is its ProtobufList.
package com.tapsdk.tapad.protobuf;

import java.util.ArrayList;
import java.util.List;

public final class q {
    private q() {
    }

    public interface e<E> extends List<E> {
    }

    public static final class ProtobufArrayList<E> extends ArrayList<E> implements e<E> {
    }
}

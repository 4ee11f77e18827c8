// Stand-in for the renamed protobuf-lite runtime; the wire format is protobuf-javalite's.
package com.tapsdk.tapad.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Base of the hand-written messages. A message writes its fields in writeTo and reads one field in
 * readField; toByteArray() gives the bytes, parse fills a message from bytes.
 */
public abstract class GeneratedMessageLite {

    protected abstract void writeTo(CodedOutputStream out) throws IOException;

    /** Reads the field of the given tag; returns false for a field the message does not know. */
    protected abstract boolean readField(int tag, CodedInputStream in) throws IOException;

    public final byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            writeTo(out);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static <M extends GeneratedMessageLite> M parse(M message, byte[] data) throws InvalidProtocolBufferException {
        CodedInputStream in = CodedInputStream.newInstance(data);
        try {
            int tag;
            while ((tag = in.readTag()) != 0) {
                if (!message.readField(tag, in)) {
                    in.skipField(tag);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
        return message;
    }

    protected static <M extends GeneratedMessageLite> M readMessage(M message, CodedInputStream in) throws IOException {
        return parse(message, in.readByteArray());
    }

    protected static void writeString(CodedOutputStream out, int field, String value) throws IOException {
        if (value != null && !value.isEmpty()) {
            out.writeString(field, value);
        }
    }

    protected static void writeMessage(CodedOutputStream out, int field, GeneratedMessageLite value) throws IOException {
        if (value != null) {
            out.writeByteArray(field, value.toByteArray());
        }
    }

    protected static void writeMessages(CodedOutputStream out, int field, List<? extends GeneratedMessageLite> values) throws IOException {
        for (GeneratedMessageLite value : values) {
            out.writeByteArray(field, value.toByteArray());
        }
    }

    protected static void writeStrings(CodedOutputStream out, int field, List<String> values) throws IOException {
        for (String value : values) {
            out.writeString(field, value);
        }
    }

    /** A map<int64,int64> field: one entry message (key 1, value 2) per pair. */
    protected static void writeLongMap(CodedOutputStream out, int field, Map<Long, Long> map) throws IOException {
        for (Map.Entry<Long, Long> entry : map.entrySet()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream entryOut = CodedOutputStream.newInstance(bytes);
            entryOut.writeInt64(1, entry.getKey());
            entryOut.writeInt64(2, entry.getValue());
            entryOut.flush();
            out.writeByteArray(field, bytes.toByteArray());
        }
    }

    protected static void readLongMapEntry(CodedInputStream in, Map<Long, Long> map) throws IOException {
        CodedInputStream entry = CodedInputStream.newInstance(in.readByteArray());
        long key = 0L;
        long value = 0L;
        int tag;
        while ((tag = entry.readTag()) != 0) {
            if (tag == (1 << 3)) {
                key = entry.readInt64();
            } else if (tag == (2 << 3)) {
                value = entry.readInt64();
            } else {
                entry.skipField(tag);
            }
        }
        map.put(key, value);
    }

    /** Builder: instance is the message being built. */
    public static class Builder {
        public GeneratedMessageLite instance;

        public Builder(GeneratedMessageLite message) {
            this.instance = message;
        }

        /** The message is written in place; a built message is not reused by any caller. */
        public void copyOnWrite() {
        }

        public GeneratedMessageLite build() {
            return instance;
        }
    }
}

// Lua globals under the name the code uses (a renamed copy of luaj's Globals): hands each call on to luaj.
package com.tapsdk.tapad;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;

public class ScriptGlobals extends ScriptTable {
    public final Globals globals;

    public ScriptGlobals(Globals globals) {
        super(globals);
        this.globals = globals;
    }

    /** Compiles a text chunk (mode "t") in the given environment; the result is its function. */
    public ScriptValue load(SourceStream stream, String chunkName, String mode, ScriptTable env) {
        try {
            return ScriptValue.wrap(globals.load(stream.source.text, chunkName, (LuaTable) env.value));
        } catch (LuaError e) {
            throw new ScriptError(e);
        }
    }

    /** The chunk's source, read as text. */
    public static final class SourceStream {
        final StringSource source;

        public SourceStream(StringSource source) {
            this.source = source;
        }
    }

    public static final class StringSource {
        final String text;

        public StringSource(String text) {
            this.text = text;
        }
    }
}

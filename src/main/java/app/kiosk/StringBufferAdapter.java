/*
 * Gson adapter between JSON strings and StringBuffer, mapping JSON null to Java null in both
 * directions.
 */
package app.kiosk;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class StringBufferAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() != JsonToken.NULL) {
            // nextString also accepts a number token, so 42 reads as a StringBuffer holding "42".
            return new StringBuffer(jsonReader.nextString());
        }
        // The null token must be consumed, or the reader would stay positioned on it for the next
        // read.
        jsonReader.nextNull();
        return null;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        StringBuffer stringBuffer = (StringBuffer) obj;
        // Passing a null String makes the writer emit a JSON null.
        jsonWriter.value(stringBuffer == null ? null : stringBuffer.toString());
    }
}

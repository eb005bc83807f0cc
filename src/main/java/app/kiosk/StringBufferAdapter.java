package app.kiosk;

import java.io.IOException;

public final class StringBufferAdapter extends Gr {
    @Override
    public final Object a(tf jsonReader) {
        if (jsonReader.e0() != 9) {
            return new StringBuffer(jsonReader.c0());
        }
        jsonReader.a0();
        return null;
    }

    @Override
    public final void b(wf jsonWriter, Object obj) throws IOException {
        StringBuffer stringBuffer = (StringBuffer) obj;
        jsonWriter.a0(stringBuffer == null ? null : stringBuffer.toString());
    }
}

package app.kiosk;

import java.sql.Time;

public final class SqlTimeTypeAdapterFactory implements Hr {
    @Override
    public final Gr a(Dd gson, ss typeToken) {
        if (typeToken.a == Time.class) {
            return new Vp(0);
        }
        return null;
    }
}

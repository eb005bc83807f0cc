/*
 * Exposes a ByteString array as an ItemSource and keeps the array reference it was given.
 */
package app.kiosk;

import okio.ByteString;

public final class ItemArray implements ItemSource {
    public final ByteString[] items;

    public ItemArray(ByteString[] itemArr) {
        this.items = itemArr;
    }
}

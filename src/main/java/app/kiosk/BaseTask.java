/*
 * Abstract BaseElement subtype built with null, sharing a DEFAULT_SIZE of 23.
 */
package app.kiosk;

public abstract class BaseTask extends BaseElement {
    public static final SizeConstant DEFAULT_SIZE = new SizeConstant(23);

    protected BaseTask() {
        super(null);
    }
}

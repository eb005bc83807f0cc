/*
 * Abstract base that stores a parent reference given at construction.
 */
package app.kiosk;

public abstract class BaseElement {
    public final Object parent;

    protected BaseElement(Object parent) {
        this.parent = parent;
    }
}

/*
 * A marker subtype of ContractBase that declares no members of its own.
 */
package app.kiosk;

public interface ExtendableContract extends ContractBase {
}

/*
 * An empty interface that declares no members, so implementing it adds no behaviour.
 */
package app.kiosk;

public interface ContractBase {
}

/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package daldalio.gui;

public interface UserInfoDialog {
}

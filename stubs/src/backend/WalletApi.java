// Server stand-in (part of Backend) for the app's missing backend: wallet area: Person/money, Person/pay, recharge orders (Person/generate_fillorder*, Person/user_fill), Person/isnew.
package backend;

class WalletApi {
	static void register(Backend b) {
		// wallet area
	}
}

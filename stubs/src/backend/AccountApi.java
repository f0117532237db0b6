// Server stand-in (part of Backend) for the app's missing backend: account area: Account/* (login, register, QQ sign-in).
package backend;

class AccountApi {
	static void register(Backend b) {
		// account area
	}
}

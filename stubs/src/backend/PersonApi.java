// Server stand-in (part of Backend) for the app's missing backend: person area: Person/* profile, password, phone, messages, collections, invite and share.
package backend;

class PersonApi {
	static void register(Backend b) {
		// person area
	}
}

// Server stand-in (part of Backend) for the app's missing backend: discovery area: Discovery/*, Product/search and ordinary products (Product/commentpro, getcommentpro*).
package backend;

class FindApi {
	static void register(Backend b) {
		// discovery area
	}
}

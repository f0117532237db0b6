// Server stand-in (part of Backend) for the app's missing backend: home area: Home/* (banners, featured talents, project lists).
package backend;

class HomeApi {
	static void register(Backend b) {
		// home area
	}
}

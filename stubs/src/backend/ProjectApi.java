// Server stand-in (part of Backend) for the app's missing backend: crowdfunding area: Product/productdetail, getproimg, getprointr, getpropay, addcollect and Master/* (talents, guides).
package backend;

class ProjectApi {
	static void register(Backend b) {
		// crowdfunding area
	}
}

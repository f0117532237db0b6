// Server stand-in (part of Backend) for the app's missing backend: order area: Order/* (generate_order, paysubmit, payfinish, order lists, delete, prize draw, coupons, cards).
package backend;

class OrderApi {
	static void register(Backend b) {
		// order area
	}
}

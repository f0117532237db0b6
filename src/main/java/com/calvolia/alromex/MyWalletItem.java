/*
 * Holds one wallet record: an amount and a time, both kept as strings.
 */
package com.calvolia.alromex;

public class MyWalletItem {
	//金额
		public String money;
		//时间
		public String ctime;
		public MyWalletItem(String money, String ctime) {

			this.money = money;
			this.ctime = ctime;
		};
		

}

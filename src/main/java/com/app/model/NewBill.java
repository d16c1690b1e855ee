/*
 * ActiveAndroid row in table BillNew recording a game id, whether it is paid, and an order number.
 */
package com.app.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "BillNew")
public class NewBill extends Model {
	
	@Column(name = "game_id") public int gameId;
	@Column(name = "is_pay") public boolean isPaid;
	@Column(name = "order_number") public String orderNumber;
}

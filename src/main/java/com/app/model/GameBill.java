/*
 * ActiveAndroid row in table Bill that holds only a game id.
 */
package com.app.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Bill")
public class GameBill extends Model {

	 //游戏id
    @Column(name = "game_id") public int gameId;

}

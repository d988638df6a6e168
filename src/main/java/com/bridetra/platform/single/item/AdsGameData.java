/*
 * Holds a response that carries banner ad items with a total and a count, plus lists of hot games
 * and top games. It extends Response and is Serializable, and every field is set and read through
 * plain accessors with no checks.
 */
package com.bridetra.platform.single.item;

import com.bridetra.platform.single.component.order.Response;

import java.io.Serializable;
import java.util.List;

public class AdsGameData extends Response implements Serializable {
	private static final long serialVersionUID = 1L;
	private int total;
	private List<DKAdsBannerGameData> items;
	private int count;
	private List<GameInfo> hotGames;
	private List<GameInfo> topGames;

	public int getTotal() {
		return total;
	}

	public void setTotal(int mTotal) {
		this.total = mTotal;
	}

	public void setItems(List<DKAdsBannerGameData> mItems) {
		this.items = mItems;
	}

	public List<DKAdsBannerGameData> getItems() {
		return items;
	}

	public void setCount(int mCount) {
		this.count = mCount;
	}

	public void setTopGames(List<GameInfo> topGames) {
		this.topGames = topGames;
	}	
    
	/**
	 * Returns the same list as getHotGames, so both read null until setHotGames is called.
	 */
	public List<GameInfo> getHotGamesList() {
		return getHotGames();
	}	

	public void setHotGames(List<GameInfo> hotGames) {
		this.hotGames = hotGames;
	}		
	
	public List<GameInfo> getHotGames() {
		return hotGames;
	}	

	public int getCount() {
		return count;
	}	
	
}

/*
 * Server reply that adds the game list, as CrossRecommendData, to the base result code it inherits
 * from Response.
 */
package com.bridetra.platform.single.component.order;

import com.bridetra.platform.single.item.CrossRecommendData;

/**
 * Reply of the game-list requests (tags 46 and 54): the games ride in data.
 */
public class GameListResponse extends Response {
    private static final long serialVersionUID = 1L;

    private CrossRecommendData data;

    public CrossRecommendData getData() {
        return data;
    }

    public void setData(CrossRecommendData data) {
        this.data = data;
    }
}

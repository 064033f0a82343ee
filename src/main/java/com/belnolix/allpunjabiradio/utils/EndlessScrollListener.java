package com.belnolix.allpunjabiradio.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list nears its end: onLoadMore gets the number of pages loaded
 * so far, once for each page, and again only after that page's rows have arrived. A list that
 * shrinks (a reload from page 1) counts its pages again from there, and waits for rows only while
 * it is empty.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 3;
    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (total < previousTotal) {
            currentPage = 1;
            previousTotal = total;
            loading = total == 0;
        }
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            loading = true;
            onLoadMore(currentPage, total, view);
            currentPage++;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}

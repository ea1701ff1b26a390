// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.Section (the sectioned RecyclerView
// adapter library, which no registry serves): one section of a SectionedRecyclerViewAdapter, an
// optional header, its content items and an optional footer, each with its own layout.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {

    private final Integer headerResourceId;
    private final Integer footerResourceId;
    private final int itemResourceId;
    private boolean visible = true;

    Section(Integer headerResourceId, Integer footerResourceId, int itemResourceId) {
        this.headerResourceId = headerResourceId;
        this.footerResourceId = footerResourceId;
        this.itemResourceId = itemResourceId;
    }

    /**
     * An invisible section takes no positions in the adapter, header and footer included.
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    final boolean isVisible() {
        return visible;
    }

    final boolean hasHeader() {
        return headerResourceId != null;
    }

    final boolean hasFooter() {
        return footerResourceId != null;
    }

    final Integer getHeaderResourceId() {
        return headerResourceId;
    }

    final Integer getFooterResourceId() {
        return footerResourceId;
    }

    final int getItemResourceId() {
        return itemResourceId;
    }

    /**
     * Positions the section takes: its content items plus the header and footer it has.
     */
    final int getSectionItemsTotal() {
        return getContentItemsTotal() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }
}

// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection (the sectioned
// RecyclerView adapter library, which no registry serves): a Section given by its layout ids.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {

    /**
     * A section with a header and items, no footer.
     */
    public StatelessSection(int headerResourceId, int itemResourceId) {
        super(headerResourceId, null, itemResourceId);
    }

    /**
     * A section with a header, items and a footer.
     */
    public StatelessSection(int headerResourceId, int footerResourceId, int itemResourceId) {
        super(headerResourceId, footerResourceId, itemResourceId);
    }
}

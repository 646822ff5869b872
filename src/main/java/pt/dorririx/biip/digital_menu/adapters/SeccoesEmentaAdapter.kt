/*
 * Shows menu sections as a two-level list: the outer expandable RecyclerView has one header per
 * section, and its child row holds an ExpandableListView of the section's families and their
 * products. Header icons switch between open and close as a section expands or collapses. Product
 * taps are resolved through the bound SeccaoEmenta by group and child position and passed to
 * OnProductClickedListener. Family header taps report the expansion state the family is about to
 * enter.
 */
package pt.dorririx.biip.digital_menu.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import pt.dorririx.biip.R
import pt.dorririx.biip.digital_menu.SeccaoGroup
import pt.dorririx.biip.digital_menu.api.ProdutoEmenta
import pt.dorririx.biip.digital_menu.api.SeccaoEmenta

class SeccoesEmentaAdapter(
    private val context: Context,
    groups: List<ExpandableGroup<*>?>?,
    private val listener: OnProductClickedListener,
    private val familyClickListener: OnFamilyClickListener
) : ExpandableRecyclerViewAdapter<SeccoesEmentaAdapter.SeccaoViewHolder, SeccoesEmentaAdapter.FamiliaViewHolder>(groups) {
    fun interface OnProductClickedListener {
        fun onProductClicked(produto: ProdutoEmenta)
    }

    fun interface OnFamilyClickListener {
        /**
         * expanded is the state after the click, not the state before it.
         */
        fun onFamilyClick(expanded: Boolean, family: SeccaoEmenta.FamiliaEmenta)
    }

    class SeccaoViewHolder(itemView: View) : GroupViewHolder(itemView) {
        private val tvDescription: TextView

        init {
            tvDescription = itemView.findViewById(R.id.description)
        }

        fun setDescription(group : ExpandableGroup<*>) {
            tvDescription.text = group.title
        }

        /**
         * While the section is open, the header's end drawable is the close icon; collapse
         * restores the open icon.
         */
        override fun expand() {
            tvDescription.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_close,
                0
            )
        }

        override fun collapse() {
            tvDescription.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_open, 0)
        }
    }

    /**
     * RecyclerView reuses one holder across sections, so bind swaps seccao, and both click
     * handlers read that field at click time to follow the latest bind.
     */
    class FamiliaViewHolder(itemView: View, listener: OnProductClickedListener, familyClickListener : OnFamilyClickListener) : ChildViewHolder(itemView), ExpandableListView.OnChildClickListener {
        private val familyList: ExpandableListView

        val listener: OnProductClickedListener
        /**
         * Null until the first bind; clicks arriving before that are not handled.
         */
        private var seccao: SeccaoEmenta? = null
        fun bind(context: Context?, seccao: SeccaoEmenta) {
            this.seccao = seccao
            // Both click handlers map positions back through seccao.familias and familia.produtos,
            // so the adapter's group and child order must match those lists.
            familyList.setAdapter(ProdutosEmentaAdapter(context, seccao.familias))
        }

        override fun onChildClick(
            parent: ExpandableListView,
            v: View,
            groupPosition: Int,
            childPosition: Int,
            id: Long
        ): Boolean {
            // Each lookup returns false on a missing section, list or index, leaving the click
            // unconsumed. Example: with two families, groupPosition 2 gives null from getOrNull,
            // so the method returns false.
            val seccao = this.seccao
            if (seccao == null) {
                return false
            }

            val familias = seccao.familias ?: return false
            val familia = familias.getOrNull(groupPosition) ?: return false
            val produtos = familia.produtos ?: return false
            val produto = produtos.getOrNull(childPosition) ?: return false
            listener.onProductClicked(produto)
            // Returning true marks the click as handled.
            return true
        }

        init {
            this.listener = listener
            familyList = itemView.findViewById(R.id.familia_list)
            familyList.setOnChildClickListener(this)
            familyList.setOnGroupClickListener(ExpandableListView.OnGroupClickListener { parent, v, groupPosition, id ->
                val familia = seccao?.familias?.getOrNull(groupPosition)
                // Read before the list toggles the group, so !expanded is the new state: a
                // collapsed family gives false here and the listener receives true.
                val expanded = familyList.isGroupExpanded(groupPosition)
                if (familia != null) {
                    familyClickListener.onFamilyClick(!expanded, familia)
                }
                // Returning false lets ExpandableListView still expand or collapse the family
                // itself.
                false
            })
        }
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): SeccaoViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.seccao_list_item, parent, false)
        return SeccaoViewHolder(v)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): FamiliaViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.seccao_item_child_view, parent, false)
        return FamiliaViewHolder(v, listener, familyClickListener)
    }

    override fun onBindChildViewHolder(
        holder: FamiliaViewHolder,
        flatPosition: Int,
        group: ExpandableGroup<*>,
        childIndex: Int
    ) {
        // childIndex is ignored: the row binds the group's whole seccaoRef. A group that is not a
        // SeccaoGroup fails this cast with ClassCastException.
        holder.bind(context, (group as SeccaoGroup).seccaoRef)
    }

    override fun onBindGroupViewHolder(
        holder: SeccaoViewHolder,
        flatPosition: Int,
        group: ExpandableGroup<*>
    ) {
        holder.setDescription(group)
    }
}
